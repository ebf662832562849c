/*
 * Caches response text per URL in a private SQLite table: openDb creates the table on demand,
 * readCache looks up one row, and saveCache upserts one.
 */
package com.alsavo.ui.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alsavo.commons.dbbean.DDCacheBean;

public class DDCacheUtils {

	public static SQLiteDatabase openDb(Context context) {
		SQLiteDatabase db = context.openOrCreateDatabase("dd_cache.db", Context.MODE_PRIVATE, null);
		// The table is created on every open if absent; url is the key, so each URL holds one row.
		db.execSQL("CREATE TABLE IF NOT EXISTS dd_cache (url TEXT PRIMARY KEY, data TEXT, savetime TEXT)");
		return db;
	}

	public static DDCacheBean readCache(SQLiteDatabase db, String url) {
		Cursor cursor = db.query("dd_cache", new String[]{"data", "savetime"}, "url = ?", new String[]{url}, null, null, null);
		try {
			if (!cursor.moveToFirst()) {
				// Null means nothing is cached for this URL.
				return null;
			}
			DDCacheBean bean = new DDCacheBean(url, cursor.getString(0));
			bean.savetime = cursor.getString(1);
			return bean;
		} finally {
			cursor.close();
		}
	}

	public static void saveCache(SQLiteDatabase db, DDCacheBean bean) {
		ContentValues values = new ContentValues();
		values.put("url", bean.url);
		values.put("data", bean.getData());
		values.put("savetime", bean.getSavetime());
		// CONFLICT_REPLACE overwrites an existing row for the same url instead of failing.
		db.insertWithOnConflict("dd_cache", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
