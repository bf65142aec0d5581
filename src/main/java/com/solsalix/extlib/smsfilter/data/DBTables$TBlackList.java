package com.solsalix.extlib.smsfilter.data;

import android.provider.BaseColumns;

/** 黑名单表 */
public final class DBTables$TBlackList implements BaseColumns {
    /** 表名 */
    public static final String TABLE_NAME = "blacklist";
    /** 状态 */
    public static final String ENABLED = "enabled";
    /** 类型 */
    public static final String GET_TYPE = "type";
    /** 联系人姓名 */
    public static final String CONTACT_NAME = "contact_name";
    /** 联系人号码 */
    public static final String CONTACT_NUMBER = "contact_number";
    /** 姓名 */
    public static final String GET_NAME = "name";

}
