/*
 * The logged-in member's id, name and avatar, stored as JSON by DDUserSharePreference.
 */
package com.alsavo.commons.bean;

public class DDUserBean {

	public String memberId;
	public String memberName;
	public DDImageBean avatar;
}
