/*
 * Horizontal strip of checkable text tabs bound to a ViewPager. setViewPager builds one tab per
 * adapter page, makes each tab's click select its page, and registers the strip as the pager's
 * page listener. onPageSelected then checks the matching tab and repaints, and onDraw paints a 3dp
 * bar under the current tab. setShouldExpand and setTabTextColor must come before setViewPager,
 * since tabs read them only when they are created.
 */
package com.alsavo.ui.tab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.alsavo.ui.utils.DDScreenUtils;

public class DDPagerTabStrip extends LinearLayout implements ViewPager.OnPageChangeListener {

	private final Paint indicatorPaint = new Paint();
	/**
	 * Zero hides the indicator bar; any other value draws it.
	 */
	private int indicatorStyle;
	private boolean shouldExpand;
	private ColorStateList tabTextColor;
	private ViewPager pager;

	public DDPagerTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// LinearLayout skips onDraw by default; without this the indicator bar would never be
		// painted.
		setWillNotDraw(false);
	}

	public void setIndicatorStyle(int style) {
		indicatorStyle = style;
	}

	public void setIndicatorColor(int color) {
		indicatorPaint.setColor(color);
	}

	public void setShouldExpand(boolean expand) {
		shouldExpand = expand;
	}

	public void setTabTextColor(ColorStateList color) {
		tabTextColor = color;
	}

	public void setViewPager(ViewPager viewPager) {
		pager = viewPager;
		// Drops tabs from an earlier pager so that child index keeps matching page position, which
		// onPageSelected and onDraw rely on.
		removeAllViews();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			final int position = i;
			CheckedTextView tab = new CheckedTextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(DDScreenUtils.toDip(16), 0, DDScreenUtils.toDip(16), 0);
			if (tabTextColor != null) {
				tab.setTextColor(tabTextColor);
			}
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			// With shouldExpand, width 0 and weight 1 split the strip equally among tabs;
			// otherwise each tab wraps its text.
			addView(tab, new LayoutParams(shouldExpand ? 0 : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, shouldExpand ? 1 : 0));
		}
		// Replaces any single listener already set on the pager.
		pager.setOnPageChangeListener(this);
		// Checks the tab for the pager's current page at bind time.
		onPageSelected(pager.getCurrentItem());
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			((CheckedTextView) getChildAt(i)).setChecked(i == position);
		}
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// No bar before setViewPager or when style is 0; getChildAt yields null if the current
		// item has no tab.
		View tab = pager == null || indicatorStyle == 0 ? null : getChildAt(pager.getCurrentItem());
		if (tab != null) {
			canvas.drawRect(tab.getLeft(), getHeight() - DDScreenUtils.toDip(3), tab.getRight(), getHeight(), indicatorPaint);
		}
	}
}
