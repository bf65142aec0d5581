/*
 * Keeps the allowlist in the white table (number, name) of the same private database file. It uses
 * the same open-and-close pattern on each call and the same NEW/MOD/DEL batch handling as the
 * blocklist code. Two readers return the stored numbers: one as a list that keeps query order and
 * duplicates, and one as a set that skips unreadable rows. isEqualsDefNumber stands apart and
 * tests a number against a key in which '*' and '?' act as wildcards.
 */
package com.solsalix.extlib.smsfilter.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solsalix.extlib.smsfilter.entity.BlackAndWhiteBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DefaultWhiteData {
	/**
	 * As with the blocklist batch, an exception is printed and ends the loop, leaving earlier rows
	 * written. Unknown actions are skipped.
	 */
	public void dealWhiteMingDans(Context context, List<BlackAndWhiteBean.DataSource.Item> blacks) {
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
					if(insertsql==null)insertsql = "insert into white(number,name) values(?,?)";
					db.execSQL(insertsql, new Object[] { number, name });
				} else if (action.equals("MOD")) {
					if(cv==null)cv = new ContentValues();
					cv.put("number", number);
					cv.put("name", name);
					String[] whereArgs = { number };
					db.update("white", cv, "number=?", whereArgs);
				} else if (action.equals("DEL")) {
					if(delsql==null)delsql = "delete from white where number=?";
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
	 * Errors are printed and whatever was read so far is returned. The finally block closes both
	 * the cursor and the database.
	 */
	public static List<String> getBaiMingDans(Context context){
		List<String> list = new ArrayList<String>();
		SQLiteDatabase mDb = null;
		Cursor cursor = null;
		try {
			mDb = context.openOrCreateDatabase("gongxinweishi.db", Context.MODE_PRIVATE, null);
			String sql = "select number from white";
			cursor = mDb.rawQuery(sql, null);
			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					String number = cursor.getString(cursor.getColumnIndexOrThrow("number"));
					list.add(number);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null)cursor.close();
			if(mDb!=null)mDb.close();
		}
		return list;
	}
	
	/**
	 * A row that fails to read is skipped and reading goes on. Any other failure returns the
	 * partial set without logging.
	 */
	public static Set<String> getBaiMingDan(Context context){
		Set<String> list = new HashSet<String>();
		try{
			SQLiteDatabase mDb = context.openOrCreateDatabase("gongxinweishi.db", Context.MODE_PRIVATE, null);
			String sql = "select number from white";
			Cursor cursor = mDb.rawQuery(sql, null);
			if(cursor!=null){
				cursor.moveToFirst();
				while(!cursor.isAfterLast()){
					try{
						String number = cursor.getString(cursor.getColumnIndexOrThrow("number"));
						list.add(number);
					}catch(Exception e){}
					cursor.moveToNext();
				}
				cursor.close();
			}
			mDb.close();
		}catch(Exception e){}
		return list;
	}
	
	public void addBaiMingDan(Context context, String number,String name) {
		SQLiteDatabase db = context.openOrCreateDatabase("gongxinweishi.db", Context.MODE_PRIVATE, null);
		String sql = "insert into white(number,name) values(?,?)";
		db.execSQL(sql, new Object[] { number, name });
		db.close();
	}
	
	public void deleteBaiMingDan(Context context, String number) {
		SQLiteDatabase mDb = context.openOrCreateDatabase("gongxinweishi.db", Context.MODE_PRIVATE, null);
		String sql = "delete from white where number=?";
		mDb.execSQL(sql, new Object[] { number });
		mDb.close();
	}

	public void modifyBaiMingDan(Context context, String number,String name) {
		SQLiteDatabase mDb = context.openOrCreateDatabase("gongxinweishi.db", Context.MODE_PRIVATE, null);
		ContentValues cv = new ContentValues();
		cv.put("number", number);
		cv.put("name", name);
		String[] whereArgs = { number };
		mDb.update("white", cv, "number=?", whereArgs);
		mDb.close();
	}
	
	/**
	 * Picks one of four rules by which wildcards the key holds. A key with neither must equal the
	 * number exactly.
	 */
	public static boolean isEqualsDefNumber(String key,String number) {
		boolean isTrue = false;
		if (key.contains("*")) {
			if (key.contains("?")){
				// With both wildcards, the key is split on '*' and each piece must be found in
				// order in what remains of the number. Text before the first piece, between pieces
				// and after the last is free. Example: key 12*?34, number 12993450. Piece 12
				// leaves 993450. Piece ?34 finds 34, leaves 50, then skips one character for its
				// one '?', leaving 0, so the result is true.
				String[] arr = key.split("\\*");
				String numberclone = new String(number);
				for (int i = 0; i < arr.length; i++) {
					String item = arr[i];
					if(item.contains("?")){
						int itemlength = item.length();
						//1231*456*?78
						//替换掉其中的?符号
						item = item.replaceAll("\\?", "");
						
						int index = numberclone.indexOf(item);
						if(index>-1){
							numberclone = numberclone.substring(index);
							if(numberclone.startsWith(item)){
								// This is the count of '?' marks removed from the piece. That many
								// characters are skipped after the matched digits, wherever the
								// '?' stood in the piece. Too few characters left returns false.
								int houzuilength = itemlength-item.length();
								//1231*456*?78
								numberclone = numberclone.replaceFirst(item, "");
								if(numberclone.length()<houzuilength)return isTrue;
								
								index= houzuilength;
								numberclone = numberclone.substring(index);
							}else{
								return isTrue;
							}
						}else{
							return isTrue;
						}
						
					}else{
						int index = numberclone.indexOf(item);
						if(index>-1){
							numberclone = numberclone.substring(index);
							if(numberclone.startsWith(item)){
								numberclone = numberclone.replaceFirst(item, "");
							}else{
								return isTrue;
							}
						}else{
							return isTrue;
						}
					}
				}
				isTrue = true;
			}
			else{
				// With only '*', every '*' is removed and the rest must be a prefix, so 138*
				// matches any number that starts with 138.
				String rk = key.replaceAll("\\*", "");
				if(number.startsWith(rk))isTrue = true;
			}
		} else if (key.contains("?")) {
			// With only '?', the lengths must be equal and the key without its '?' marks must be a
			// prefix. So 10?? matches 1086 but not 108.
			if (number.length() == key.length()) {
				String other = key.replaceAll("\\?", "");
				if (number.startsWith(other)) isTrue = true;
			}
		} else {
			if (key.equals(number)) isTrue = true;
		}
		return isTrue;
	}
}
