/*
 * SQLite helper for one table whose columns are generated in onCreate. An upgrade drops the table
 * with all its rows, then recreates it.
 */
package com.unicom.wopay.utils.databaseplugin;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 路由表 tb_verroundte：每行为初始化应答的一行，列名为 "_" + param_id (_201101 .. _201124)
 */
public class RouteDbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "wopay_route.db";

	public RouteDbHelper(Context context) {
		// Schema version 1; raising it triggers onUpgrade.
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS tb_verroundte (_id INTEGER PRIMARY KEY AUTOINCREMENT");
		// Adds 24 columns, _201101 to _201124 inclusive, all TEXT, after the autoincrement _id.
		for (int i = 201101; i <= 201124; i++) {
			sql.append(", _").append(i).append(" TEXT");
		}
		db.execSQL(sql.append(")").toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS tb_verroundte");
		onCreate(db);
	}
}
