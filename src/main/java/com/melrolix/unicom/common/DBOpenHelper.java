/*
 * Opens or creates unicommobile_basic.db at schema version 1 and creates all six tables when the
 * file is first made.
 */
package com.melrolix.unicom.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The program's SQLite database: menu site maps, adverts, favourites, account summaries, recently used menus
 * and pushed messages.
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	public DBOpenHelper(Context context) {
		// No cursor factory. onUpgrade runs only when this version number grows past the stored
		// one.
		super(context, "unicommobile_basic.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only when the database does not exist yet, so editing these statements
		// leaves existing installs unchanged. The tables have no keys or constraints, so repeated
		// inserts store duplicate rows; JSON bodies go in blob columns.
		db.execSQL("create table unicommobile_basic_menudata(usermobile text, version text, jsoncontent blob)");
		db.execSQL("create table unicommobile_basic_advertisedata(provinceCode text, cityCode text, jsoncontent blob)");
		db.execSQL("create table unicommobile_basic_collectiondata(usermobile text, menuid text)");
		db.execSQL("create table unicommobile_basic_accountinfolistdata(usermobile text, name text, value text, url text)");
		db.execSQL("create table unicommobile_basic_historydata(menuid text, time integer)");
		db.execSQL("create table unicommobile_push_message(id text, phone text, msgtype text, title text, content text, url text, time text, readstatus text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
