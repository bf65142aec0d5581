/*
 * Names the filterlist table and its columns for filtered messages; BaseColumns supplies _id and
 * _count.
 */
package com.solsalix.extlib.smsfilter.data;

import android.provider.BaseColumns;

/** 过滤短信表 */
public final class DBTables$TSmsFilterList implements BaseColumns {
    public static final String TABLE_NAME = "filterlist";
    public static final String ADDRESS = "address";
    public static final String BODY = "body";
    public static final String DATE = "date";
    public static final String READSTATE = "readstate";
    public static final String FILTERTYPE = "filtertype";
    public static final String REPORT_STATUS = "rstatus";
    /**
     * The column here is get_name, while NAME below is the separate name column, so a row holds
     * both.
     */
    public static final String GET_NAME = "get_name";
    public static final String GET_TYPE = "get_type";
    public static final String NAME = "name";
    /**
     * The constant name differs from its value: the column itself is submitstate.
     */
    public static final String FILTER_SMS_CONTENT_TYPE = "submitstate";
    public static final String SIM_TYPE = "sim_type";
    public static final String SHOP_ID = "shopid";
    public static final String LOCAL_REGION = "region";

}
