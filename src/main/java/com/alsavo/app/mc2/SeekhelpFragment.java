/*
 * Returns the theme color of the "seekhelp" module from the loaded config; the modules map must
 * hold that key.
 */
package com.alsavo.app.mc2;

import com.alsavo.commons.config.DDConfig;

public class SeekhelpFragment {

	public static int getThemeColor() {
		return DDConfig.modules.get("seekhelp").getThemeColor();
	}
}
