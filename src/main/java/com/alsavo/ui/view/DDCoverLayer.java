/*
 * White overlay that shows a list's state: a centred spinner while loading, or a full-size message
 * for the failure, empty and blacklist states. Each public show method goes through show, which
 * makes the layer visible, toggles the spinner, and sets or clears the message's click listener;
 * hideAll removes the layer. It starts in the loading state.
 */
package com.alsavo.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DDCoverLayer extends FrameLayout {

	private final ProgressBar progressBar;
	private final TextView messageView;
	/**
	 * Only the failure state uses this; set it before showFailure, which reads it at that moment.
	 */
	private View.OnClickListener failureClickListener;

	public DDCoverLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.WHITE);
		progressBar = new ProgressBar(context);
		addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		messageView = new TextView(context);
		messageView.setGravity(Gravity.CENTER);
		messageView.setTextColor(Color.DKGRAY);
		addView(messageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		showLoading();
	}

	private void show(boolean loading, String message, View.OnClickListener click) {
		setVisibility(VISIBLE);
		progressBar.setVisibility(loading ? VISIBLE : GONE);
		messageView.setText(message);
		messageView.setOnClickListener(click);
		// Setting a null listener leaves clickability as it was, so this stops the message taking
		// taps left from a previous state.
		messageView.setClickable(click != null);
	}

	public void showLoading() {
		show(true, "", null);
	}

	public void showFailure() {
		show(false, "加载失败，点击重试", failureClickListener);
	}

	public void showEmpty() {
		show(false, "暂无内容", null);
	}

	public void showBlacklist() {
		show(false, "您已被禁止使用该功能", null);
	}

	public void hideAll() {
		setVisibility(GONE);
	}

	public void setProgressBarColor(int color) {
		// Tints the indeterminate spinner drawable in place of its default colour.
		progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
	}

	public void setFailureClickLisntener(View.OnClickListener listener) {
		failureClickListener = listener;
	}
}
