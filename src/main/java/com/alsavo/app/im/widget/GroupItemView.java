/*
 * List row for a group: the name fills the width and a joined or not-joined label sits at the
 * right. createView must run before showData, which fills the views that createView made.
 */
package com.alsavo.app.im.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.app.im.model.DDIMGroupInfo;
import com.alsavo.ui.listview.ViewHolder;
import com.alsavo.ui.utils.DDScreenUtils;

public class GroupItemView extends ViewHolder {

	private final View.OnClickListener listener;
	private LinearLayout row;
	private TextView nameView;
	private TextView joinView;

	public GroupItemView(View.OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public View createView(Context context) {
		row = new LinearLayout(context);
		int padding = DDScreenUtils.toDip(14);
		row.setPadding(padding, padding, padding, padding);
		nameView = new TextView(context);
		nameView.setTextSize(16);
		nameView.setTextColor(Color.BLACK);
		// Zero width with weight 1 gives the name all the space the join label leaves free.
		row.addView(nameView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		joinView = new TextView(context);
		row.addView(joinView);
		row.setOnClickListener(listener);
		return row;
	}

	@Override
	public void showData(Object item) {
		DDIMGroupInfo group = (DDIMGroupInfo) item;
		// The row carries its group as its tag, so the one shared click listener can tell which
		// group was tapped from the clicked view.
		row.setTag(group);
		nameView.setText(group.groupName);
		joinView.setText(group.isJoin() ? "已加入" : "未加入");
		joinView.setTextColor(group.isJoin() ? Color.GRAY : Color.rgb(0, 150, 136));
	}
}
