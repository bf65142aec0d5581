/*
 * Static helpers for the blacklist table in the database opened by FilterDatabaseHelper. They read
 * all entries into a number-to-name map, delete rows by id, and insert one contact or many. The
 * batch insert runs inside one transaction with a single compiled statement.
 */
package com.solsalix.extlib.smsfilter.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.solsalix.extlib.smsfilter.model.ReportItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BlacklistDao {

    public static Map loadBlacklist(Context context) {

        SQLiteDatabase db = FilterDatabaseHelper.getReadableDb(context);
        Cursor c = null;
        // The map is keyed by contact_number, so duplicate numbers keep only the last name read.
        // Errors are printed, and whatever was read so far is returned; the result is never null.
        Map<String, String> blackList = new HashMap<String, String>();
        try {
            String sql = "select contact_number,contact_name from blacklist";
            c = db.rawQuery(sql, null);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    blackList.put(c.getString(c.getColumnIndexOrThrow("contact_number")), c.getString(c.getColumnIndexOrThrow("contact_name")));
                    c.moveToNext();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }

        }
        return blackList;
    }

    public static void deleteBlacklist(Context context, long[] blacklistId) {

        // Null or empty input returns before the database is touched, which also keeps the
        // substring below from cutting an empty builder.
        if (blacklistId == null || blacklistId.length <= 0) {
            return;
        }
        SQLiteDatabase db = FilterDatabaseHelper.getInstance(context).getWritableDatabase();
        StringBuilder idStr = new StringBuilder();
        for (long bid : blacklistId) {
            idStr.append("'" + bid + "',");
        }
        // Drops the trailing comma; for example, ids 3 and 7 become '3','7' inside in( ... ).
        String str = idStr.substring(0, idStr.length() - 1);
        db.execSQL("delete from blacklist where _id in( " + str + " )");

    }

    public static long insertBlacklist(Context context, String contactName, String contactNumber) {
        SQLiteDatabase db = FilterDatabaseHelper.getWritableDb(context);
        ContentValues values = new ContentValues();
        values.put("contact_name", contactName);
        values.put("contact_number", contactNumber);
        // Returns the new row id, or -1 when the insert fails.
        return db.insert("blacklist", null, values);

    }

    public static void insertBlacklistBatch(Context context, List<ReportItem> rules) {
        String tableName = "blacklist";
        SQLiteDatabase db = FilterDatabaseHelper.getWritableDb(context);
        try {
            db.beginTransaction();//手动设置开始事务
            StringBuilder sb = new StringBuilder();
            sb.append("INSERT INTO ").append(tableName).append(" (");
            sb.append("contact_name").append(",");
            sb.append("contact_number").append(")");
            sb.append(" VALUES(?,?)");

            SQLiteStatement stat = db.compileStatement(sb.toString());
            //循环添加数据
            for (int i = 0; i < rules.size(); i++) {
                ReportItem reportItem = rules.get(i);
                stat.clearBindings();
                // The item's title goes into contact_name and its content into contact_number,
                // matching the column order of the statement.
                stat.bindString(1, reportItem.getTitle());
                stat.bindString(2, reportItem.getContent());
                stat.executeInsert();
            }
            // An exception in the loop skips this line, so endTransaction rolls back every row of
            // the batch, not just the failing one.
            db.setTransactionSuccessful(); //设置事务处理成功，不设置会自动回滚不提交
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction(); //处理完成
        }

    }


}
