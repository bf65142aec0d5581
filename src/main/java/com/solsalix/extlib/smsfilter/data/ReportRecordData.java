/*
 * Writes and reads rows of the report_record table through DBHelper's database, which is not
 * closed here.
 */
package com.solsalix.extlib.smsfilter.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ReportRecordData {
	public long addReport(Context context, String rphone,String rbody,long rtime) {
		SQLiteDatabase db = DBHelper.getWriteDb(context);
		ContentValues cv = new ContentValues();
		cv.put("number", rphone); // 电话号码
		cv.put("smscontent", rbody); // 短信内容
		cv.put("reporttime", rtime);
		// Returns the new row id, or -1 if the insert failed.
		return db.insert("report_record", null, cv);
	}
	
	public Cursor getReportList(Context context) {
		SQLiteDatabase mDb = DBHelper.getReadDatabase(context);
		String sql = "select * from report_record";
		// The caller owns the returned cursor and must close it.
		return mDb.rawQuery(sql, null);
	}
}
