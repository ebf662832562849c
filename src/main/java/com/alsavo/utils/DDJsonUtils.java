package com.alsavo.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class DDJsonUtils {

	public static String parseJsonBykey(String json, String key) {
		JsonElement value = JsonParser.parseString(json).getAsJsonObject().get(key);
		if (value == null || value.isJsonNull()) {
			return null;
		}
		return value.isJsonPrimitive() ? value.getAsString() : value.toString();
	}

	public static <T> List<T> parseList(String json, Class<T> type) {
		try {
			return new Gson().fromJson(json, TypeToken.getParameterized(java.util.ArrayList.class, type).getType());
		} catch (Exception e) {
			return null;
		}
	}
}
