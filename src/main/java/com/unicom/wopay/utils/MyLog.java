/*
 * Error and info logging gated by its own isDebug flag, separate from Logger2's; null messages log
 * as "null".
 */
package com.unicom.wopay.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class MyLog {
	public static boolean isDebug = true;

	public static void e(String tag, String msg) {
		if (isDebug) Log.e(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		if (isDebug) Log.i(tag, String.valueOf(msg));
	}
}
