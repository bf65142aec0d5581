/*
 * Opens icc.db and creates two identical chat and robot table pairs. One pair has no prefix and
 * the other has the shop_ prefix, so the two services keep separate histories. Only the robot
 * tables have a sendState column.
 */
package com.garvalor.icc.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 客服聊天记录库：人工会话chat与机器人会话robot，导购的shop_chat与shop_robot。
 */
public class DBOpenHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "icc.db";
	private static final int DB_VERSION = 1;

	public DBOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String prefix : new String[] { "", "shop_" }) {
			db.execSQL("create table if not exists " + prefix
					+ "chat (id varchar(20), style integer, content text, date varchar(30))");
			db.execSQL("create table if not exists " + prefix
					+ "robot (id varchar(20), style integer, content text, date varchar(30), sendState varchar(2))");
		}
	}

	/**
	 * Rerunning onCreate only adds tables that are missing, because every statement uses if not
	 * exists; existing tables, columns and rows stay unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}
}
