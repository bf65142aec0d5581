/*
 * Counts named actions per calendar day in the ubdata table and reads those counts back as
 * RuleItem records. recordUsage finds the row for the same action and day through queryUsageCount.
 * It either raises that row's count or inserts a new row with count 1. Each stored row keeps the
 * full time of its latest record in its date column.
 */
package com.solsalix.extlib.smsfilter.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.format.DateFormat;

import com.solsalix.extlib.smsfilter.model.RuleItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 短信用户过滤情况
 */
public final class UsageStats{
	
	/**
	 * 记录一次行为统计,同一天同一行为累加计数
	 */
	public final long recordUsage(Context context, String action, int count, long date){
		// Returns the update's affected-row count when a row for that day exists. Otherwise it
		// returns the insert's row id, which is -1 if the insert fails.
		SQLiteDatabase db = FilterDatabaseHelper.getWritableDb(context);
		//数据
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//记录详细信息的格式
		String format_date_detail = sdf.format(date).toString();
		ContentValues values = new ContentValues();
		values.put("action", action);					//数据内容
		values.put("date", format_date_detail);  //记录当前的详细信息
		//按天的日期(记录每天的情况)
		format_date_detail = DateFormat.format("yyyy-MM-dd", date).toString();
		long[] results = queryUsageCount(db, format_date_detail, action);
		long opr;
		//原纪录
		if(results != null && results[0] > 0){
			//次数++
			values.put("ecount", results[0] + 1);  //计数++
			opr = db.update("ubdata"
					, values, BaseColumns._ID+"=?"
					, new String[]{String.valueOf(results[1])});
		}
		//原无记录
		else{
			values.put("ecount", 1);
			opr = db.insert("ubdata", null, values);
		}
		return opr;
	}
	
	/**
	 * 查询指定日期和行为的计数及记录id
	 */
	private static long[] queryUsageCount(SQLiteDatabase db, String date, String action){
		long[] results = null;
		Cursor cursor = null;
		try{ 
			// SQLite's date() cuts both sides to the day, so a stored "yyyy-MM-dd HH:mm:ss"
			// matches a "yyyy-MM-dd" argument for the same day.
			String sql = "select ecount,"+BaseColumns._ID+" from ubdata where date(date)=date(?) and action=?";
			cursor = db.rawQuery(sql, new String[]{date, action});
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				results = new long[2];
				results[0] = cursor.getInt(cursor.getColumnIndex("ecount"));
				results[1] = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			if(cursor != null)
				cursor.close();
		}
		return results;
	}
	
	/**
	 * 查询统计信息
	 */
	public static List<RuleItem> loadUsageRecords(Context context){
		List<RuleItem> records = null;
		SQLiteDatabase db = FilterDatabaseHelper.getReadableDb(context);
		String sql = "select action,ecount,date from ubdata";
		Cursor cursor = null;
		String action;
		int count;
		String date;
		RuleItem item;
		try{
			cursor = db.rawQuery(sql, null);
			if(cursor != null && cursor.getCount() > 0){
				records = new ArrayList<RuleItem>();
				cursor.moveToFirst();
				while(!cursor.isAfterLast()){
					action = cursor.getString(cursor.getColumnIndex("action"));
					count = cursor.getInt(cursor.getColumnIndex("ecount"));
					date = cursor.getString(cursor.getColumnIndex("date"));
					item = new RuleItem();
					item.setName(action);
					// RuleItem fields are reused here: the count goes into type and the date
					// string into number.
					item.setType(count);   //数量
					item.setNumber(date);     //日期
					records.add(item);
					cursor.moveToNext();
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			if(cursor != null)
				cursor.close();
		}
		return records;
	}
	
	/**
	 * SDK签到信息
	 */
	public static RuleItem createDefaultRecord(){
		RuleItem item = new RuleItem();
		item.setName("SDK签到");
		item.setType(1);  //数量
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = sdf.format(System.currentTimeMillis());
		item.setNumber(date);
		return item;
	}
}
