/*
 * Stores reported SMS messages in the usms table through DBHelper and reads or clears them. addSms
 * inserts one row, getReportList returns a raw cursor that the caller must close, getReportListAll
 * copies every row into ESms objects, and clearSms deletes all rows.
 */
package com.solsalix.extlib.smsfilter.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solsalix.extlib.smsfilter.entity.ESms;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description 上报短信数据表操作
 * 
 */
public class USmsData {

	/**
	 * 此方法为添加一个新的要统计的短信数据
	 * 
	 * @param context 上下文
	 * @param addr 短信号码
	 * @param body 短信内容
	 * @param date 日期时间long值
	 */
	public long addSms(Context context, String addr, String body, long date) {
		long result;
		SQLiteDatabase db = DBHelper.getWriteDb(context);
		ContentValues cv = new ContentValues();
		cv.put("addr", addr);
		cv.put("body", body);
		// The date is kept as a long of epoch milliseconds, not as formatted text, and is read
		// back with getLong.
		cv.put("date", date);
		// Returns the new row id, or -1 if the insert fails.
		result = db.insert("usms", null, cv);
		return result;
	}

	public Cursor getReportList(Context context) {
		SQLiteDatabase db = DBHelper.getReadDatabase(context);
		return db.rawQuery("select * from usms", null);
	}

	/**
	 * 获取所有的短信，以List返回
	 * 
	 * @param context 上下文
	 * @return List<ESms> 短信数据
	 */
	public List<ESms> getReportListAll(Context context) {
		// Created up front, so an empty table or a failed query yields an empty list, never null;
		// rows read before an exception stay in the list.
		List<ESms> list = new ArrayList<ESms>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = DBHelper.getReadDatabase(context);
			cursor = db.rawQuery("select * from usms", null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						ESms esms = new ESms();
						// getColumnIndexOrThrow throws when a column is missing, and the catch
						// then turns the result into a partial list.
						String addr = cursor.getString(cursor.getColumnIndexOrThrow("addr"));
						String body = cursor.getString(cursor.getColumnIndexOrThrow("body"));
						long date = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
						esms.setAddr(addr);
						esms.setBody(body);
						esms.setDate(date);
						list.add(esms);
						cursor.moveToNext();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (cursor != null)
				cursor.close();
		}
		return list;
	}

	/**
	 * 清空表数据方法
	 * 
	 * @param context 上下文
	 */
	public void clearSms(Context context) {
		SQLiteDatabase db = DBHelper.getWriteDb(context);
		db.delete("usms", null, null);
	}

}
