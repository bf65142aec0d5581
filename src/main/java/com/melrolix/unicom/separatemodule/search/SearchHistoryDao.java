/*
 * Stores search history rows in a local SQLite table and converts them to SearchResult objects.
 * Names stay unique only because insert deletes before it adds. Ordering comes from the time
 * column, which both insert and updateLatest set to the current millis.
 */
package com.melrolix.unicom.separatemodule.search;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * 搜索历史（本地SQLite），最近使用的在前；同名只保留一条
 */
public class SearchHistoryDao {
	private static final String TABLE = "search_history";
	private final SQLiteOpenHelper helper;

	public SearchHistoryDao(Context context) {
		// The application context is used so the helper does not keep an activity alive.
		helper = new SQLiteOpenHelper(context.getApplicationContext(), "search_history.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE
						+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, url TEXT, needLogin TEXT, time INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/** 保存一条历史，同名的旧记录被替换 */
	public void insert(SearchResult result) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Delete then insert gives the name a new _id and time instead of updating the old row.
		db.delete(TABLE, "name=?", new String[] { result.getName() });
		ContentValues values = new ContentValues();
		values.put("name", result.getName());
		values.put("url", result.getUrl());
		values.put("needLogin", result.getNeedLogin());
		values.put("time", System.currentTimeMillis());
		db.insert(TABLE, null, values);
	}

	/** 记录的id，不存在时为-1 */
	public int find(String name) {
		Cursor c = helper.getReadableDatabase().query(TABLE, new String[] { "_id" }, "name=?", new String[] { name }, null,
				null, null);
		try {
			// Only the first matching row's id is returned.
			return c.moveToFirst() ? c.getInt(0) : -1;
		} finally {
			c.close();
		}
	}

	public void delete(String id) {
		helper.getWritableDatabase().delete(TABLE, "_id=?", new String[] { id });
	}

	public void deleteAll() {
		// Removes every row; the table itself stays.
		helper.getWritableDatabase().delete(TABLE, null, null);
	}

	/** 标记为最近使用 */
	public void updateLatest(String name) {
		ContentValues values = new ContentValues();
		values.put("time", System.currentTimeMillis());
		// If the name is absent, zero rows are updated and no row is added.
		helper.getWritableDatabase().update(TABLE, values, "name=?", new String[] { name });
	}

	public ArrayList<SearchResult> getAllData() {
		ArrayList<SearchResult> list = new ArrayList<SearchResult>();
		// Newest time first; rows with equal time fall back to the higher _id, that is, the later
		// insert.
		Cursor c = helper.getReadableDatabase().query(TABLE, new String[] { "_id", "name", "url", "needLogin" }, null, null,
				null, null, "time DESC, _id DESC");
		try {
			while (c.moveToNext()) {
				SearchResult r = new SearchResult();
				r.setId(c.getString(0));
				r.setName(c.getString(1));
				r.setUrl(c.getString(2));
				r.setNeedLogin(c.getString(3));
				list.add(r);
			}
		} finally {
			c.close();
		}
		return list;
	}

	public void closeDB() {
		helper.close();
	}
}
