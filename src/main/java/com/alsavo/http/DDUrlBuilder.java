/*
 * Joins path segments onto a host with one slash between them: api plus user and api/ plus user
 * both give api/user.
 */
package com.alsavo.http;

public class DDUrlBuilder {

	private String url;

	public DDUrlBuilder(String host) {
		url = host;
	}

	public DDUrlBuilder add(String path) {
		url += (url.endsWith("/") ? "" : "/") + path;
		return this;
	}

	@Override
	public String toString() {
		return url;
	}
}
