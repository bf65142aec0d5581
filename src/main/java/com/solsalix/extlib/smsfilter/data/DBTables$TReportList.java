/*
 * Names the report_record table and its columns as string constants for building SQL and
 * ContentValues; implementing BaseColumns also brings in the _id and _count names.
 */
package com.solsalix.extlib.smsfilter.data;

import android.provider.BaseColumns;

/** 上报记录表 */
public final class DBTables$TReportList implements BaseColumns {
    public static final String TABLE_NAME = "report_record";
    public static final String NUMBER = "number";
    public static final String SMSCONTENT = "smscontent";
    public static final String REPORTTIME = "reporttime";
    public static final String UPDATETIME = "updatetime";
    /**
     * Stored in camel case as smsState; SQLite matches column names without regard to case.
     */
    public static final String SMSSTATE = "smsState";
    public static final String SUBSTATEDESC = "substatedesc";
    public static final String FLAG = "flag";
    public static final String CHANNEL = "channel";
    public static final String TRANSACTION_ID = "transactionid";
    public static final String CHECKALREADY = "checkAlready";
}
