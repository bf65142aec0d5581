/*
 * Static helpers over Android system services. Each returns quietly, with false or nothing, when
 * the context or service is missing. The exception is setScreenBrightness, which needs a non-null
 * activity.
 */
package com.unicom.wopay.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * 系统相关工具类
 */
public class AndroidTools {

	/** 是否有可用网络 */
	public static boolean isNetworkConnected(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager or no active network both give false.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 隐藏软键盘 */
	public static void keyBoxGone(Context context, View view) {
		if (context == null || view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// Flag 0 hides the keyboard with no conditions; the view only supplies the window
			// token.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** SD卡根目录 */
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** 设置当前窗口亮度(0-255) */
	public static void setScreenBrightness(Activity activity, int brightness) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// Clamps to 0–255, then scales to 0–1: 300 gives 1.0, -5 gives 0.0, and 128 gives about
		// 0.502.
		lp.screenBrightness = Math.max(0, Math.min(255, brightness)) / 255f;
		activity.getWindow().setAttributes(lp);
	}
}
