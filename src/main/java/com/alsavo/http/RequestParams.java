/*
 * Collects form fields in insertion order and renders them as the URL-encoded body that DDHttp
 * sends.
 */
package com.alsavo.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

	private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		add(key, value);
	}

	public void add(String key, String value) {
		// Null values are skipped; a repeated key replaces its value but keeps its first position.
		if (value != null) {
			params.put(key, value);
		}
	}

	public String toFormBody() throws UnsupportedEncodingException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			// URLEncoder turns spaces into plus signs, so a="x y" followed by b="1" renders as
			// a=x+y&b=1.
			body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		return body.toString();
	}
}
