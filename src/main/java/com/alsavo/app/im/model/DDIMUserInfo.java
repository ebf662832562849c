/*
 * Id, display name and avatar of one chat user.
 */
package com.alsavo.app.im.model;

import com.alsavo.commons.bean.DDImageBean;

public class DDIMUserInfo {

	public String userId;
	public String userName;
	public DDImageBean userAvatar;
}
