/*
 * Removes one row from the filterlist table by its id, using the writable database from the
 * FilterDatabaseHelper singleton.
 */
package com.solsalix.extlib.smsfilter.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 列表删除
 */
public final class FilterDeleter {
	
	/**
	 * 删除过滤数据
	 */
	public static void deleteFilter(Context context, long id){
		FilterDatabaseHelper dbHelper = FilterDatabaseHelper.getInstance(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// The id is written into the SQL as a quoted literal. If no row has that _id, nothing is
		// deleted and nothing is thrown.
		db.execSQL("delete from filterlist where _id='"+id+"'");
	}
}
