/*
 * Shared constants; API_HOST stays null until DDConfig.load sets it from the config.
 */
package com.alsavo.commons.constants;

public class DDConstants {

	public static String API_HOST;

	public static final String ACTION_USER_INFO = "com.alsavo.action.USER_INFO";
}
