/*
 * Small helpers for the filter: a login request broadcast to the host, the MD5 signature used by
 * the request parameter classes, and the SIM's line number.
 */
package com.solsalix.extlib.smsfilter.util;

import android.content.Context;
import android.content.Intent;

import com.solsalix.extlib.smsfilter.FilterSmsConstant;

import java.security.MessageDigest;

public class SettingUtil {

	/**
	 * Asks the host to sign the user in: broadcasts FilterSmsConstant.ACTION_OPEN_LOGIN. The host sets the
	 * token it gets through SmsFilterPlug.setFilterSmsToken.
	 */
	public static void startLogin(Context context) {
		Intent intent = new Intent(FilterSmsConstant.ACTION_OPEN_LOGIN);
		// Limiting the broadcast to this app's package means receivers in other apps don't get it.
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	/**
	 * Lower-case hex MD5 of the UTF-8 text.
	 */
	public static String getHashMD5(String text) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			StringBuilder result = new StringBuilder();
			// String.valueOf makes a null argument hash as the text "null" instead of throwing.
			for (byte b : md5.digest(String.valueOf(text).getBytes("UTF-8"))) {
				// Each byte gives two hex digits, high nibble first, so 0x0A becomes 0a and a
				// successful result is always 32 characters.
				result.append(Integer.toHexString((b & 0xf0) >>> 4));
				result.append(Integer.toHexString(b & 0xf));
			}
			return result.toString();
		} catch (Exception e) {
			// Reached only if MD5 or UTF-8 is unavailable, in which case the signature is empty.
			return "";
		}
	}

	/**
	 * The line number of the SIM, or null when it is unknown or may not be read.
	 */
	public static String getPhoneNumber(Context context) {
		try {
			return NumberUtil.getPhoneNumber(context);
		} catch (SecurityException e) {
			return null;
		}
	}
}
