/*
 * Horizontal bar with an action slot at the left, a centered white title that takes the spare
 * width, and custom menu views at the right whose clicks call the owning activity's onMenuClick
 * with their id.
 */
package com.alsavo.ui.actionbar;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.ui.activity.DDBaseActivity;
import com.alsavo.ui.utils.DDScreenUtils;

public class DDActionBar extends LinearLayout {

	private final DDBaseActivity activity;
	private final FrameLayout actionLayout;
	private final TextView titleView;
	private final LinearLayout menuLayout;

	public DDActionBar(DDBaseActivity activity) {
		super(activity);
		this.activity = activity;
		setGravity(Gravity.CENTER_VERTICAL);
		setMinimumHeight(DDScreenUtils.toDip(48));
		actionLayout = new FrameLayout(activity);
		addView(actionLayout);
		titleView = new TextView(activity);
		titleView.setTextSize(18);
		titleView.setTextColor(Color.WHITE);
		titleView.setGravity(Gravity.CENTER);
		addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		menuLayout = new LinearLayout(activity);
		addView(menuLayout);
	}

	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	public void setActionView(View view) {
		// Clears the slot first, so only the latest action view shows.
		actionLayout.removeAllViews();
		actionLayout.addView(view);
	}

	/**
	 * Views are appended left to right in call order, and the id is what onMenuClick receives.
	 */
	public void addCustomerMenu(final int id, View view) {
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.onMenuClick(id, v);
			}
		});
		menuLayout.addView(view);
	}
}
