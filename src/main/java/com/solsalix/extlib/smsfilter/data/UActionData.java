/*
 * Records counts of named actions in the ubdata table through DBHelper and reads, lists or clears
 * those rows. addUActionNoLimit always inserts a new row with count 1. addUAction merges into one
 * row per action per calendar day: it first asks getExistCount for a row on the same day and adds
 * to its count, and otherwise inserts a new row. Dates are stored as "yyyy-MM-dd HH:mm:ss" text,
 * which SQLite's date() compares against a "yyyy-MM-dd" key. getSignInBean only builds an
 * in-memory record and writes nothing to the table.
 */
package com.solsalix.extlib.smsfilter.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateFormat;

import com.solsalix.extlib.smsfilter.entity.ActionBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class UActionData {

	/**
	 * 添加一个新的Action统计数据，action:"action",date:"yyyy-MM-dd
	 * HH:mm:ss",ecount:1
	 * @param context
	 * @param action
	 */
	public static long addUActionNoLimit(Context context, String action) {

		SQLiteDatabase db = DBHelper.getWriteDb(context);

		// The formatter uses the device's default locale and time zone.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = df.format(System.currentTimeMillis());

		ContentValues cv = new ContentValues();
		cv.put("action", action);
		cv.put("date", date);
		cv.put("ecount", 1);

		return db.insert("ubdata", null, cv);
	}

	/**
	 * 增加一个Action统计数据，行为相同，时间为同一个日期内的，必须是同一天(count直接增加到数据库对应的数字上)，
	 * SQL语句为：select ecount,_id from ubdata where date(date)=date(?) and action=?
	 * 
	 * @param context 上下文
	 * @param action 行为
	 * @param count 此次行为统计的个数
	 * @param date 日期时间
	 * @return <b>long</b> 更新的行数或新插入行的ID，失败 -1
	 */
	public long addUAction(Context context, String action, int count, long date) {
		long result;

		SQLiteDatabase db = DBHelper.getWriteDb(context);

		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The full timestamp is stored, while the lookup below matches on its day part only.
		String sdate = sf.format(date).toString();

		ContentValues cv = new ContentValues();
		cv.put("action", action);
		cv.put("date", sdate);
		// 判断同一个行为，同一天是否存在数据，有则更新，无则添加
		String dateString = DateFormat.format("yyyy-MM-dd", date).toString();
		// Example: if action A already has a row with ecount 5 on the same day, a call with count
		// 3 updates that row to 8 and overwrites its time; otherwise a row with ecount 3 is
		// inserted. A matching row whose ecount is 0 fails the check, so a second row for that day
		// is added.
		long[] counts = getExistCount(db, dateString, action);
		if (counts != null && counts[0] > 0) {
			cv.put("ecount", count + counts[0]);
			String whereClause = "_id=?";
			String[] whereArgs = {
				String.valueOf(counts[1])
			};

			// update returns the number of rows changed, while insert returns a row id, so the
			// result means different things on the two branches.
			result = db.update("ubdata", cv, whereClause, whereArgs);
		} else {

			cv.put("ecount", count);
			result = db.insert("ubdata", null, cv);
		}
		return result;
	}

	/**
	 * 根据行为和日期，查询出当天的次数，针对sqlite日期格式处理 select
	 * ecount,_id from ubdata where date(date)=date(?) and action=?
	 * 
	 * @param db sqlite读写实例
	 * @param wheredate 日期值
	 * @param action 行为
	 * @return new long[] [0]存在值，[1]该行此记录的ID
	 */
	private long[] getExistCount(SQLiteDatabase db, String wheredate, String action) {

		long[] counts = null;

		// date() strips the time from both sides, so any time on the same day matches; only the
		// first matching row is read.
		String sql1 = "select ecount,_id from ubdata where date(date)=date(?) and action=?";

		Cursor cursor = null;
		try {

			cursor = db.rawQuery(sql1, new String[] {
				wheredate, action
			});
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					counts = new long[2];
					counts[0] = cursor.getInt(cursor.getColumnIndex("ecount"));
					counts[1] = cursor.getLong(cursor.getColumnIndex("_id"));
				}
			}
		} catch (Exception e) {
			// Query errors are logged and null is returned, which addUAction treats as no row and
			// answers by inserting.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return counts;
	}

	public Cursor getUActionList(Context context) {
		SQLiteDatabase db = DBHelper.getReadDatabase(context);
		return db.rawQuery("select * from ubdata", null);
	}

	/**
	 * 获取所有统计列表，以List返回
	 * 
	 * @param context 上下文
	 * @return List<ActionBean> 统计数据
	 */
	public static List<ActionBean> getUActionLists(Context context) {
		SQLiteDatabase db = DBHelper.getReadDatabase(context);
		// Stays null when the table is empty or the query fails, so callers must check for null
		// rather than for an empty list.
		List<ActionBean> list = null;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select action,ecount,date from ubdata", null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					list = new ArrayList<ActionBean>();
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						String action = cursor.getString(cursor.getColumnIndex("action"));
						int count = cursor.getInt(cursor.getColumnIndex("ecount"));
						String date = cursor.getString(cursor.getColumnIndex("date"));
						ActionBean ab = new ActionBean();
						ab.setAcname(action);
						ab.setCount(count);
						ab.setDate(date);
						list.add(ab);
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
	 * 清空统计数据
	 * 
	 * @param context 上下文
	 */
	public static void clearUActions(Context context) {
		SQLiteDatabase db = DBHelper.getWriteDb(context);
		db.delete("ubdata", null, null);
	}

	public static ActionBean getSignInBean() {
		ActionBean ab = new ActionBean();
		ab.setAcname("SDK签到");
		ab.setCount(1);
		// Stamped with the current time.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = df.format(System.currentTimeMillis());
		ab.setDate(date);
		return ab;
	}
}
