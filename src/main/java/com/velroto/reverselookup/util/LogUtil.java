/*
 * Forwards each message to android.util.Log at the same level and tag, with no filtering or
 * formatting added.
 */
package com.velroto.reverselookup.util;

import android.util.Log;

/** The module's log lines. */
public final class LogUtil {

	private LogUtil() {
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
