/*
 * Plain data for one related-to-me entry: user name, content and creation time, as shown by
 * PageItemRelateMe.
 */
package com.alsavo.app.mc2.bean;

public class PageRelateMeBean {

	public String userName;
	public String content;
	public String createTime;
}
