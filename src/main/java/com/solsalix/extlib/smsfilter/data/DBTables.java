/*
 * Holds the table and column names as constants shared by DBHelper's CREATE statements and the
 * data-access classes. Each nested class implements BaseColumns, which supplies _ID ("_id"), the
 * primary key of every table. Because the schema strings are built from these constants, renaming
 * one changes the column for new databases only, since existing files keep the columns they were
 * created with.
 */
package com.solsalix.extlib.smsfilter.data;

import android.provider.BaseColumns;

public class DBTables {
	/**
	 * Columns of the blacklist table that BlackListData reads and writes.
	 */
	public static final class TBlackList implements BaseColumns {
		public final static String TABLE_NAME = "blacklist";
		public final static String CONTACT_NAME = "contact_name";
		public final static String CONTACT_NUMBER = "contact_number";
		/**
		 * 缓存服务端的名称
		 */
		public final static String GET_NAME = "name";
		/**
		 * 缓存服务端的类型
		 */
		public final static String GET_TYPE = "type";
		/**
		 * Created as INTEGER with a default of 0.
		 */
		public final static String ENABLED = "enabled";
	}
	
	public static final class TWhiteList implements BaseColumns {
		public final static String TABLE_NAME = "whitelist";
		public final static String CONTACT_NAME = "contact_name";
		public final static String CONTACT_NUMBER = "contact_number";
		/**
		 * 缓存服务端的名称
		 */
		public final static String GET_NAME = "name";
		/**
		 * 缓存服务端的类型
		 */
		public final static String GET_TYPE = "type";
		/**
		 * Created as INTEGER with a default of 0.
		 */
		public final static String CONTACT_TYPE = "contact_type";
		public final static String ENABLED = "enabled";
	}

	public static final class TSmsFilterList implements BaseColumns {

		public final static String TABLE_NAME = "filterlist";
		public final static String NAME = "name";
		public final static String ADDRESS = "address";
		public final static String SIM_TYPE = "sim_type";
		public final static String BODY = "body";
		public final static String DATE = "date";
		public final static String READSTATE = "readstate";
		public final static String FILTERTYPE = "filtertype";
		/**
		 * The SQL column is named "submitstate"; the code reaches it through this constant name.
		 */
		public final static String FILTER_SMS_CONTENT_TYPE = "submitstate";
		/**
		 * 缓存服务端的信息
		 */
		public final static String GET_NAME = "get_name";
		/**
		 * This table's column is "get_type", while the black and white lists use "type".
		 */
		public final static String GET_TYPE = "get_type";
		public final static String SHOP_ID = "shopid";
		/**
		 * Created as INTEGER with a default of 0.
		 */
		public final static String REPORT_STATUS = "rstatus";
		/**
		 * 手机号的地域区号
		 */
		public final static String LOCAL_REGION = "region";
	}
	
	/**
	 * 用户操作记录
	 *
	 */
	public static final class TUserActionList implements BaseColumns {
		public final static String TABLE_NAME = "ubdata";
		public final static String ACTION = "action";
		public final static String PARAM = "param";
		public final static String TARGET = "target";
		public final static String DATE = "date";
		/**
		 * The SQL column is "ecount", created with a default of 0.
		 */
		public final static String COUNT = "ecount";
	}

	public static final class TReportList implements BaseColumns {

		public final static String TABLE_NAME = "report_record";
		/**
		 * 是否已经上报
		 */
		public final static String CHECKALREADY = "checkAlready";
		public final static String FLAG = "flag";
		public final static String NUMBER = "number";
		public final static String REPORTTIME = "reporttime";
		public final static String SMSCONTENT = "smscontent";
		/**
		 * Mixed case is harmless because SQLite matches column names without regard to case.
		 */
		public final static String SMSSTATE = "smsState";
		public final static String SUBSTATEDESC = "substatedesc";
		public final static String TRANSACTION_ID = "transactionid";
		public final static String UPDATETIME = "updatetime";
		public final static String CHANNEL = "channel";
	}
	
	public static final class TUploadSmsList implements BaseColumns {

		/**
		 * Columns of the usms table, which DBHelper creates with an autoincrement _id.
		 */
		public final static String TABLE_NAME = "usms";
		public final static String ADDR = "addr";
		public final static String DATE = "date";
		public final static String BODY = "body";
	}
	
	
}
