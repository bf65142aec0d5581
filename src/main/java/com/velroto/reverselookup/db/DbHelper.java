/*
 * Creates and migrates the app's SQLite file through the SQLiteOpenHelper callbacks. The framework
 * calls onCreate for a new file and onUpgrade when the stored version is below DB_VERSION. Both
 * routes end with the same five tables: tag, mark, incoming, telephone and custom. The private
 * static helpers only issue DDL and seed rows on the database handed to them by those callbacks,
 * so they run inside the transaction SQLiteOpenHelper opens around each callback. Table and column
 * names here must match the strings in TableContract that the DAOs query.
 */
package com.velroto.reverselookup.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DbHelper extends SQLiteOpenHelper {

	private final static String TAG = DbHelper.class.getSimpleName();
	
	private static final String DB_NAME = "telcheck.db";
	/**
	 * Passed to the superclass as the schema version. Raising it makes the framework call
	 * onUpgrade with the old stored number, so each raise needs a matching case in that switch.
	 */
	private static int DB_VERSION = 4;
	
	public DbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A new file has no tables, so the full schema is built directly, already including the
		// slogan and istag columns that onUpgrade adds by migration.
		Log.e(TAG,"onCreate version="+DB_VERSION);
		createAllTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.e(TAG, "onUpgrade oldVersion="+oldVersion+"---newVersion="+newVersion);
		
		// Case 2 falls through into case 3; the other cases run only the step for their own oldVersion.
		switch (oldVersion) {
		
		// A version 1 file is rebuilt from scratch, so its saved marks and cached lookups are
		// lost. createAllTables already includes slogan and istag, so no later case is needed and
		// the break is enough.
		case 1:
			resetTables(db);
			break;
		// Example: from 2 to 4 this creates incoming and custom, adds slogan, then falls into case
		// 3 for the tag table and mark.istag. From 3, only that last step runs.
		case 2:
			createIncomingAndCustomTables(db);
			db.execSQL("alter table incoming add slogan VARCHAR(40)");
		case 3:
			addTagsAndIstag(db);
		// Any other old version, such as one above 3, changes nothing.
		default:
			break;
		}
	}
	
	/** 创建incoming和自定义表 */
	private static void createIncomingAndCustomTables(SQLiteDatabase db){
		// incoming is dropped and rebuilt without slogan, which the caller adds right after.
		// custom is created with no drop before it.
		db.execSQL("DROP TABLE IF EXISTS incoming");
		db.execSQL("CREATE TABLE incoming(_id Integer primary key autoincrement,telnumber VARCHAR(20),"
				+ "id VARCHAR(50),catids VARCHAR(20),catnames VARCHAR(80),name VARCHAR(40),"
				+ "teldesc VARCHAR(40),loc VARCHAR(40),logo VARCHAR(40),teltype INTEGER,"
				+ "type VARCHAR(40),num INTEGER,telrank INTEGER,highrisk INTEGER,"
				+ "cityname VARCHAR(20),distname VARCHAR(20),image VARCHAR(40),addr VARCHAR(100), web VARCHAR(80),"
				+ "intro VARCHAR(100),url VARCHAR(40),datetime INTEGER)");
		
		db.execSQL("CREATE TABLE custom(_id Integer primary key autoincrement,"
				+ "pNumber VARCHAR(20),title VARCHAR(20),subtitle VARCHAR(30),"
				+ "icon VARCHAR(40),url VARCHAR(40))");
	}
	
	/**
	 * Drops sign, mark and incoming, then hands off to createAllTables, which drops and recreates
	 * every current table, so the result matches a fresh onCreate.
	 */
	private static void resetTables(SQLiteDatabase db){
		db.execSQL("DROP TABLE IF EXISTS sign");
		db.execSQL("DROP TABLE IF EXISTS mark");
		db.execSQL("DROP TABLE IF EXISTS incoming");
		createAllTables(db);
	}
	
	private static void createAllTables(SQLiteDatabase db){
		// The drops come first so this also works on a file that already holds some of these
		// tables.
		db.execSQL("DROP TABLE IF EXISTS tag");
		db.execSQL("DROP TABLE IF EXISTS mark");
		db.execSQL("DROP TABLE IF EXISTS custom");
		db.execSQL("DROP TABLE IF EXISTS telephone");
		db.execSQL("DROP TABLE IF EXISTS incoming");
		// The tag table has no _id column and its id is text. Eight fixed rows with ids '1' to '8'
		// are seeded below, the same set addTagsAndIstag writes.
		db.execSQL("CREATE TABLE tag(name VARCHAR(30),id VARCHAR(20))");
		db.execSQL("insert into tag (name,id) values ('广告推销','1')");
		db.execSQL("insert into tag (name,id) values ('骚扰电话','2')");
		db.execSQL("insert into tag (name,id) values ('诈骗电话','3')");
		db.execSQL("insert into tag (name,id) values ('快递物流','4')");
		db.execSQL("insert into tag (name,id) values ('外卖送餐','5')");
		db.execSQL("insert into tag (name,id) values ('房产中介','6')");
		db.execSQL("insert into tag (name,id) values ('保险理财','7')");
		db.execSQL("insert into tag (name,id) values ('手动输入','8')");
		// istag is written as 0 by MarkDao.saveMark and set to 1 by MarkDao.markAsTagged.
		db.execSQL("CREATE TABLE mark(_id Integer primary key autoincrement,telnumber VARCHAR(20),"
				+ "signname VARCHAR(40),markicon VARCHAR(40),datetime INTEGER, istag INTEGER)");
		db.execSQL("CREATE TABLE incoming(_id Integer primary key autoincrement,telnumber VARCHAR(20),"
				+ "id VARCHAR(50),catids VARCHAR(20),catnames VARCHAR(80),name VARCHAR(40),"
				+ "teldesc VARCHAR(40),loc VARCHAR(40),logo VARCHAR(40),teltype INTEGER,"
				+ "type VARCHAR(40),num INTEGER,telrank INTEGER,highrisk INTEGER,"
				+ "cityname VARCHAR(20),distname VARCHAR(20),image VARCHAR(40),addr VARCHAR(100), web VARCHAR(80),"
				+ "intro VARCHAR(100),url VARCHAR(40), slogan VARCHAR(40), datetime INTEGER)");
		db.execSQL("CREATE TABLE telephone(_id Integer primary key autoincrement,pNumber VARCHAR(20),"
				+ "telnum VARCHAR(20),teldesc VARCHAR(40),teltype INTEGER,telrank INTEGER,flag VARCHAR(40))");
		db.execSQL("CREATE TABLE custom(_id Integer primary key autoincrement,pNumber VARCHAR(20),"
				+ "title VARCHAR(20),subtitle VARCHAR(30),icon VARCHAR(40),url VARCHAR(40))");
	}
	
	/**
	 * Rebuilds tag with the same eight seed rows as createAllTables and adds the istag column to
	 * mark. Mark rows already present get NULL in that column, not 0.
	 */
	private static void addTagsAndIstag(SQLiteDatabase db){
		Log.e(TAG, "onUpgrade");
		db.execSQL("DROP TABLE IF EXISTS tag");
		db.execSQL("CREATE TABLE tag(name VARCHAR(30),id VARCHAR(20))");
		db.execSQL("insert into tag (name,id) values ('广告推销','1')");
		db.execSQL("insert into tag (name,id) values ('骚扰电话','2')");
		db.execSQL("insert into tag (name,id) values ('诈骗电话','3')");
		db.execSQL("insert into tag (name,id) values ('快递物流','4')");
		db.execSQL("insert into tag (name,id) values ('外卖送餐','5')");
		db.execSQL("insert into tag (name,id) values ('房产中介','6')");
		db.execSQL("insert into tag (name,id) values ('保险理财','7')");
		db.execSQL("insert into tag (name,id) values ('手动输入','8')");
		db.execSQL("alter table mark add istag INTEGER");
	}
}
