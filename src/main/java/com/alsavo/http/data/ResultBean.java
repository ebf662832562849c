/*
 * Splits a JSON envelope into its code, msg and data text.
 */
package com.alsavo.http.data;

import com.alsavo.utils.DDJsonUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class ResultBean {

	public int code;
	public String msg;
	public String data;

	public ResultBean(String json) {
		JsonObject object = JsonParser.parseString(json).getAsJsonObject();
		// code must be present and numeric; otherwise this throws, which ArrayRCB reports as
		// DATA_ERROR.
		code = object.get("code").getAsInt();
		msg = DDJsonUtils.toText(object.get("msg"));
		data = DDJsonUtils.toText(object.get("data"));
	}
}
