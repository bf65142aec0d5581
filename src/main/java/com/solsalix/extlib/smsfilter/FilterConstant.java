/*
 * Holds the shared string constants for SMS filtering: database and encrypted file names, the
 * default black and white table names, a channel name, and action and extra keys.
 */
package com.solsalix.extlib.smsfilter;

public class FilterConstant {
	
	public static final String GXWS_DB = "gongxinweishi.db";
	public static final String TEMP_DB_ENC = "temp.enc";
	public static final String DB_ENC = "db.enc";
	
	public static final String DEFALUT_BLACK_TABLE = "black";
	public static final String DEFALUT_WHITE_TABLE = "white";
	
	public static final String SMS_FILTER_CHANNEL = "filterch";
	
	/**
	 * Action strings use the package name as a prefix.
	 */
	public static final String ACTION_CHECK_LOAD_ENGINE = "com.solsalix.extlib.smsfilter.load.engine";
	public static final String ACTION_UPDATE_ENGINE = "com.solsalix.extlib.smsfilter.update.engine";
	
	/**
	 * Has the same value as EXTRA_UPDATE_BLACKLIST, so either key reads and writes the same extra.
	 */
	public static final String EXTRA_UPDATE = "ublack";
	public static final String EXTRA_UPDATE_BLACKLIST = "ublack";
	public static final String EXTRA_UPDATE_WHITELIST = "uwhite";
	public static final String EXTRA_UPDATE_RULE = "urule";
	
	public static final String ACTION_UPDATE_CONTACTS = "com.solsalix.extlib.smsfilter.update.contacts";
	
	public static final String ACTION_HAS_NEW_FILTERSMS = "com.solsalix.extlib.smsfilter.new.filter";
	
}
