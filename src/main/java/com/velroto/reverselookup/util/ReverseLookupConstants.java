/*
 * Gathers the reverse-lookup component's fixed strings: an SDK directory, page URLs, an API base
 * URL with relative endpoint paths, package names, keys, integer type codes and Chinese label
 * arrays for option lists and menus. It also holds mutable static fields for credentials and
 * runtime settings, so it acts as shared process-wide state as well as a constant table. Callers
 * read and write the static fields directly; nothing needs creating first.
 */
package com.velroto.reverselookup.util;

public final class ReverseLookupConstants {
    
    /**
     * The path begins and ends with a slash, so it reads as a segment to join onto some root
     * directory.
     */
    public static final String SDK_DIR = "/velroto/yulorepegging_sdk/";
    
    /**
     * Of this group only DETAIL_URL ends with a slash, so it is the one shaped as a prefix for an
     * appended value.
     */
    public static final String DETAIL_URL = "http://m.callerinfo.example/detail/";
    public static final String CORRECTION_URL = "http://m.callerinfo.example/correction";
    public static final String CORRECTION_NAME_URL = "http://m.callerinfo.example/correction-name";
    public static final String CORRECTION_TELS_URL = "http://m.callerinfo.example/correction-tels";
    public static final String CORRECTION_OTHERS_URL = "http://m.callerinfo.example/correction-others";
    public static final String CORRECTION_PRIVATE_URL = "http://m.callerinfo.example/correction-private";
    public static final String CORRECTION_FEEDBACK_URL = "http://m.callerinfo.example/correction-feedback";
    public static final String NEW_SHOP_URL = "http://m.callerinfo.example/newshop";
    public static final String CORRECTION_ADD_URL = "http://m.callerinfo.example/correction-add";
    public static final String CONTACT_URL = "http://m.callerinfo.example/contact";

    public static final String TELINFO_PACKAGE = "com.velroto.telcheck.telinfo";
    public static final String REVERSE_PACKAGE = "com.velroto.telcheck.reverse";
    public static final String MARK_PACKAGE = "com.velroto.telcheck.mark";
    public static final String SINGLE_PACKAGE = "com.velroto.telcheck.single";

    public static final String REVERSE_LOOKUP = "reverselookup";
    public static final String MARK = "mark";
    public static final String INCOMING = "incoming";
    public static final String OUTGOING = "outgoing";
    public static final String LAST_TIME = "last_time";
    public static final String INCOMING_SCOPE = "incoming_scope";
    public static final String OUTGOING_SCOPE = "outgoing_scope";
    
    /**
     * The base ends with a slash and each path constant ends with one but does not start with one,
     * so joining base and path yields a single separator.
     */
    public static final String API_BASE_URL = "http://apis.callerinfo.example/";
    public static final String INCOMING_TIME = "incoming_time";
    public static final String OUTGOING_TIME = "outgoing_time";
    public static final String RESOLVE_TEL_PATH = "resolvetel/";
    public static final String FLAG_PATH = "flag/";
    public static final String WEB_DETAIL_URL = "http://www.callerinfo.example/detail/";
    public static final String BATCH_RESOLVE_TEL_PATH = "batchresolvetel/";
    public static final String LOGO_URL = "http://s.callerinfo.example/logo/100/";
    public static final String CHECK_UPDATE_PATH = "chkupdate/";
    
    /**
     * These are compile-time constants, so their values are inlined into code compiled against
     * them, and changing one needs those callers recompiled.
     */
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;
    public static final int TYPE_7 = 7;
    public static final int TYPE_8 = 8;
    public static final int TYPE_10 = 10;
    public static final int TYPE_11 = 11;
    public static final int TYPE_12 = 12;
    public static final int TYPE_13 = 13;
    public static final int TYPE_14 = 14;
    public static final int TYPE_15 = 15;
    public static final int TYPE_16 = 16;
    public static final int TYPE_17 = 17;

    /**
     * Neither final nor synchronized: any code may reassign these, and another thread may not see
     * a write. The mode field starts at 1.
     */
    public static String appId = "";
    public static String appSecret = "";
    public static int mode = 1;
    public static String token = "";
    public static String apiKey = "";
    public static String deviceId = "";
    public static String uid = "";
    
    /**
     * The final modifier fixes only the array references; labels inside can still be overwritten,
     * and every reader shares the change.
     */
    public static final String[] DISPLAY_SCOPE_OPTIONS = new String[] {"仅显示陌生号码", "显示全部号码"};
    public static final String[] DISPLAY_TIMING_OPTIONS = new String[] {"接通电话后", "挂断电话后"};
    public static final String[] DISPLAY_DURATION_OPTIONS = new String[] {"5秒", "10秒"};
    public static final String[] KNOWN_NUMBER_MENU = new String[] {"添加到联系人", "详情", "纠错"};
    public static final String[] UNMARKED_NUMBER_MENU = new String[] {"添加到联系人", "标记"};
    public static final String[] MARKED_NUMBER_MENU = new String[] {"添加到联系人", "重新标记", "取消标记"};
    public static final String[] CORRECTION_OPTIONS = new String[] {"修改商户资料", "其他问题"};
    
}
