/*
 * Names the usms table, whose sender column is addr rather than the filter table's address.
 */
package com.solsalix.extlib.smsfilter.data;

import android.provider.BaseColumns;

/** 上传短信表 */
public final class DBTables$TUploadSmsList implements BaseColumns {
    public static final String TABLE_NAME = "usms";
    public static final String ADDR = "addr";
    public static final String BODY = "body";
    public static final String DATE = "date";
}
