/*
 * Holds a single constant, the list page count of ten.
 */
package com.alsavo.app.mc2;

public class SeekhelpUtil {

	public static final int LIST_PAGE_COUNT = 10;
}
