/*
 * Keeps the phone-number blocklist in the black table (number, name) of a private database file
 * opened from the Context. Each method opens the file itself and closes it before returning, so
 * calls need no setup and share no state beyond the table. dealBlackMingDans applies a batch of
 * NEW, MOD and DEL entries, the single add, delete and modify methods each do one such change, and
 * getBlackSetMingDan reads every stored number back.
 */
package com.solsalix.extlib.smsfilter.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solsalix.extlib.smsfilter.entity.BlackAndWhiteBean;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DefalutBlackData {
	/**
	 * Entries are applied one by one in list order with no transaction. An exception, such as from
	 * a null action, is printed and ends the batch, leaving earlier changes already written.
	 * Actions other than NEW, MOD and DEL are skipped.
	 */
	public void dealBlackMingDans(Context context, List<BlackAndWhiteBean.DataSource.Item> blacks) {
		SQLiteDatabase db = null;
		try {
			db = context.openOrCreateDatabase("gongxinweishi.db", Context.MODE_PRIVATE, null);
			String insertsql = null;
			String delsql = null;
			ContentValues cv = null;
			for (BlackAndWhiteBean.DataSource.Item blackItem : blacks) {
				String name = blackItem.getName();
				String number = blackItem.getNumber();
				String action = blackItem.getAction();
				if (action.equals("NEW")) {
					if(insertsql==null)insertsql = "insert into black(number,name) values(?,?)";
					db.execSQL(insertsql, new Object[] { number, name });
				} else if (action.equals("MOD")) {
					// One ContentValues is reused, and both keys are overwritten on each MOD so no
					// value carries over. The row is matched by number and number is set to that
					// same value, so only name changes.
					if(cv==null)cv = new ContentValues();
					cv.put("number", number);
					cv.put("name", name);
					String[] whereArgs = { number };
					db.update("black", cv, "number=?", whereArgs);
				} else if (action.equals("DEL")) {
					if(delsql==null)delsql = "delete from black where number=?";
					db.execSQL(delsql, new Object[] { number });
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
	/**
	 * Duplicate numbers collapse in the set, and an empty table gives an empty set.
	 */
	public static Set<String> getBlackSetMingDan(Context context) {
		Set<String> list = new HashSet<String>();
		SQLiteDatabase mDb = context.openOrCreateDatabase("gongxinweishi.db", Context.MODE_PRIVATE, null);
		String sql = "select number from black";
		Cursor cursor = mDb.rawQuery(sql, null);
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String number = cursor.getString(cursor.getColumnIndexOrThrow("number"));
				list.add(number);
				cursor.moveToNext();
			}
			cursor.close();
		}
		mDb.close();
		return list;
	}
	
	public void addBlackMingDan(Context context, String number,String name) {
		SQLiteDatabase db = context.openOrCreateDatabase("gongxinweishi.db", Context.MODE_PRIVATE, null);
		String sql = "insert into black(number,name) values(?,?)";
		db.execSQL(sql, new Object[] { number, name });
		db.close();
	}

	public void deleteBlackMingDan(Context context, String number) {
		SQLiteDatabase mDb = context.openOrCreateDatabase("gongxinweishi.db", Context.MODE_PRIVATE, null);
		String sql = "delete from black where number=?";
		mDb.execSQL(sql, new Object[] { number });
		mDb.close();
	}

	public void modifyBlackMingDan(Context context, String number,String name) {
		SQLiteDatabase mDb = context.openOrCreateDatabase("gongxinweishi.db", Context.MODE_PRIVATE, null);
		ContentValues cv = new ContentValues();
		cv.put("number", number);
		cv.put("name", name);
		String[] whereArgs = { number };
		mDb.update("black", cv, "number=?", whereArgs);
		mDb.close();
	}
}
