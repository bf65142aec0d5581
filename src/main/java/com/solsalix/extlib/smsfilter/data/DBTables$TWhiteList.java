/*
 * Names the whitelist table; its column values match the blacklist table's, with contact_type
 * added.
 */
package com.solsalix.extlib.smsfilter.data;

import android.provider.BaseColumns;

/** 白名单表 */
public final class DBTables$TWhiteList implements BaseColumns{
    public static final String TABLE_NAME = "whitelist";
    /** 状态 */
    public static final String ENABLED = "enabled";
    /** 类型 */
    public static final String GET_TYPE = "type";
    /** 联系人类型 */
    public static final String CONTACT_TYPE = "contact_type";
    /** 联系人姓名 */
    public static final String CONTACT_NAME = "contact_name";
    /** 联系人号码 */
    public static final String CONTACT_NUMBER = "contact_number";
    /** 姓名 */
    public static final String GET_NAME = "name";
}
