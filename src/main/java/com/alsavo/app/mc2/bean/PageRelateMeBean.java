package com.alsavo.app.mc2.bean;

/** A "relate me" message: who, what, when. */
public class PageRelateMeBean {

	public String userName;
	public String content;
	public String createTime;
}
