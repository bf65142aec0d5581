/*
 * Constants for the tb_trans_contacts table, which is stored in wopay.db and served under the
 * useraccount authority: the content URI, the column names, the default order, and the create and
 * drop SQL.
 */
package com.unicom.wopay.utils.databaseplugin;

import android.net.Uri;
import android.provider.BaseColumns;

public class MyUserAccountColumns {
	public final static String AUTHORITY = "com.unicom.pay.useraccount";
	public final static String AUTHORITY_NFC = "com.unicom.pay.useraccount2";
	public final static String CONTENT_TYPE = "vnd.android.cursor.dir/useraccount";
	public final static String DATABASE_NAME = "wopay.db";
	/**
	 * Raising this makes the provider's onUpgrade drop and recreate tb_trans_contacts, which loses
	 * all stored rows.
	 */
	public static final int DATABASE_VERSION = 4;

	public static final class Columns implements BaseColumns {
		public static Uri getUri() {
			return Uri.parse("content://" + AUTHORITY + "/useraccount");
		}
		
		public final static String TABLE_NAME = "tb_trans_contacts";
		public final static String USER_NUMBER = "userNo";
		public final static String CONTACTS = "contacts";
		public final static String USER_NAME = "userName";

		
		/**
		 * Oldest rows first, unlike the provider's own fallback order of _id DESC.
		 */
		public final static String DEFAULT_SORT_ORDER = _ID +" asc";
		public static String[] columns = {_ID,USER_NUMBER,CONTACTS,USER_NAME};
		
		public final static String DROP_TABLE = "DROP TABLE IF EXISTS "+ TABLE_NAME;
		/**
		 * In SQLite, VARCHAR(30) only sets TEXT affinity; the length of 30 is not enforced.
		 */
		public final static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
				_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
				USER_NUMBER + " VARCHAR(30)," +
				CONTACTS + " VARCHAR(30),"+
				USER_NAME + " VARCHAR(30)"+
				");";

	}
}
