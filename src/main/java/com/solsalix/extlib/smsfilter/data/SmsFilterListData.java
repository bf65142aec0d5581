/*
 * Records filtered messages in the filterlist table of DBHelper's database. It supports insert,
 * status update, single and full delete, and a newest-first read. The database is not closed by
 * any method here.
 */
package com.solsalix.extlib.smsfilter.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SmsFilterListData {
	public static int updateReportStatus(Context context, long id, int rstatus) {
		int updateCount;
		SQLiteDatabase db = DBHelper.getWriteDb(context);
		ContentValues cv = new ContentValues();
		cv.put("rstatus", rstatus);
		String whereClause = "_id=?";
		String[] whereArgs = { String.valueOf(id) };
		// Returns how many rows matched _id, so 0 means there is no such row.
		updateCount = db.update("filterlist", cv, whereClause, whereArgs);
		return updateCount;
	}

	public long addFilterSms(Context context, String name, String addr,String body, long rdate, int simType, int filtertype) {
		SQLiteDatabase db = DBHelper.getWriteDb(context);
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		cv.put("address", addr);
		cv.put("body", body);
		cv.put("date", rdate);
		cv.put("sim_type", simType);
		cv.put("filtertype", filtertype);
		// Returns the new row id, or -1 on failure. The caller can pass that id to
		// updateReportStatus or deleteFilterSms.
		return db.insert("filterlist", null, cv);
	}
	
	public void clearFilterSms(Context context){
		SQLiteDatabase mDb = DBHelper.getInstance(context).getWritableDatabase();
		mDb.delete("filterlist", null, null);
	}
	
	public void deleteFilterSms(Context context,long id) {
		SQLiteDatabase mDb = DBHelper.getInstance(context).getWritableDatabase();
		// The id is a long, so the text built into the statement holds only digits and a sign.
		String sql = "delete from filterlist where _id='"+ id + "'";
		mDb.execSQL(sql);
	}

	public Cursor getFilterSms(Context context) {
		SQLiteDatabase mDb = DBHelper.getInstance(context).getReadableDatabase();
		String sql = "select * from filterlist order by date desc";
		// Rows come newest first by date. The caller must close the cursor.
		return mDb.rawQuery(sql, null);
	}
}
