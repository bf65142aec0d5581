/*
 * Writes debug text to the Android log under one fixed tag, and a null message is printed as
 * "null".
 */
package com.solsalix.extlib.smsfilter.util;

import android.util.Log;

/**
 * Debug log of the SMS filter. The guarded calls run only when DEBUG is on.
 */
public class SmsFilterLog {

	public static final boolean DEBUG = false;

	private static final String TAG = "SmsFilter";

	public static void debugLog(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}
}
