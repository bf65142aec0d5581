/*
 * String constants used as keys for locally stored preference values; each constant holds its key
 * text, so changing a value stops the app from finding data already saved under the old key.
 */
package com.melrolix.unicom.common;

/**
 * 常量封装 本地存储Key 保存常用
 */
public class PreferenceConstUtils {
	public static final String PUSH_FIRSTSETUP="push_firstsetup";
	
	//广告的显示时间
	public static final String dropoutAdvertise_show_time = "dropoutAdvertise_show_time";
	//是否置灰重启
	public static final String dropoutAdvertise_restartclient = "dropoutAdvertise_restartclient";
	
	//版本更新获取广告内容后缓存版本号
	public static final String versionCodeForOverlaySteup = "versionCodeForOverlaySteup";
	
	public static final String ISALLOWNOTIFICATION = "isAllowNotification";
	
	public static final String PUBLICPUSHMESSAGECOUNT = "publicPushMessageCount";

	//开机后,广告间隔时间内再次呼醒App
	public static final String dropoutAdvertise_reshow_afte_rrestart = "dropoutAdvertise_reshow_afte_rrestart";

}
