/*
 * Row contract: createView builds a row view, showData binds one item to it.
 */
package com.alsavo.ui.listview;

import android.content.Context;
import android.view.View;

public abstract class ViewHolder {

	public abstract View createView(Context context);

	public abstract void showData(Object item);
}
