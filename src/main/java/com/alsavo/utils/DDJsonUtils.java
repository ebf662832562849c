package com.alsavo.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class DDJsonUtils {

	/**
	 * Throws if json is not a JSON object. A missing key gives null.
	 */
	public static String parseJsonBykey(String json, String key) {
		return toText(JsonParser.parseString(json).getAsJsonObject().get(key));
	}

	/** A string value as it is, an object or array as JSON text, a missing or null value as null. */
	public static String toText(JsonElement value) {
		if (value == null || value.isJsonNull()) {
			return null;
		}
		return value.isJsonPrimitive() ? value.getAsString() : value.toString();
	}

	/**
	 * Any parse failure returns null instead of throwing, so callers must handle null.
	 */
	public static <T> List<T> parseList(String json, Class<T> type) {
		try {
			return new Gson().fromJson(json, TypeToken.getParameterized(java.util.ArrayList.class, type).getType());
		} catch (Exception e) {
			return null;
		}
	}
}
