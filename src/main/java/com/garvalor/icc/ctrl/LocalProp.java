/*
 * Keeps process-wide static visitor descriptors, holding fixed defaults until a setter changes
 * them, which IccClient copies into its open-chat and init commands. It also wraps
 * SharedPreferences tables opened in private mode for reading, writing, removing and clearing
 * string values. The token is the only value that uses both: getTOKEN caches it in memory, falls
 * back to the icc table, and otherwise creates and stores a new one.
 */
package com.garvalor.icc.ctrl;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.UUID;

public class LocalProp {

	/**
	 * Visitor name; empty until setMY_NAME is called, and IccClient sends it in several positions
	 * of its commands.
	 */
	private static String MY_NAME = "";
	private static String MY_ADDRESS = "127.0.0.1";
	private static String CURRENT_PAGE = "Android Phone";
	private static String FLASH_VERSION = "Android Flash";
	private static String MAXIMUM_PIXELS_X = "800";
	private static String MAXIMUM_PIXELS_Y = "480";
	/**
	 * Held as an int but returned as a String by getVIEW_COUNT; for example 66 becomes "66".
	 */
	private static int VIEW_COUNT = 66;
	private static String LAST_VIEW_TIME = "2013-5-1 13:41:59";
	private static String FIRST_VIEW_TIME = "2013-1-1 13:59:31";
	private static String PAGE_TITLE = "";
	private static String LANGUAGE = "zh-CN";
	private static String OS = "Android OS 4.0";
	/**
	 * In-memory cache for getTOKEN; an empty value means it has not been loaded yet.
	 */
	private static String TOKEN = "";

	public static String LOCAL_VERSION = "";
	public static boolean NEED_UPDATE = true;
	
	/*** 清除信息 ***/
	public static void clear(Context con, String table) {
		// Removes every key in the named table, not just one; commit writes synchronously and its
		// boolean result is ignored.
		SharedPreferences preferences = con.getSharedPreferences(table,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		editor.commit();
	}

	/*** 获取所有记录 ***/
	public static Map<String, ?> getAll(Context con, String table) {
		// Returns the table's current entries as SharedPreferences reports them.
		SharedPreferences preferences = con.getSharedPreferences(table,
				Context.MODE_PRIVATE);
		Map<String, ?> newmap = preferences.getAll();
		return newmap;
	}

	public static String getCURRENT_PAGE() {
		return CURRENT_PAGE;
	}

	public static String getFIRST_VIEW_TIME() {
		return FIRST_VIEW_TIME;
	}

	public static String getFLASH_VERSION() {
		return FLASH_VERSION;
	}

	public static String getLANGUAGE() {
		return LANGUAGE;
	}

	public static String getLAST_VIEW_TIME() {
		return LAST_VIEW_TIME;
	}

	private static String getLocalSave(Context context) {
		return LocalProp.read(context, "icc", "token");
	}

	public static String getMAXIMUM_PIXELS_X() {
		return MAXIMUM_PIXELS_X;
	}

	public static String getMAXIMUM_PIXELS_Y() {
		return MAXIMUM_PIXELS_Y;
	}

	public static String getMY_ADDRESS() {
		return MY_ADDRESS;
	}

	public static String getMY_NAME() {
		return MY_NAME;
	}

	public static String getOS() {
		return OS;
	}

	public static String getPAGE_TITLE() {
		return PAGE_TITLE;
	}

	/*** 获取token，没有则新建一个 ***/

	public static synchronized String getTOKEN(Context context) {
		// Synchronized so concurrent first callers share one token: the cached value wins, then
		// the value stored under token in the icc table, and only when both are empty is a random
		// UUID made, its hyphens stripped to leave 32 hex characters, and saved. Because read
		// returns an empty string for a missing key, the empty checks cover both a missing entry
		// and a stored blank.
		if (TOKEN != null && !"".equals(TOKEN))
			return TOKEN;

		// 找本地缓存
		TOKEN = getLocalSave(context);
		if (TOKEN != null && !"".equals(TOKEN))
			return TOKEN;

		// 创建新的
		TOKEN = String.valueOf(UUID.randomUUID()).replace("-", "");
		saveToken(TOKEN, context);

		return TOKEN;
	}

	public static String getVIEW_COUNT() {
		return VIEW_COUNT + "";
	}

	public static String read(Context con, String table, String key) {
		SharedPreferences preferences = con.getSharedPreferences(table,
				Context.MODE_PRIVATE);
		// Missing keys come back as an empty string rather than null.
		return preferences.getString(key, "");
	}

	/*** 删除某条记录 ***/
	public static void remove(Context con, String table, String key) {
		SharedPreferences preferences = con.getSharedPreferences(table,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove(key);
		editor.commit();
	}

	private static void saveToken(String TOKEN, Context context) {
		LocalProp.write(context, "icc", "token", TOKEN);
	}

	public static void saveViewCount(int c) {
		VIEW_COUNT = c;
	}

	public static void saveXY(String h, String w) {
		// h goes to the X field and w to the Y field exactly as passed, with no swap or parsing.
		MAXIMUM_PIXELS_X = h;
		MAXIMUM_PIXELS_Y = w;
	}

	public static void setCURRENT_PAGE(String cURRENT_PAGE) {
		CURRENT_PAGE = cURRENT_PAGE;
	}

	public static void setFIRST_VIEW_TIME(String fIRST_VIEW_TIME) {
		FIRST_VIEW_TIME = fIRST_VIEW_TIME;
	}

	public static void setFLASH_VERSION(String fLASH_VERSION) {
		FLASH_VERSION = fLASH_VERSION;
	}

	public static void setLANGUAGE(String lANGUAGE) {
		LANGUAGE = lANGUAGE;
	}

	public static void setLAST_VIEW_TIME(String lAST_VIEW_TIME) {
		LAST_VIEW_TIME = lAST_VIEW_TIME;
	}

	public static void setMAXIMUM_PIXELS_X(String mAXIMUM_PIXELS_X) {
		MAXIMUM_PIXELS_X = mAXIMUM_PIXELS_X;
	}

	public static void setMAXIMUM_PIXELS_Y(String mAXIMUM_PIXELS_Y) {
		MAXIMUM_PIXELS_Y = mAXIMUM_PIXELS_Y;
	}

	public static void setMY_ADDRESS(String mY_ADDRESS) {
		MY_ADDRESS = mY_ADDRESS;
	}

	public static void setMY_NAME(String mY_NAME) {
		MY_NAME = mY_NAME;
	}

	public static void setOS(String oS) {
		OS = oS;
	}

	public static void setPAGE_TITLE(String pAGE_TITLE) {
		PAGE_TITLE = pAGE_TITLE;
	}

	public static void setVIEW_COUNT(int vIEW_COUNT) {
		VIEW_COUNT = vIEW_COUNT;
	}

	public static void setVIEW_COUNT_PLUS() {
		// Increments the in-memory count only; nothing here persists it.
		VIEW_COUNT += 1;
	}

	public static void write(Context con, String table, String key, String value) {
		// Each call opens the table, puts one string and commits synchronously, ignoring whether
		// the commit succeeded.
		SharedPreferences preferences = con.getSharedPreferences(table,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

}
