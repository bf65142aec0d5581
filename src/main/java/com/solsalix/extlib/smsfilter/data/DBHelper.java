/*
 * Opens the app's single SQLite database through one lazily created SQLiteOpenHelper bound to the
 * application context. getWriteDb and getReadDatabase are the entry points the data classes use,
 * and each returns the helper's cached database. onCreate builds six tables with CREATE TABLE IF
 * NOT EXISTS, and it runs only when the database file does not exist yet. Because onUpgrade does
 * nothing, edits to the create methods reach only new installs.
 */
package com.solsalix.extlib.smsfilter.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solsalix.extlib.smsfilter.data.DBTables.TBlackList;
import com.solsalix.extlib.smsfilter.data.DBTables.TReportList;
import com.solsalix.extlib.smsfilter.data.DBTables.TSmsFilterList;
import com.solsalix.extlib.smsfilter.data.DBTables.TUploadSmsList;
import com.solsalix.extlib.smsfilter.data.DBTables.TUserActionList;
import com.solsalix.extlib.smsfilter.data.DBTables.TWhiteList;

public class DBHelper extends SQLiteOpenHelper {
	public final static String DB_NAME = "fdb";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases, and onUpgrade
	 * currently leaves every table as it is.
	 */
	public final static int DB_VERSION = 1;
	private static DBHelper mDBHelper;

	private DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static DBHelper getInstance(Context context) {
		if (mDBHelper == null) {
			// Holding the application context keeps the shared helper from holding on to the
			// caller's Activity.
			mDBHelper = new DBHelper(context.getApplicationContext());
		}
		return mDBHelper;
	}

	public static SQLiteDatabase getWriteDb(Context context) {
		DBHelper helper = DBHelper.getInstance(context);
		SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
		if (!sqLiteDatabase.isOpen()) {
			SQLiteDatabase.openDatabase(DBHelper.DB_NAME, null,
					SQLiteDatabase.OPEN_READWRITE);
		}
		return sqLiteDatabase;
	}

	public static SQLiteDatabase getReadDatabase(Context context) {
		DBHelper helper = DBHelper.getInstance(context);
		// This is normally the same database object as the writable one, and is opened read-only
		// only when a problem such as a full disk prevents writing.
		SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();
		if (!sqLiteDatabase.isOpen()) {
			SQLiteDatabase.openDatabase(DBHelper.DB_NAME, null,
					SQLiteDatabase.OPEN_READWRITE);
		}
		return sqLiteDatabase;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper runs this once, inside a transaction, so a failing statement leaves no
		// partly built schema.
		createBlackListTable(db);
		createWhiteListTable(db);
		createSmsFilterTable(db);
		createReportSmsTable(db);
		createUSmsTable(db);
		createUsrActionTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * 创建黑名单表
	 * @param db
	 */
	private void createBlackListTable(SQLiteDatabase db) {
		// _id is declared INTEGER PRIMARY KEY, so it aliases the rowid, and that is the id insert
		// returns in BlackListData.addBlack.
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ TBlackList.TABLE_NAME
				+ " ("
				+ TBlackList._ID
				+ " INTEGER PRIMARY KEY,"
				+ TBlackList.CONTACT_NAME
				+ " TEXT,"
				+ TBlackList.CONTACT_NUMBER
				+ " TEXT,"
				+ TBlackList.GET_NAME
				+ " TEXT,"
				+ TBlackList.GET_TYPE
				+ " TEXT,"
				+ TBlackList.ENABLED + " INTEGER DEFAULT 0);");
	}
	
