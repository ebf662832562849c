package com.alsavo.ui.listview;

public interface DataLoadListener<T> {

	/** isRefresh: the first page; otherwise the page after the rows shown. */
	void onLoadData(T view, boolean isRefresh);
}
