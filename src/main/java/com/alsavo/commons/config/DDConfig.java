/*
 * Reads assets/config.json once into static fields that the UI reads later: app info, the menu
 * color, and per-module settings keyed by module sign. It also copies the API host into
 * DDConstants.API_HOST. DDUIApplication.onCreate calls load, so these fields stay null until then.
 */
package com.alsavo.commons.config;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.alsavo.commons.constants.DDConstants;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.util.HashMap;

public class DDConfig {

	public static AppConfig appConfig;
	public static Menu menu;
	public static HashMap<String, Module> modules;

	public static void load(Context context) {
		try {
			InputStreamReader reader = new InputStreamReader(context.getAssets().open("config.json"), "UTF-8");
			JsonObject config = JsonParser.parseReader(reader).getAsJsonObject();
			reader.close();
			Gson gson = new Gson();
			appConfig = gson.fromJson(config.get("appConfig"), AppConfig.class);
			menu = gson.fromJson(config.get("menu"), Menu.class);
			modules = gson.fromJson(config.get("modules"), new TypeToken<HashMap<String, Module>>() {
			}.getType());
			DDConstants.API_HOST = config.get("apiHost").getAsString();
		} catch (Exception e) {
			// Any read or parse failure, including a missing apiHost, becomes an
			// IllegalStateException that stops startup.
			throw new IllegalStateException("assets/config.json cannot be read", e);
		}
	}

	public static class AppConfig {
		public AppInfo appInfo;
	}

	public static class AppInfo {
		public String id;
		public String rcAppKey;
	}

	public static class Menu {
		public DDColor mainColor;
	}

	/**
	 * Settings for one module, looked up by the sign that DDBaseModuleFragment receives.
	 */
	public static class Module {
		public DDColor mainColor;
		public DDColor uiBg;
		public int uiPaddingBottom;

		public int getThemeColor() {
			return mainColor.getColor();
		}
	}

	public static class DDColor {
		public String color;

		public int getColor() {
			// Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB; "#FF0000" gives opaque
			// red, and an unknown string throws IllegalArgumentException.
			return Color.parseColor(color);
		}

		public Drawable getDrawable(Context context) {
			return new ColorDrawable(getColor());
		}
	}
}
