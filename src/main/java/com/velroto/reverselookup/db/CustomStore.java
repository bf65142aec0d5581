/*
 * Stores custom entries for phone numbers in the "custom" table, where each entry is identified by
 * the pair of phone number and title. saveCustoms walks the given array and, for each entry, asks
 * existsCustom whether that pair is already stored, then calls either updateCustom or
 * insertCustom, so saving the same pair again rewrites it instead of adding a second row. The
 * delete methods clear one number's entries or the whole table, and queryByNumber reads a number's
 * entries back. The only state held is the helper; each method gets its own database handle from
 * it.
 */
package com.velroto.reverselookup.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velroto.reverselookup.entity.Custom;
import com.velroto.reverselookup.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 号码自定义项（custom 表）
 */
public class CustomStore {
	private static final String TAG = CustomStore.class.getSimpleName();
	
	/**
	 * Shared by every method, each of which asks it for a readable or writable database per call
	 * instead of keeping one open.
	 */
	private SQLiteOpenHelper dbHelper;
	
	public CustomStore(SQLiteOpenHelper dbHelper) {
		this.dbHelper = dbHelper;
	}

	/**
	 * Returns -1 for a null or empty array and 1 otherwise, whatever the individual writes did;
	 * for example, with entries titled A and B where A is already stored for the number, A is
	 * updated, B is inserted and the result is 1.
	 */
	public final int saveCustoms(Custom[] customs, String telnumber) {
		if (customs == null || customs.length == 0) return -1;
		
        for (Custom custom : customs) {
            //执行更新前先查询，如果存在就update，否则执行insert
            if (existsCustom(telnumber, custom.getTitle())) {
                updateCustom(custom, telnumber);
            } else {
                insertCustom(custom, telnumber);
            }
        }
		
		return 1;
	}
	
	/**
	 * A null entry returns -1 with nothing written; otherwise the five columns are inserted and 1
	 * is returned without looking at the row id that insert gives back.
	 */
	private int insertCustom(Custom custom, String number) {
        if (custom == null) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put("pNumber", number);
        values.put("title", custom.getTitle());
        values.put("subtitle", custom.getSubtitle());
        values.put("icon", custom.getIcon());
        values.put("url", custom.getUrl());
        
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.insert("custom", null, values);
        
        return 1;
	}
	
	/**
	 * Rewrites all five columns on rows matching both number and title; pNumber and title are set
	 * to the same values they are matched on, so only subtitle, icon and url actually change.
	 */
	private int updateCustom(Custom custom, String number) {
        ContentValues values = new ContentValues();
        values.put("pNumber", number);
        values.put("title", custom.getTitle());
        values.put("subtitle", custom.getSubtitle());
        values.put("icon", custom.getIcon());
        values.put("url", custom.getUrl());
        
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.update("custom", values, "pNumber = ? and title = ? ", new String[]{number, custom.getTitle()});
        
        return 1;
	}

	/**
	 * Fetches only the title column because just the presence of a row matters; true means at
	 * least one row has this number and title, and the finally block closes the cursor on both
	 * return paths.
	 */
	private boolean existsCustom(String telnumber, String title) {
		Cursor cursor = null;
		try {
            String[] columns = {"title"};
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			cursor = db.query("custom", columns, "pNumber = ? and title = ? ", new String[]{telnumber, title}, null, null, null);
			if (cursor != null && cursor.moveToNext()) {
				return true;
			} else {
			    return false;
			}
		} finally {
			if(cursor != null)
				cursor.close();
		}
	}

	/**
	 * Returns the count of removed rows, so 0 means the number had no stored entries.
	 */
	public final int deleteByNumber(String number) {
		LogUtil.e(TAG, "delete " + number);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		return db.delete("custom", "pNumber = ?", new String[]{number});
	}
	
	/**
	 * A null where clause makes delete remove every row; the returned value is the count removed.
	 */
	public final int deleteAll() {
		LogUtil.e(TAG, "deleteAll");
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		return db.delete("custom", null, null);
	}

    /**
     * Builds one Custom per row for the number and returns an empty list when none match;
     * getString indexes 0 to 3 follow the order of the columns array, so the two must change
     * together.
     */
    private List<Custom> queryByNumber(String number) {
        List<Custom> lstCustom = null;

        String columns[] = {"title", "subtitle", "icon", "url"};
        String selection = "pNumber = ? ";
        String[] selectionArgs = new String[]{number};

        Cursor cursor = null;
        try {
            lstCustom = new ArrayList<Custom>();
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("custom", columns, selection, selectionArgs, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                Custom custom = new Custom();
                custom.setTitle(cursor.getString(0));
                custom.setSubtitle(cursor.getString(1));
                custom.setIcon(cursor.getString(2));
                custom.setUrl(cursor.getString(3));
                lstCustom.add(custom);
            }
        } finally {
            if(cursor != null)
                cursor.close();
        }
        return lstCustom;
    }
	
}
