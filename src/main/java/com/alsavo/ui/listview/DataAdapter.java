/*
 * List adapter over an untyped item list, whose rows come from ViewHolder objects that the
 * delegate supplies.
 */
package com.alsavo.ui.listview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class DataAdapter extends BaseAdapter {

	private final ViewHolderDelegate delegate;
	private final ArrayList<Object> items = new ArrayList<Object>();

	public DataAdapter(ViewHolderDelegate delegate) {
		this.delegate = delegate;
	}

	public void appendData(List<?> list) {
		appendData(list, false);
	}

	/**
	 * With replace set, the old items are dropped first; each change tells the list view to
	 * redraw.
	 */
	public void appendData(List<?> list, boolean replace) {
		if (replace) {
			items.clear();
		}
		items.addAll(list);
		notifyDataSetChanged();
	}

	public void clearData() {
		items.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call gets a fresh holder and builds its view before showData, which needs those
		// views.
		ViewHolder holder = delegate.getItemView();
		View view = holder.createView(parent.getContext());
		holder.showData(items.get(position));
		return view;
	}
}
