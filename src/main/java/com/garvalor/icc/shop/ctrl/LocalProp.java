/*
 * Holds process-wide client properties in static fields with plain getters and setters, plus
 * helpers that read and write string values in Android SharedPreferences files. Most values live
 * only in memory and start from the defaults in their declarations, so they reset when the process
 * restarts. The token is the one value persisted, under key "token" in the "icc" preferences file.
 * getTOKEN resolves it lazily in three steps: memory first, then the stored value, then a new
 * random id that is written back so later runs reuse it. Only getTOKEN is synchronized; every
 * other accessor reads or writes the shared static fields directly.
 */
package com.garvalor.icc.shop.ctrl;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.UUID;

//本地属性
public class LocalProp {
	private static String MY_NAME = "";
	private static String MY_ADDRESS = "127.0.0.1";
	//有关这个手机的属性
	private static String CURRENT_PAGE = "Android Phone";
	private static String FLASH_VERSION = "Android Flash";
	private static String MAXIMUM_PIXELS_X = "800";
	private static String MAXIMUM_PIXELS_Y = "480";
	/**
	 * Stored as an int but handed out as a string by getVIEW_COUNT.
	 */
	private static int VIEW_COUNT = 66;
	private static String LAST_VIEW_TIME = "2013-5-1 13:41:59";
	private static String FIRST_VIEW_TIME = "2013-1-1 13:59:31";
	private static String PAGE_TITLE = "";
	private static String LANGUAGE = "zh-CN";
	private static String OS = "Android OS 4.0";
	/**
	 * An empty or null TOKEN means "not resolved yet"; getTOKEN treats both the same way.
	 */
	private static String TOKEN = "";
	/**
	 * Public and read directly by NetClient, which sends it as the "version" field of every
	 * request.
	 */
	public static String LOCAL_VERSION = "";
	
	public static boolean NEED_UPDATE = true;
	public static String TO_ROBOT_OR_TALK = "TO_ROBOT";
	
	/**
	 * Unlike the other strings this starts as null, so getOPERATOR_NAME returns null until
	 * setOPERATOR_NAME is called.
	 */
	public static String OPERATOR_NAME;
	
	private static String PROVINCE_CODE = "";

	private static String GOODSID = "";

	//--------------------------------------
	private static String getLocalSave(Context mContext){
		// Returns "" rather than null when nothing is stored, because read uses "" as its default.
		return read(mContext,"icc","token");
	}
	//--------------------------------------
	/**
	 * 存储XY最大象素的接口方法
	 */
	public static void saveXY(String pixelsX,String pixelsY){
		MAXIMUM_PIXELS_X = pixelsX;
		MAXIMUM_PIXELS_Y = pixelsY;
	}
	//--------------------------------------
	/**
	 * 存储页面访问量
	 * @param num
	 */
	public static void saveViewCount(int num){
		VIEW_COUNT = num;
	}
	//--------------------------------------
	/**
	 * 存储TOKEN
	 */
	private static void saveToken(String time,Context mContext){
		// Despite its name, the time parameter carries the token value.
		write(mContext, "icc", "token", time);
	}
	//--------------------------------------
	/**
	 * 取出XY
	 * @return
	 */
	public static String getMAXIMUM_PIXELS_X(){
		return MAXIMUM_PIXELS_X;
	}
	
