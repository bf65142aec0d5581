/*
 * Maintains the whitelist table of contact names and numbers through DBHelper. It offers
 * single-row update, insert and delete by _id, a batch delete and a batch insert, and reads either
 * as a raw cursor or as a set of numbers. Only addWhite reports an outcome, through the row id
 * from insert. getWhitePhones is the static read path and returns the numbers exactly as stored,
 * with no normalization.
 */
package com.solsalix.extlib.smsfilter.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.solsalix.extlib.smsfilter.entity.EWhite;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @Description 数据库操作类
 */
public class WhiteListData {

	/**
	 * 更新联系人姓名
	 * 
	 * @param context 上下文
	 * @param id 白名单ID
	 * @param name 白名单联系人姓名
	 */
	public void updateWhiteName(Context context, long id, String name) {
		SQLiteDatabase db = DBHelper.getWriteDb(context);
		ContentValues cv = new ContentValues();
		cv.put("contact_name", name);
		String whereClause = "_id= ?";
		String[] whereArgs = {
			String.valueOf(id)
		};
		// The row count from update is discarded, so an unknown id goes unnoticed.
		db.update("whitelist", cv, whereClause, whereArgs);
	}

	/**
	 * 更新白名单
	 * 
	 * @param context 上下文
	 * @param id 白名单ID
	 * @param name 白名单联系人姓名
	 * @param phone 白名单联系人手机号码
	 */
	public void updateWhite(Context context, long id, String name, String phone) {
		SQLiteDatabase db = DBHelper.getWriteDb(context);
		ContentValues cv = new ContentValues();
		cv.put("contact_name", name);
		cv.put("contact_number", phone);
		String whereClause = "_id= ?";
		String[] whereArgs = {
			String.valueOf(id)
		};
		db.update("whitelist", cv, whereClause, whereArgs);
	}

	/**
	 * 删除指定ID的白名单数据
	 * 
	 * @param context 上下文
	 * @param id 白名单ID
	 */
	public void deleteWhite(Context context, long id) {
		SQLiteDatabase db = DBHelper.getWriteDb(context);
		String sql = "delete from whitelist where _id =?";
		db.execSQL(sql, new Object[] {
			id + ""
		});
	}

	/**
	 * 批量删除指定ID的白名单数据
	 * 
	 * @param context 上下文
	 * @param id 白名单ID数组
	 */
	public void deleteWhites(Context context, long[] id) {
		// The emptiness check also keeps substring below from being called with an end index of
		// -1, which would throw.
		if (id != null && id.length > 0) {
			SQLiteDatabase mDb = DBHelper.getInstance(context).getWritableDatabase();

			StringBuilder deleteIds = new StringBuilder();
			// Each id is boxed and quoted, so ids 3 and 7 build "'3','7',"; the trailing comma is
			// cut below, giving "delete from whitelist where _id in( '3','7' )".
			for (Long item : id) {
				deleteIds.append("'" + item + "',");
			}

			String bindArgs = deleteIds.substring(0, deleteIds.length() - 1);
			String sql = "delete from whitelist where _id in( " + bindArgs + " )";
			mDb.execSQL(sql);
		}
	}

	/**
	 * 添加一条白名单信息
	 * 
	 * @param context 上下文
	 * @param name 白名单联系人姓名
	 * @param phone 白名单联系人手机号码
	 * @return 成功返回大于-1 失败返回-1
	 */
	public long addWhite(Context context, String name, String phone) {

		long result;
		SQLiteDatabase db = DBHelper.getWriteDb(context);
		ContentValues cv = new ContentValues();
		cv.put("contact_name", name);
		cv.put("contact_number", phone);
		result = db.insert("whitelist", null, cv);
		return result;

	}

	/**
	 * 批量添加白名单
	 * 
	 * @param context 上下文
	 * @param whites 白名单列表
	 */
	public void addWhites(Context context, List<EWhite> whites) {
		SQLiteDatabase db = DBHelper.getWriteDb(context);

		try {
			// All inserts share one transaction; any exception skips setTransactionSuccessful, so
			// endTransaction rolls back every row of the batch.
			db.beginTransaction();
			StringBuilder sb = new StringBuilder();
			sb.append("INSERT INTO ");
			sb.append("whitelist");
			sb.append(" (");
			sb.append("contact_name");
			sb.append(",");
			sb.append("contact_number");
			sb.append(") VALUES(?,?)");
			// The statement is compiled once and rebound for each row; clearBindings resets both
			// slots before each bind.
			SQLiteStatement stmt = db.compileStatement(sb.toString());
			for (int i = 0; i < whites.size(); i++) {

				EWhite white = whites.get(i);
				stmt.clearBindings();

				// bindString throws on a null name or phone, which rolls back the whole batch.
				stmt.bindString(1, white.getName());
				stmt.bindString(2, white.getPhone());

				stmt.executeInsert();

			}

			db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 获取白名单副本
	 * 
	 * @param context 上下文
	 * @return 白名单Cursor
	 */
	public Cursor geWhiteLists(Context context) {
		SQLiteDatabase db = DBHelper.getReadDatabase(context);
		// The caller owns the returned cursor and must close it.
		return db.rawQuery("select * from whitelist", null);
	}

	/**
	 * 获取白名单联系人号码，以Set返回
	 * 
	 * @param context 上下文
	 * @return <b>Set<String></b> 白名单联系人号码集合 ，无数据为空集合
	 */
	public static Set<String> getWhitePhones(Context context) {
		SQLiteDatabase db = DBHelper.getReadDatabase(context);
		// Duplicate numbers collapse into one entry, and the set is empty rather than null when
		// the table is empty or the query fails.
		Set<String> set = new HashSet<String>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select contact_number from whitelist", null);

			if (cursor != null) {
				if (cursor.getCount() > 0) {

					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						String phone = cursor.getString(cursor.getColumnIndexOrThrow("contact_number"));
						set.add(phone);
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
		return set;
	}
}
