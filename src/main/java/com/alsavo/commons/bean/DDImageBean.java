/*
 * Image reference whose getImageUrl appends a size query, so url a.png with size 120 gives
 * a.png?size=120.
 */
package com.alsavo.commons.bean;

public class DDImageBean {

	public String url;

	public String getImageUrl(int size) {
		return url + "?size=" + size;
	}
}