	public static String getMAXIMUM_PIXELS_Y(){
		return MAXIMUM_PIXELS_Y;
	}
	//--------------------------------------
	/**
	 * 取出访问量
	 * @return
	 */
	public static String getVIEW_COUNT(){
		// String concatenation turns the int into its decimal text, e.g. 66 becomes "66".
		return ""+VIEW_COUNT;
	}
	//--------------------------------------
	/**
	 * 取出最后访问的时间
	 * @return
	 */
	public static String getLAST_VIEW_TIME(){
		return LAST_VIEW_TIME;
	}
	//--------------------------------------
	/**
	 * 保存第一次访问的时间
	 */
	public static void setFIRST_VIEW_TIME(String viewtime){
		FIRST_VIEW_TIME = viewtime;
	}
	//--------------------------------------
	/**
	 * 取出第一次访问的时间
	 * @return
	 */
	public static String getFIRST_VIEW_TIME(){
		return FIRST_VIEW_TIME;
	}
	//--------------------------------------
	/**
	 * 保存最后访问的时间
	 */
	public static void setLAST_VIEW_TIME(String lastviewtime){
		LAST_VIEW_TIME = lastviewtime;
	}
	//--------------------------------------
	/**
	 * 访问量加一的操作
	 */
	public static void setVIEW_COUNT_PLUS(){
		// Changes only the in-memory count; nothing is written to preferences.
		VIEW_COUNT = VIEW_COUNT + 1;
	}
	//--------------------------------------
	/**
	 * 访问量设置
	 */
	public static void setVIEW_COUNT(int viewcount){
		VIEW_COUNT = viewcount;
	}
	//--------------------------------------
	/**
	 * 取出语言
	 * @return
	 */
	public static String getLANGUAGE(){
		return LANGUAGE;
	}
	//--------------------------------------
	/**
	 * 更新当前语言
	 */
	public static void setLANGUAGE(String language){
		LANGUAGE = language;
	}
	//--------------------------------------
	/**
	 * 取出页面标题
	 * @return
	 */
	public static String getPAGE_TITLE(){
		return PAGE_TITLE;
	}
	//--------------------------------------
	/**
	 * 设置页面标题
	 */
	public static void setPAGE_TITLE(String pagetitle){
		PAGE_TITLE = pagetitle;
	}
	//--------------------------------------
	/**
	 * 获取当前的网页地址
	 * @return
	 */
	public static String getCURRENT_PAGE(){
		return CURRENT_PAGE;
	}
	//--------------------------------------
	/**
	 * 设置当前的网页地址
	 */
	public static void setCURRENT_PAGE(String current_page){
		CURRENT_PAGE = current_page;
	}
	//--------------------------------------
	/**
	 * 获取当前的操作系统
	 * @return
	 */
	public static String getOS(){
		return OS;
	}
	//--------------------------------------
	/**
	 * 设置当前的操作系统
	 */
	public static void setOS(String os){
		OS = os;
	}
	//--------------------------------------
	/**
	 * 获取当前的Flash版本
	 * @return
	 */
	public static String getFLASH_VERSION(){
		return FLASH_VERSION;
	}
	//--------------------------------------
	/**
	 * 设置当前的Flash版本
	 */
	public static void setFLASH_VERSION(String flash_version){
		FLASH_VERSION = flash_version;
	}
	//--------------------------------------
	/**
	 * 获取我的名字
	 * @return
	 */
	public static String getMY_NAME(){
		return MY_NAME;
	}
	//--------------------------------------
	/**
	 * 设置我的名字
	 */
	public static void setMY_NAME(String myname){
		MY_NAME = myname;
	}
	//--------------------------------------
	/**
	 * 获取我的地址
	 * @return
	 */
	public static String getMY_ADDRESS(){
		return MY_ADDRESS;
	}
	//--------------------------------------
	/**
	 * 设置我的地址
	 */
	public static void setMY_ADDRESS(String myaddress){
		MY_ADDRESS = myaddress;
	}
	//--------------------------------------
	/**
	 * 获取本地版本
	 * @return
	 */
	public static String getLOCAL_VERSION(){
		return LOCAL_VERSION;
	}
	//--------------------------------------
	/**
	 * 设置本地版本
	 */
	public static void setLOCAL_VERSION(String local_version){
		LOCAL_VERSION = local_version;
	}
	//--------------------------------------
	public static String getOPERATOR_NAME() {
		return OPERATOR_NAME;
	}
	//--------------------------------------
	public static void setOPERATOR_NAME(String oPERATOR_NAME) {
		OPERATOR_NAME = oPERATOR_NAME;
	}
	//--------------------------------------
	/**
	 * 获取TOKEN
	 * @return
	 */
	public synchronized static String getTOKEN(Context mContext){
		// Fast path: once a token is in memory it is returned without touching preferences.
		if(TOKEN != null && !"".equals(TOKEN)){
			return TOKEN;
		}
		// Second step: look for a token saved by an earlier run of the app.
		TOKEN = getLocalSave(mContext);
		if(TOKEN != null && !"".equals(TOKEN)){
			return TOKEN;
		}
		// UUID text is 36 characters with four hyphens; stripping them leaves 32 hex characters.
		TOKEN = String.valueOf(UUID.randomUUID()).replace("-", "");
		// Persisting the new token lets the second step find it after a restart, so the id stays
		// stable across runs.
		saveToken(TOKEN, mContext);
		return TOKEN;
	}
	//--------------------------------------
	public static void setPROVINCE_CODE(String provinceCode) {
		PROVINCE_CODE = provinceCode;
	}
	public static String getPROVINCE_CODE() {
		return PROVINCE_CODE;
	}
	//--------------------------------------
	public static String getGOODSID() {
		return GOODSID;
	}
	public static void setGOODSID(String goodsid) {
		GOODSID = goodsid;
	}
	//--------------------------------------
	//读取数据
	public static String read(Context context, String name, String key) {
		// MODE_PRIVATE keeps the file private to this app, and the "" default means a missing key
		// yields an empty string, never null.
		SharedPreferences preferences = context.getSharedPreferences(name,Context.MODE_PRIVATE);
		return preferences.getString(key, "");
	}
	//--------------------------------------
	//写数据
	public static void write(Context context, String name, String key,
			String value) {
		SharedPreferences preferences = context.getSharedPreferences(name,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		// commit writes synchronously and blocks until the change is stored.
		editor.commit();
	}
	//--------------------------------------
	//移除数据
	@SuppressWarnings("unused")
	public static void remove(Context context, String name, String key){
		SharedPreferences preferences = context.getSharedPreferences(name,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Removes just this key; other entries in the same named file stay.
		editor.remove(key);
		editor.commit();
	}
	//--------------------------------------
	//清除所有数据
	@SuppressWarnings("unused")
	public static void clear(Context context, String name){
		SharedPreferences preferences = context.getSharedPreferences(name,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Empties the whole named file; clearing "icc" deletes the stored token, but the in-memory
		// TOKEN keeps its value until the process restarts.
		editor.clear();
		editor.commit();
	}
	//--------------------------------------
	//读取所有数据
	@SuppressWarnings("unused")
	public static Map<String,?> getAll(Context context, String name){
		SharedPreferences preferences = context.getSharedPreferences(name,Context.MODE_PRIVATE);
		// Returns every entry in the named file, keyed by preference key.
		return preferences.getAll();
	}
	//--------------------------------------
	
}
