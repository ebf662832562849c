/*
 * Vertical list row that shows a PageRelateMeBean's user name, content and time in three text
 * views of falling size and darkness. createView builds the views and must run before showData
 * fills them.
 */
package com.alsavo.app.mc2.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.app.mc2.bean.PageRelateMeBean;
import com.alsavo.ui.listview.ViewHolder;
import com.alsavo.ui.utils.DDScreenUtils;

public class PageItemRelateMe extends ViewHolder {

	private final Context context;
	private TextView nameView;
	private TextView contentView;
	private TextView timeView;

	public PageItemRelateMe(Context context) {
		this.context = context;
	}

	@Override
	public View createView(Context parentContext) {
		// Views are built from the context given to the constructor.
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		int padding = DDScreenUtils.toDip(12);
		row.setPadding(padding, padding, padding, padding);
		// The order of the addText calls is the row's top-to-bottom order.
		nameView = addText(row, 15, Color.BLACK);
		contentView = addText(row, 14, Color.DKGRAY);
		timeView = addText(row, 12, Color.GRAY);
		return row;
	}

	private TextView addText(LinearLayout row, int size, int color) {
		TextView text = new TextView(context);
		text.setTextSize(size);
		text.setTextColor(color);
		row.addView(text);
		return text;
	}

	@Override
	public void showData(Object item) {
		PageRelateMeBean bean = (PageRelateMeBean) item;
		nameView.setText(bean.userName);
		contentView.setText(bean.content);
		timeView.setText(bean.createTime);
	}
}
