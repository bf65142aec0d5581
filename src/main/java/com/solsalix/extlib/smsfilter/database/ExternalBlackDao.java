/*
 * Applies a list of change records to the black table of a private app database, and reads that
 * table's numbers back as a set. syncBlackList and loadBlackNumbers each open the database
 * themselves and close it when done, so they share no connection.
 */
package com.solsalix.extlib.smsfilter.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solsalix.extlib.smsfilter.model.ListItem;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ExternalBlackDao {

    public static void syncBlackList(Context context, List<ListItem> resultArray) {

        SQLiteDatabase sdb = null;
        try {
            sdb = context.openOrCreateDatabase("gongxinweishi.db",
                    Context.MODE_PRIVATE, null);
            String sqlAdd = null;
            ContentValues values = null;
            String sqlDel = null;
            for (ListItem item : resultArray) {
                String type = item.getAction();
                String number = item.getNumber();
                String name = item.getName();
                // NEW inserts, MOD rewrites the row with the same number, DEL removes it, and any
                // other action is skipped. A null action throws here, and the catch below ends the
                // loop.
                if (type.equals("NEW")) {
                    if (sqlAdd == null) {
                        sqlAdd = "insert into black(number,name) values(?,?)";
                    }
                    sdb.execSQL(sqlAdd, new Object[]{number, name});
                } else if (type.equals("MOD")) {
                    if (values == null) {
                        values = new ContentValues();
                    }
                    values.put("number", number);
                    values.put("name", name);
                    // If no row has this number, the update touches nothing and no row is added.
                    sdb.update("black", values, "number=?", new String[]{number});
                } else if (type.equals("DEL")) {
                    if (sqlDel == null) {
                        sqlDel = "delete from black where number=?";
                    }
                    sdb.execSQL(sqlDel, new Object[]{number});
                }
            }
        } catch (Exception e) {
            // No transaction is used, so a failure partway keeps every change made before it.
            e.printStackTrace();
        } finally {
            if (sdb != null) {
                sdb.close();
            }
        }
    }

    public static Set<String> loadBlackNumbers(Context context) {
        // A HashSet holds each number once, even if the table has duplicates.
        Set<String> blackNumbers = new HashSet<String>();
        SQLiteDatabase sdb = context.openOrCreateDatabase("gongxinweishi.db",
                Context.MODE_PRIVATE, null);
        Cursor cursor = sdb.rawQuery("select number from black", null);
        if (cursor != null) {
            // On an empty result, moveToFirst leaves the cursor after the last row, so the loop
            // body never runs.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                String number = cursor.getString(cursor.getColumnIndexOrThrow("number"));
                blackNumbers.add(number);
            }
            cursor.close();
        }
        sdb.close();
        return blackNumbers;
    }
}
