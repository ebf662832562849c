/*
 * Base fragment that keeps its activity as mContext and holds a cache database opened in onCreate
 * and closed in onDestroy.
 */
package com.alsavo.ui.activity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alsavo.ui.utils.DDCacheUtils;

public class DDBaseSimpleFragment extends Fragment {

	protected Context mContext;
	protected SQLiteDatabase db;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		db = DDCacheUtils.openDb(mContext);
	}

	/**
	 * True once the fragment is detached or its activity is finishing; async callbacks check it
	 * before touching views.
	 */
	public boolean activityIsNULL() {
		return getActivity() == null || getActivity().isFinishing();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		db.close();
	}
}
