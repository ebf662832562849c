/*
 * Cached response body for a URL, stamped at creation with the current epoch milliseconds as a
 * decimal string, which is the form ListViewLayout.updateRefreshTime parses.
 */
package com.alsavo.commons.dbbean;

public class DDCacheBean {

	public String url;
	public String data;
	public String savetime;

	public DDCacheBean(String url, String data) {
		this.url = url;
		this.data = data;
		this.savetime = String.valueOf(System.currentTimeMillis());
	}

	public String getData() {
		return data;
	}

	public String getSavetime() {
		return savetime;
	}
}
