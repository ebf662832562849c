/*
 * One group's id, name, avatar and join flag; isJoin is true only when the flag equals 1.
 */
package com.alsavo.app.im.model;

import com.alsavo.commons.bean.DDImageBean;

public class DDIMGroupInfo {

	public String id;
	public String groupName;
	public DDImageBean avatar;
	public int isJoin;

	public boolean isJoin() {
		return isJoin == 1;
	}
}
