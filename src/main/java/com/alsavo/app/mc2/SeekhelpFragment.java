package com.alsavo.app.mc2;

import com.alsavo.commons.config.DDConfig;

/** The seekhelp module; here only its colour from the settings. */
public class SeekhelpFragment {

	public static int getThemeColor() {
		return DDConfig.modules.get("seekhelp").getThemeColor();
	}
}
