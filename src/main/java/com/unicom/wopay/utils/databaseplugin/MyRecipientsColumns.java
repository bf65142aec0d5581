/*
 * Constants shared by the recipients provider and its callers: the content URI, the table and
 * column names, the default order, and the SQL that creates or drops tb_recipients.
 */
package com.unicom.wopay.utils.databaseplugin;

import android.net.Uri;
import android.provider.BaseColumns;

public class MyRecipientsColumns {
	public final static String AUTHORITY = "com.unicom.pay.myrecipients";
	public final static String AUTHORITY_NFC = "com.unicom.pay.myrecipients2";
	public final static String CONTENT_TYPE = "vnd.android.cursor.dir/myrecipients";
	public final static String DATABASE_NAME = "myrecipients.db";
	public static final int DATABASE_VERSION = 1;
	public static final class Columns implements BaseColumns {
		public static Uri getUri() {
			return Uri.parse("content://" + AUTHORITY + "/myrecipients");
		}
		public final static String TABLE_NAME = "tb_recipients";
		
		public final static String NAME = "name";
		public final static String PHONE = "phone";
		public final static String PROVINCEID = "provinceid";
		public final static String PROVINCE = "province";
		public final static String CITYID = "cityid";
		public final static String CITY = "city";
		public final static String AREAID = "areaid";
		public final static String AREA = "area";
		public final static String ADDRESS = "address";
		public final static String USER = "user";
		
		/**
		 * Newest rows first, because AUTOINCREMENT ids only increase.
		 */
		public final static String DEFAULT_SORT_ORDER = _ID + " desc";
		/**
		 * Projection listing every column in table order, which searchReceiver reads by name.
		 */
		public static String[] columns = {_ID,NAME,PHONE,PROVINCEID,PROVINCE,CITYID,CITY,AREAID,AREA,ADDRESS,USER};
		
		public final static String DROP_TABLE = "DROP TABLE IF EXISTS "+ TABLE_NAME;
		/**
		 * CHAR columns get TEXT affinity in SQLite, so values are stored as text with no length
		 * limit. Existing databases only pick up a changed schema once DATABASE_VERSION is raised,
		 * and that upgrade drops every stored row.
		 */
		public final static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
				_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
				NAME + " CHAR,"+
				PHONE + " CHAR,"+
				PROVINCEID + " CHAR,"+
				PROVINCE + " CHAR,"+
				CITYID + " CHAR,"+
				CITY + " CHAR,"+
				AREAID + " CHAR,"+
				AREA + " CHAR,"+
				ADDRESS + " CHAR, "+
				USER + " CHAR " +
				");";

	}
}
