package com.alsavo.ui.listview;

import android.content.Context;
import android.view.View;

/** One row of a DataAdapter: makes its view, then shows an item in it. */
public abstract class ViewHolder {

	public abstract View createView(Context context);

	public abstract void showData(Object item);
}
