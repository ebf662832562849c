/*
 * The owner sets a DataLoadListener and then calls firstLoad. Each request arrives with isRefresh
 * true for a reload and false for the next page. The owner must answer with showData, showFailure
 * or showEmpty. The loading flag, shared by the layout and its inner list, stops a second page
 * request from starting until one of those calls clears it.
 */
package com.alsavo.ui.listview;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alsavo.ui.utils.DDScreenUtils;
import com.alsavo.ui.view.DDCoverLayer;

/**
 * A list under a cover (loading, failure, empty); its header refreshes it on a tap and tells when
 * it last did, and reaching its end loads the next page while setPullLoadEnable is on.
 */
public class ListViewLayout extends FrameLayout {

	private final DDListView listView;
	private final TextView header;
	private final DDCoverLayer coverLayer;
	/**
	 * Must be set before firstLoad, a refresh tap or a scroll to the end, since all of them call
	 * it.
	 */
	private DataLoadListener<ListViewLayout> loadListener;
	/**
	 * Records what the caller passed to showData, read back through isNetWorkData.
	 */
	private boolean networkData;
	private boolean loading;
	private String refreshTime;

	public ListViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		listView = new DDListView(context);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, DDScreenUtils.toDip(8), 0, DDScreenUtils.toDip(8));
		header.setText("点击刷新");
		header.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onRefresh();
			}
		});
		// Added as a non-selectable header; it counts toward totalItemCount and makes getAdapter
		// return a wrapper.
		listView.addHeaderView(header, null, false);
		addView(listView);
		coverLayer = new DDCoverLayer(context, null);
		coverLayer.setFailureClickLisntener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the failure cover starts over, showing the loading cover again.
				firstLoad();
			}
		});
		addView(coverLayer);
	}

	public void setListLoadCall(DataLoadListener<ListViewLayout> listener) {
		loadListener = listener;
	}

	public void setProgressBarColor(int color) {
		coverLayer.setProgressBarColor(color);
	}

	public DDListView getListView() {
		return listView;
	}

	public void firstLoad() {
		coverLayer.showLoading();
		onRefresh();
	}

	public void onRefresh() {
		loading = true;
		loadListener.onLoadData(this, true);
	}

	public void showData(boolean isNetworkData) {
		networkData = isNetworkData;
		loading = false;
		coverLayer.hideAll();
		// The header shows a time only after updateRefreshTime has been called at least once.
		header.setText(refreshTime == null ? "点击刷新" : "上次刷新 " + refreshTime + "，点击刷新");
	}

	public boolean isNetWorkData() {
		return networkData;
	}

	public void showFailure() {
		loading = false;
		coverLayer.showFailure();
	}

	public void showEmpty() {
		loading = false;
		coverLayer.showEmpty();
	}

	public void updateRefreshTime(String millis) {
		// Takes epoch milliseconds as a decimal string, such as DDCacheBean's savetime, and
		// formats them as month-day hour:minute; a non-numeric string throws
		// NumberFormatException.
		refreshTime = DateFormat.format("MM-dd HH:mm", Long.parseLong(millis)).toString();
	}

	/**
	 * An inner class, so its scroll check can share loading, header and loadListener with the
	 * layout.
	 */
	public class DDListView extends ListView implements AbsListView.OnScrollListener {

		private boolean pullLoadEnable;

		DDListView(Context context) {
			super(context);
			setOnScrollListener(this);
		}

		public void setPadding(int top, int bottom) {
			setPadding(0, top, 0, bottom);
		}

		public ListAdapter getMyAdapter() {
			ListAdapter adapter = getAdapter();
			// Unwraps the wrapper that the header causes and returns the adapter the caller set.
			return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
		}

		public void setPullLoadEnable(boolean enable) {
			pullLoadEnable = enable;
		}

		public void showRefreshProgress() {
			// Only changes the header text; the loading flag stays as it is.
			header.setText("正在刷新…");
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// totalItemCount includes the header, so a count above 1 means at least one data row.
			// With the header and 10 rows, 11 in all, a first visible index of 3 plus 8 visible
			// reaches 11, and one next-page load starts.
			if (pullLoadEnable && !loading && totalItemCount > 1 && firstVisibleItem + visibleItemCount >= totalItemCount) {
				loading = true;
				loadListener.onLoadData(ListViewLayout.this, false);
			}
		}
	}
}
