/*
 * Stores one unread-reply flag per phone number in private preferences and writes it synchronously
 * with commit. An entry that was never written reads as false.
 */
package com.garvalor.icc.view.panel;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 留言回复提示：有未读回复时留言标签上显示提示点，查看留言列表后清除。按用户号码记在"leaveword"设置中。
 */
public class LeaveTipReader {
	/** 当前用户是否有未读的留言回复 */
	public static boolean haveLeaveWord = false;

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("leaveword", Context.MODE_PRIVATE);
	}

	public static boolean hasUnreadMsg(Context context, String phone) {
		return prefs(context).getBoolean(phone, false);
	}

	public static void setUnreadMsgFlg(Context context, String phone) {
		prefs(context).edit().putBoolean(phone, true).commit();
	}

	public static void ClearUnreadMsgFlg(Context context, String phone) {
		// Only this method touches the static flag; setUnreadMsgFlg writes the preference alone
		// and leaves haveLeaveWord as it is.
		haveLeaveWord = false;
		prefs(context).edit().putBoolean(String.valueOf(phone), false).commit();
	}
}
