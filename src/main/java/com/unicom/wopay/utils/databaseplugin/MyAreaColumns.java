/*
 * Holds the names, schema SQL and content URI for the area database table that
 * MyAreaPluginProvider serves. Each area row holds an area code, a name and its parent's code.
 */
package com.unicom.wopay.utils.databaseplugin;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 地区数据库设计
 */
public class MyAreaColumns {
	public static final String DATABASE_NAME = "myarea_new.db";
	public static final int DATABASE_VERSION = 1;
	public static final String AUTHORITY = "com.unicom.pay.myarea";
	public static final String AUTHORITY_NFC = "com.unicom.pay.myarea2";
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/myarea";
	
	public static final class Columns implements BaseColumns {
		public static final String TABLE_NAME = "tb_area";
		public static final String ID = "id";											//地区代码
		public static final String AREANAME = "areaname";								//地区
		public static final String PARENTID = "parentid";								//父地区	
		/**
		 * Projection order is _id, id, areaname, parentid. The array is not final, so any code can
		 * replace it.
		 */
		public static String[] columns = {BaseColumns._ID,ID,AREANAME,PARENTID};
		public static final String DEFAULT_SORT_ORDER = "_id asc ";
		/**
		 * All three data columns are typed CHAR, so SQLite stores the codes with text affinity.
		 */
		public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
				+ " (" + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ ID + " CHAR,"
				+ AREANAME + " CHAR,"
				+ PARENTID + " CHAR  "
				+ ");";
		public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

		public static Uri getUri() {
			return Uri.parse("content://" + getAuthority() + "/myarea");
		}

		public static String getAuthority() {
			return AUTHORITY;
		}
	}
}
