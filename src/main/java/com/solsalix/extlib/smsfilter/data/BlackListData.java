/*
 * Reads and writes rows of the blacklist table through the shared DBHelper database. Updates and
 * single deletes match one row by its _id, the batch delete builds an IN list from an id array,
 * and addBlacks inserts a whole list inside one transaction with one compiled statement reused per
 * row. getBlackLists hands back an open cursor for the caller to close, while getBlackPhones and
 * getBlacks copy the rows into a Set or a Map and close their own cursor. None of these methods
 * closes the database itself.
 */
package com.solsalix.extlib.smsfilter.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.solsalix.extlib.smsfilter.data.DBTables.TBlackList;
import com.solsalix.extlib.smsfilter.entity.EBlack;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BlackListData {
	/**
	 * 更新黑名单名称
	 * @param context
	 * @param id 记录id
	 * @param name
	 */
	public void updateBlackName(Context context,long id,String name){
		SQLiteDatabase database = DBHelper.getWriteDb(context);
		ContentValues values = new ContentValues();
		values.put(TBlackList.CONTACT_NAME, name);
		// Matches the row by its primary key; update's count of changed rows is ignored, so an
		// unknown id changes nothing and raises no error.
		String whereClause = "_id= ?";
		
		String[] whereArgs = new String[]{String.valueOf(id)};
		database.update(TBlackList.TABLE_NAME, values, whereClause, whereArgs);
	}
	
	/**
	 * 更新黑名单
	 * @param context
	 * @param id 记录id
	 * @param name
	 * @param phone
	 */
	public void updateBlack(Context context,long id,String name, String phone){
		SQLiteDatabase database = DBHelper.getWriteDb(context);
		ContentValues values = new ContentValues();
		values.put(TBlackList.CONTACT_NAME, name);
		values.put(TBlackList.CONTACT_NUMBER, phone);
		String whereClause = "_id= ?";
		
		String[] whereArgs = new String[]{String.valueOf(id)};
		database.update(TBlackList.TABLE_NAME, values, whereClause, whereArgs);
	}
	
	/**
	 * 删除黑名单
	 * @param context
	 * @param id 记录id
	 */
	public void deleteBlack(Context context,long id){
		SQLiteDatabase database  = DBHelper.getWriteDb(context);
		String sql = "delete from "+TBlackList.TABLE_NAME+" where _id =?";
		// The id is passed as a bound argument, so nothing is spliced into the SQL text here.
		database.execSQL(sql, new Object[]{id+""});
	}
	
	/**
	 * 批量删除黑名单
	 * @param contxt
	 * @param ids 记录ids
	 */
	public void deleteBlacks(Context contxt,long ids[]){
		// A null or empty array returns early; without this, substring(0, -1) on the empty builder
		// would throw.
		if(ids==null||ids.length<=0){
			return;
		}
		SQLiteDatabase mDb = DBHelper.getInstance(contxt).getWritableDatabase();
		StringBuilder build = new StringBuilder();
		for (Long id : ids) {
			build.append("'"+id+"',");
		}
		// Drops the trailing comma, e.g. ids {3, 7} build "'3','7'," which becomes "'3','7'"
		// inside the IN list.
		String bindArgs  = build.substring(0,build.length()-1);
		String sql = "delete from "+TBlackList.TABLE_NAME+" where _id in( "+bindArgs+" )";
		mDb.execSQL(sql);
	}
	
	/**
	 * 添加到黑名单中去
	 * @param context
	 * @param name
	 * @param phone
	 * @return 新记录id
	 */
	public long addBlack(Context context,String name,String phone){
		SQLiteDatabase database = DBHelper.getWriteDb(context);
		ContentValues values = new ContentValues();
		values.put(TBlackList.CONTACT_NAME, name);
		values.put(TBlackList.CONTACT_NUMBER, phone);
		// Returns the new row's _id, or -1 if the insert fails.
		return database.insert(TBlackList.TABLE_NAME, null, values);
	}
	
	/**
	 * Inserts every entry in one transaction: if any insert throws, setTransactionSuccessful is
	 * skipped and endTransaction rolls back all rows, and the exception is only printed.
	 * bindString rejects null, so a null name or phone in any entry aborts the whole batch.
	 */
	public void addBlacks(Context context,List<EBlack> blacks){
		SQLiteDatabase sqLiteDatabase = DBHelper.getWriteDb(context);
		try {
			sqLiteDatabase.beginTransaction();
			StringBuilder sqlStatement = new StringBuilder();
	        sqlStatement.append("INSERT INTO ").append(TBlackList.TABLE_NAME);
	        sqlStatement.append(" (").append(TBlackList.CONTACT_NAME).append(",").append(TBlackList.CONTACT_NUMBER).append(") VALUES").append("(?,?)");
	        SQLiteStatement sqLiteStatement = sqLiteDatabase.compileStatement(sqlStatement.toString());
	        EBlack black;
			for (int i = 0; i < blacks.size(); i++) {
				black = blacks.get(i);
				// Clears the previous row's values before binding the next one.
				sqLiteStatement.clearBindings();
				sqLiteStatement.bindString(1, black.getName());
				sqLiteStatement.bindString(2, black.getPhone());
				sqLiteStatement.executeInsert();
			}
			sqLiteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			sqLiteDatabase.endTransaction();
		}
	}
	
	/**
	 * 获取所有黑名单
	 * @param context
	 * @return 黑名单游标
	 */
	public Cursor getBlackLists(Context context){
		SQLiteDatabase database = DBHelper.getReadDatabase(context);
		// The cursor is returned open over all columns; the caller owns it and must close it.
		return database.rawQuery("select * from "+TBlackList.TABLE_NAME, null);
	}
	
	/**
	 * 获取所有黑名单号码
	 * @param context
	 * @return
	 */
	public static Set<String> getBlackPhones(Context context){
		SQLiteDatabase database = DBHelper.getReadDatabase(context);
		Cursor cursor = null;
		Set<String> phones = new HashSet<String>();
		try {
			cursor = database.rawQuery("select "+TBlackList.CONTACT_NUMBER+" from "+TBlackList.TABLE_NAME, null);
			// An empty table leaves the set empty rather than null.
			if(cursor!=null&&cursor.getCount()>0){
				cursor.moveToFirst();
				while(!cursor.isAfterLast()){
					String phone = cursor.getString(cursor.getColumnIndexOrThrow(TBlackList.CONTACT_NUMBER));
					// Numbers that appear on several rows collapse into one entry.
					phones.add(phone);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			// On failure the numbers gathered so far are still returned.
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return phones;
	}
	
	/**
	 * 获取所有黑名单
	 * @param context
	 * @return 号码到名称的映射
	 */
	public static Map<String,String> getBlacks(Context context){
		SQLiteDatabase database = DBHelper.getReadDatabase(context);
		Cursor cursor = null;
		Map<String,String> phones = new HashMap<String,String>();
		try {
			cursor = database.rawQuery("select "+TBlackList.CONTACT_NUMBER+","+TBlackList.CONTACT_NAME+" from "+TBlackList.TABLE_NAME, null);
			if(cursor!=null&&cursor.getCount()>0){
				cursor.moveToFirst();
				while(!cursor.isAfterLast()){
					String phone = cursor.getString(cursor.getColumnIndexOrThrow(TBlackList.CONTACT_NUMBER));
					String name = cursor.getString(cursor.getColumnIndexOrThrow(TBlackList.CONTACT_NAME));
					// If one number appears on several rows, the name from whichever row is read
					// last wins.
					phones.put(phone, name);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return phones;
	}
}
