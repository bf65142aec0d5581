/*
 * Holds the table and column name strings the DAOs use to build queries, with one nested class per
 * table created in DbHelper. Each nested class implements BaseColumns, which brings in _ID and
 * _COUNT. The strings must stay equal to the column names in DbHelper's CREATE TABLE statements,
 * or queries fail at run time.
 */
package com.velroto.reverselookup.db;

import android.provider.BaseColumns;

/**
 * 
 * @ClassName: TableContract
 * @Description: 创建表的契约类
 */
public final class TableContract {
	
	/**
	 * Columns of the mark table, read and written by MarkDao.
	 */
	public static final class MarkColumns implements BaseColumns{
		
		public static final String TABLE_NAME = "mark";
		
		public static final String COL_ID = BaseColumns._ID;
		public static final String COL_TELNUMBER = "telnumber";
		public static final String COL_SIGNNAME = "signname";
		public static final String COL_MARKICON = "markicon";
		public static final String COL_DATETIME = "datetime";
		public static final String COL_ISTAG = "istag";
	}
	
	/**
	 * COL_ID here is the text id column, not BaseColumns._ID, because the tag table is created
	 * without an _id column.
	 */
	public static final class TagColumns implements BaseColumns{
		
		public static final String TABLE_NAME = "tag";
		
		public static final String COL_ID = "id";
		public static final String COL_NAME = "name";
		
	}
	
	/**
	 * Names for the telephone table used by TelephoneDao. pNumber groups rows under one owning
	 * number.
	 */
	public static final class TelephoneColumns implements BaseColumns{
		
		public static final String TABLE_NAME = "telephone";
		
		public static final String COL_ID = BaseColumns._ID;
		public static final String COL_PNUMBER = "pNumber";
		public static final String COL_MARKICON = "markicon";
		public static final String COL_TELNUM = "telnum";
		public static final String COL_TEL_DESC = "teldesc";
		public static final String COL_TEL_TYPE = "teltype";
		public static final String COL_TEL_RANK = "telrank";
		public static final String COL_FLAG = "flag";
	}
	
	/**
	 * Names for the incoming table. COL_SERVER_ID maps to the column literally called id, which is
	 * separate from the _id primary key.
	 */
	public static final class IncomingColumns implements BaseColumns{
		
		public static final String TABLE_NAME = "incoming";
		
		public static final String COL_ID = BaseColumns._ID;
		/** 手机号码 */
		public static final String COL_TELNUMBER = "telnumber";
		/** 数据库中的ID */
		public static final String COL_SERVER_ID = "id";
		
		public static final String COL_CAT_IDS = "catids";
		
		public static final String COL_CAT_NAMES = "catnames";
		/** 名称 */
		public static final String COL_NAME = "name";
		/** 号码标识 */
		public static final String COL_TEL_DESC = "teldesc";
		public static final String COL_LOC = "loc";
		public static final String COL_TEL_TYPE = "teltype";
		public static final String COL_LOGO = "logo";
		public static final String COL_TEL_RANK = "telrank";
		public static final String COL_TYPE = "type";
		public static final String COL_NUM = "num";
		public static final String COL_HIGH_RISK = "highrisk";
		public static final String COL_CITY_NAME = "cityname";
		public static final String COL_DIST_NAME = "distname";
		public static final String COL_IMAGE = "image";
		public static final String COL_ADDR = "addr";
		public static final String COL_WEB = "web";
		public static final String COL_INTRO = "intro";
		public static final String COL_URL = "url";
		
		public static final String COL_DATETIME = "datetime";
	}
	
	/**
	 * Names for the custom table, keyed by pNumber like telephone.
	 */
	public static final class CustomColumns implements BaseColumns{
		
		public static final String TABLE_NAME = "custom";
		
		public static final String COL_ID = BaseColumns._ID;
		public static final String COL_PNUMBER = "pNumber";
		public static final String COL_TITLE = "title";
		public static final String COL_SUBTITLE = "subtitle";
		public static final String COL_ICON = "icon";
		public static final String COL_URL = "url";
		
		
	}
	
}
