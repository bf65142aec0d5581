/*
 * Data access for white-list phone numbers in two stores. syncWhiteList and loadWhiteList open a
 * database directly by file name through the context and work on its white table. The other three
 * methods use the database from FilterDatabaseHelper and its whitelist table. syncWhiteList
 * applies NEW, MOD and DEL actions one by one. insertContacts writes many contacts in one
 * transaction.
 */
package com.solsalix.extlib.smsfilter.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.solsalix.extlib.smsfilter.model.ContactRecord;
import com.solsalix.extlib.smsfilter.model.ListItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 白名单数据库操作
 */
public final class WhiteListDao {

	/**
	 * 同步白名单到数据库
	 */
	public static void syncWhiteList(Context c, List<ListItem> list){
		// A new connection is opened on each call and closed in finally, so nothing is held
		// between calls.
		SQLiteDatabase db = null;
		try{
			db = c.openOrCreateDatabase("gongxinweishi.db"
					, Context.MODE_PRIVATE, null);
			ContentValues values = null;
			String action;
			String insert = null;
			String del = null;
			// Items are applied in list order with no transaction. If one item throws, the loop
			// ends and the items before it stay applied. Actions other than the three below are
			// skipped.
			for(ListItem item : list){
				action = item.getAction();
				if(action.equals("NEW")){
					if(insert == null)
						insert = "insert into white(number,name) values(?,?)";
					db.execSQL(insert, new Object[]{item.getNumber(), item.getName()});
				}
				else if(action.equals("MOD")){
					if(values == null)
						values = new ContentValues();
					values.put("number", item.getNumber());
					values.put("name", item.getName());
					// Rows are matched on number and the number is written back unchanged, so in
					// effect only the name changes. If no row matches, nothing happens.
					db.update("white", values
							, "number=?", new String[]{item.getNumber()});
				}
				else if(action.equals("DEL")){
					if(del == null)
						del = "delete from white where number=?";
					db.execSQL(del, new Object[]{item.getNumber()});
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			if(db != null)
				db.close();
		}
	}
	
	/**
	 * 加载白名单列表
	 */
	public static List<String> loadWhiteList(Context c){
		// The list is created up front, so callers get an empty list, never null, when the table
		// is empty or reading fails.
		List<String> numbers = new ArrayList<String>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try{
			db = c.openOrCreateDatabase("gongxinweishi.db"
					, Context.MODE_PRIVATE, null);
			String sql = "select number from white";
			cursor = db.rawQuery(sql, null);
			if(cursor != null){
				cursor.moveToFirst();
				while(cursor.isAfterLast() == false){
					numbers.add(cursor.getString(cursor
							.getColumnIndexOrThrow("number")));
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
			if(db != null)
				db.close();
		}
		return numbers;
	}

    
    public static long insertContact(Context context, String name, String number) {
        // Returns the new row id, or -1 when SQLiteDatabase.insert fails.
        SQLiteDatabase database = FilterDatabaseHelper.getWritableDb(context);
        ContentValues values = new ContentValues();
        values.put("contact_name", name);
        values.put("contact_number", number);
        return database.insert("whitelist", null, values);
    }
    
    /**
     * Each element must be a ContactRecord, or the cast throws inside the try.
     */
    public static void insertContacts(Context context, List contacts) {
        SQLiteDatabase database = FilterDatabaseHelper.getWritableDb(context);
        try {
            // All inserts share one transaction. Any failure skips setTransactionSuccessful, so
            // endTransaction rolls back every row from this call.
            database.beginTransaction();
            SQLiteStatement statement = database.compileStatement("INSERT INTO " + "whitelist" + " (" + "contact_name" 
                    + "," + "contact_number"  + ") VALUES(?,?)");
            for (int i = 0; i < contacts.size(); i++) {
                ContactRecord record = (ContactRecord) contacts.get(i);
                // One compiled statement is reused for each contact, and its bindings are cleared
                // before each row.
                statement.clearBindings();
                statement.bindString(1, record.getName());
                statement.bindString(2, record.getNumber());
                statement.executeInsert();
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }
    
    /**
     * Returns every stored contact number. Duplicate numbers collapse into one entry, and the set
     * is empty, not null, when there are no rows or the read fails.
     */
    public static Set queryWhitelistNumbers(Context context) {
        Cursor cursor = null;
        SQLiteDatabase database = FilterDatabaseHelper.getReadableDb(context);
        Set set = new HashSet();
        try {
            cursor = database.rawQuery("select contact_number from whitelist", null);
            if (cursor != null && cursor.getCount() > 0) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    String number = cursor.getString(cursor.getColumnIndexOrThrow("contact_number"));
                    set.add(number);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally { 
           if (cursor != null) {
               cursor.close();
            }
        }
        return set;
    }
}
