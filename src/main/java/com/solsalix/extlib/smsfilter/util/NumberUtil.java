/*
 * Normalizes and checks phone number strings. It strips a leading +86 or 86, tests numbers against
 * mobile-number regexes and reads the device's own line number, with the static methods sharing
 * only the prefix list.
 */
package com.solsalix.extlib.smsfilter.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.regex.Pattern;

public class NumberUtil {
	private final static String[] PhonePrefix = { "+86", "86" };

	public final static String delPrefixOrNonubmer(String number) {
		if (number == null) {
			return number;
		} else if (number.length() > 10 && number.length() < 25
				&& !number.startsWith("0")) {
			// Only numbers of 11 to 24 characters that do not start with 0 lose a prefix, so
			// +8613812345678 becomes 13812345678.
			int size = PhonePrefix.length;
			for (int i = 0; i < size; i++) {
				String pre = PhonePrefix[i];
				if (number.startsWith(pre)) {
					number = number.substring(pre.length());
					break;
				}
			}
		}
		// All non-digits are then removed at any length, so 138-1234-5678 gives 13812345678.
		return number.replaceAll("[^\\d]", "");
	}

	public static final String getPhoneNumber(Context context) {
		TelephonyManager phonemgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String number = phonemgr.getLine1Number();
		if (number != null && number.length() > 0 && !number.equals("")) {
		}
		return number;
	}

	public static boolean isCellphone(String str) {
		Pattern pattern = Pattern.compile("1[0-9]{10}");
		return pattern.matcher(str).matches();
	}

	public static boolean isMobileNum(String phoneNum) {
		// This matches eleven digits: 13 then any digit, 15 then any digit but 4, or 18 then 0 or
		// 5 to 9, then eight more digits.
		String mobile = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";
		return Pattern.compile(mobile).matcher(phoneNum).matches();
	}

	public final static String parseNumber(String number) {
		if (number == null) {
			return number;
		} else if (number.length() <= 10 || number.length() >= 25) {
			return number;
		} else if (!number.startsWith("0")) {
			int size = PhonePrefix.length;
			for (int i = 0; i < size; i++) {
				String pre = PhonePrefix[i];
				if (number.startsWith(pre)) {
					number = number.substring(pre.length());
					break;
				}
			}
		}
		return number;
	}
}
