/*
 * Forwards to android.util.Log at verbose, debug, info and error levels while the static isDebug
 * flag is true. String.valueOf logs a null message as "null".
 */
package com.unicom.wopay.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class Logger2 {
	public static boolean isDebug = true;

	public static void log(String tag, String msg) {
		if (isDebug) Log.v(tag, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		if (isDebug) Log.d(tag, String.valueOf(msg));
	}

	public static void info(String tag, String msg) {
		if (isDebug) Log.i(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		if (isDebug) Log.e(tag, String.valueOf(msg));
	}
}
