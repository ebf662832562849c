/*
 * Base activity that puts the action bar above every content view, keeps a cache database open for
 * its lifetime and calls initActionBar from onCreate. Subclasses must call super.onCreate before
 * setContentView, because the bar is made there. DDConfig must already be loaded, since the bar
 * takes its color from it.
 */
package com.alsavo.ui.activity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.commons.config.DDConfig;
import com.alsavo.ui.actionbar.DDActionBar;
import com.alsavo.ui.utils.DDCacheUtils;
import com.alsavo.ui.utils.DDScreenUtils;

public class DDBaseActivity extends FragmentActivity {

	protected Context mContext;
	protected SQLiteDatabase db;
	protected DDActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		db = DDCacheUtils.openDb(this);
		actionBar = new DDActionBar(this);
		// Runs before a subclass's own onCreate body continues, so overrides cannot rely on fields
		// that body sets.
		initActionBar();
	}

	protected void initActionBar() {
		actionBar.setBackgroundColor(DDConfig.menu.mainColor.getColor());
		actionBar.setTitle(getTitle());
	}

	/**
	 * Builds a back button with the given background that finishes the activity when tapped.
	 */
	protected View getActionView(int drawableId) {
		TextView back = new TextView(this);
		back.setBackgroundResource(drawableId);
		back.setText("返回");
		back.setTextColor(Color.WHITE);
		back.setGravity(Gravity.CENTER);
		back.setPadding(DDScreenUtils.toDip(10), DDScreenUtils.toDip(6), DDScreenUtils.toDip(10), DDScreenUtils.toDip(6));
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		return back;
	}

	/**
	 * Does nothing by default; DDActionBar calls it when a custom menu view is clicked.
	 */
	public void onMenuClick(int id, View view) {
	}

	public boolean activityIsNULL() {
		return isFinishing() || isDestroyed();
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(actionBar);
		// Zero height with weight 1 lets the content fill whatever space the bar leaves.
		root.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		super.setContentView(root);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database opened in onCreate.
		db.close();
	}
}
