/*
 * Opens the app's SQLite database named fdb at schema version 1 and creates the blacklist,
 * whitelist, filterlist, report_record, usms and ubdata tables. A single helper, bound to the
 * application context, backs the static getWritableDb and getReadableDb accessors. The DAOs and
 * loaders call those accessors, so all of them share one underlying database object.
 */
package com.solsalix.extlib.smsfilter.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class FilterDatabaseHelper extends SQLiteOpenHelper {

    private static FilterDatabaseHelper instance;

    private FilterDatabaseHelper(Context context) {
        super(context, "fdb", null, 1);
    }

    /**
     * Created lazily without synchronization. Holding the application context instead of the
     * caller's means an activity passed in is not kept alive by the singleton.
     */
    public static FilterDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new FilterDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    public static SQLiteDatabase getWritableDb(Context context) {
        FilterDatabaseHelper instance = getInstance(context);
        // The first open of the file runs onCreate to build the tables; later calls return the
        // same open database.
        SQLiteDatabase db = instance.getWritableDatabase();
        if (!db.isOpen()) {

            SQLiteDatabase.openDatabase("fdb", null, 0);
        }

        return db;
    }

    /**
     * Works like getWritableDb but goes through getReadableDatabase, which returns the writable
     * database unless it cannot be opened for writing.
     */
    public static SQLiteDatabase getReadableDb(Context context) {
        FilterDatabaseHelper instance = getInstance(context);
        SQLiteDatabase db = instance.getReadableDatabase();
        if (!db.isOpen()) {

            SQLiteDatabase.openDatabase("fdb", null, 0);
        }

        return db;
    }

    /**
     * Runs only when the fdb file has no schema yet, and IF NOT EXISTS keeps each statement
     * harmless if a table already exists. Columns added here do not reach existing installs,
     * because the version stays 1 and onUpgrade is empty.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
        //黑名单表
        db.execSQL("CREATE TABLE IF NOT EXISTS blacklist (" +
                "_id INTEGER PRIMARY KEY," +
                "contact_name TEXT," +
                "contact_number TEXT," +
                "name TEXT," +
                "type TEXT," +
                "enabled INTEGER DEFAULT 0);");

        //白名单表
        db.execSQL("CREATE TABLE IF NOT EXISTS whitelist (" +
                "_id INTEGER PRIMARY KEY," +
                "contact_name TEXT," +
                "contact_number TEXT," +
                "name TEXT," +
                "type TEXT," +
                "contact_type INTEGER DEFAULT 0);");

        //拦截记录
        db.execSQL("CREATE TABLE IF NOT EXISTS filterlist (" +
                "_id INTEGER PRIMARY KEY," +
                "name TEXT," +
                "address TEXT," +
                "sim_type INTEGER DEFAULT 0," +
                "body TEXT," +
                "date LONG," +
                "readstate INTEGER DEFAULT 0," +
                "filtertype INTEGER," +
                "submitstate INTEGER DEFAULT 0," +
                "get_name TEXT," +
                "get_type TEXT," +
                "shopid TEXT," +
                "rstatus INTEGER DEFAULT 0," +
                "region TEXT);");

        //举报记录表
        db.execSQL("CREATE TABLE IF NOT EXISTS report_record (" +
                "_id INTEGER PRIMARY KEY autoincrement," +
                "checkAlready INTEGER," +
                "flag INTEGER DEFAULT 0," +
                "number TEXT," +
                "reporttime LONG," +
                "smscontent TEXT," +
                "smsState INTEGER DEFAULT 0," +
                "substatedesc TEXT," +
                "transactionid TEXT," +
                "updatetime LONG," +
                "channel TEXT);");

        //用户短信表
        db.execSQL("CREATE TABLE IF NOT EXISTS usms (" +
                "_id INTEGER PRIMARY KEY autoincrement," +
                "addr TEXT," +
                "body TEXT," +
                "date LONG);");
        //用户数据行为表
        db.execSQL("CREATE TABLE IF NOT EXISTS ubdata (" +
                "_id INTEGER PRIMARY KEY autoincrement," +
                "action TEXT," +
                "ecount INTEGER DEFAULT 0," +
                "param TEXT," +
                "target TEXT," +
                "date TEXT);");

    }

    /**
     * Never invoked while the version passed to the constructor stays 1.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
