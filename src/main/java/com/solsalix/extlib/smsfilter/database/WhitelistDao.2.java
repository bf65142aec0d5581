package com.solsalix.extlib.smsfilter.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.solsalix.extlib.smsfilter.model.ContactRecord;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class WhitelistDao {
    
    /**
     * Adds one whitelist row and returns its new row id, or -1 when SQLiteDatabase.insert fails.
     */
    public static long insertContact(Context context, String name, String number) {
        SQLiteDatabase database = FilterDatabaseHelper.getWritableDb(context);
        ContentValues values = new ContentValues();
        values.put("contact_name", name);
        values.put("contact_number", number);
        return database.insert("whitelist", null, values);
    }
    
    /**
     * Each element must be a ContactRecord. All rows share one transaction, so if any cast, bind
     * or insert throws, setTransactionSuccessful is skipped and endTransaction rolls back the
     * whole batch. bindString rejects a null name or number, which also rolls back the batch.
     */
    public static void insertContacts(Context context, List contacts) {
        SQLiteDatabase database = FilterDatabaseHelper.getWritableDb(context);
        try {
            database.beginTransaction();
            SQLiteStatement statement = database.compileStatement("INSERT INTO " + "whitelist" + " (" + "contact_name" 
                    + "," + "contact_number"  + ") VALUES(?,?)");
            for (int i = 0; i < contacts.size(); i++) {
                ContactRecord record = (ContactRecord) contacts.get(i);
                // One compiled statement serves every row, so the previous row's values are
                // cleared before binding.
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
     * Duplicate numbers collapse into one entry. On a query error the numbers read so far are
     * returned, so the result is never null but may be empty.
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
           // The cursor is closed on both the success and the error path.
           if (cursor != null) {
               cursor.close();
            }
        }
        return set;
    }
}