	/**
	 * 创建白名单表
	 * @param db
	 */
	private void createWhiteListTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ TWhiteList.TABLE_NAME
				+ " ("
				+ TWhiteList._ID
				+ " INTEGER PRIMARY KEY,"
				+ TWhiteList.CONTACT_NAME
				+ " TEXT,"
				+ TWhiteList.CONTACT_NUMBER
				+ " TEXT,"
				+ TWhiteList.GET_NAME
				+ " TEXT,"
				+ TWhiteList.GET_TYPE
				+ " TEXT,"
				+ TWhiteList.CONTACT_TYPE + " INTEGER DEFAULT 0);");
	}

	
	/**
	 * 创建过滤列表
	 * @param db
	 */
	private void createSmsFilterTable(SQLiteDatabase db) {
		// Columns declared LONG get NUMERIC affinity in SQLite, so dates stored as numbers still
		// compare as numbers.
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ TSmsFilterList.TABLE_NAME
				+ " ("
				+ TSmsFilterList._ID
				+ " INTEGER PRIMARY KEY,"
				+ TSmsFilterList.NAME
				+ " TEXT,"
				+ TSmsFilterList.ADDRESS
				+ " TEXT,"
				+ TSmsFilterList.SIM_TYPE
				+ " INTEGER DEFAULT 0,"
				+ TSmsFilterList.BODY
				+ " TEXT,"
				+ TSmsFilterList.DATE
				+ " LONG,"
				+ TSmsFilterList.READSTATE
				+ " INTEGER DEFAULT 0,"
				+ TSmsFilterList.FILTERTYPE
				+ " INTEGER,"
				+ TSmsFilterList.FILTER_SMS_CONTENT_TYPE
				+ " INTEGER DEFAULT 0,"
				+ TSmsFilterList.GET_NAME
				+ " TEXT,"
				+ TSmsFilterList.GET_TYPE
				+ " TEXT,"
				+ TSmsFilterList.SHOP_ID
				+ " TEXT,"
				+ TSmsFilterList.REPORT_STATUS
				+ " INTEGER DEFAULT 0,"
				+ TSmsFilterList.LOCAL_REGION
				+ " TEXT"
				+ ");");
	}

	/**
	 * 创建举报记录表
	 * @param db
	 */
	private void createReportSmsTable(SQLiteDatabase db) {
		// With autoincrement, ids of deleted rows are never handed out again, unlike the plain
		// INTEGER PRIMARY KEY tables above.
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ TReportList.TABLE_NAME
				+ " ("
				+ TReportList._ID
				+ " INTEGER PRIMARY KEY autoincrement,"
				+ TReportList.CHECKALREADY
				+ " INTEGER,"
				+ TReportList.FLAG
				+ " INTEGER DEFAULT 0,"
				+ TReportList.NUMBER
				+ " TEXT,"
				+ TReportList.REPORTTIME
				+ " LONG,"
				+ TReportList.SMSCONTENT
				+ " TEXT,"
				+ TReportList.SMSSTATE
				+ " INTEGER DEFAULT 0,"
				+ TReportList.SUBSTATEDESC
				+ " TEXT,"
				+ TReportList.TRANSACTION_ID
				+ " TEXT,"
				+ TReportList.UPDATETIME
				+ " LONG,"
				+ TReportList.CHANNEL + " TEXT" + ");");
	}
	
	private void createUSmsTable(SQLiteDatabase db) {
		// Rows hold an address, a body and a date, with ids that only ever grow.
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ TUploadSmsList.TABLE_NAME
				+ " ("
				+ TUploadSmsList._ID
				+ " INTEGER PRIMARY KEY autoincrement,"
				+ TUploadSmsList.ADDR
				+ " TEXT,"
				+ TUploadSmsList.BODY
				+ " TEXT,"
				+ TUploadSmsList.DATE + " LONG);");
	}
	
	private void createUsrActionTable(SQLiteDatabase db) {
		// DATE is declared TEXT here, unlike the LONG dates in the other tables, so its values
		// compare as strings.
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ TUserActionList.TABLE_NAME
				+ " ("
				+ TUserActionList._ID
				+ " INTEGER PRIMARY KEY autoincrement,"
				+ TUserActionList.ACTION
				+ " TEXT,"
				+ TUserActionList.COUNT
				+ " INTEGER DEFAULT 0,"
				+ TUserActionList.PARAM
				+ " TEXT,"
				+ TUserActionList.TARGET
				+ " TEXT,"
				+ TUserActionList.DATE + " TEXT);");
	}
}
