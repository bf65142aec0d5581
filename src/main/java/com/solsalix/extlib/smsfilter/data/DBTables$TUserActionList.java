/*
 * Names the ubdata table for user action records; BaseColumns adds _id and _count.
 */
package com.solsalix.extlib.smsfilter.data;

import android.provider.BaseColumns;

/** 用户行为数据 */
public final class DBTables$TUserActionList implements BaseColumns {
    public static final String TABLE_NAME = "ubdata";
    public static final String ACTION = "action";
    public static final String TARGET = "target";
    public static final String DATE = "date";
    /**
     * The column is ecount, separate from the inherited _count.
     */
    public static final String COUNT = "ecount";
    public static final String PARAM = "param";
}
