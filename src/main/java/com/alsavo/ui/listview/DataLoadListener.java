/*
 * Asks the owner for data; isRefresh is true for a reload and false for the next page.
 */
package com.alsavo.ui.listview;

public interface DataLoadListener<T> {

	void onLoadData(T view, boolean isRefresh);
}
