/*
 * Tells whether a number is known to the phone. Each check opens a cursor through
 * LocalDataProvider and hands it to contains, which strips prefixes and separators on both sides,
 * compares, and always closes the cursor. Contact numbers are also listed, stripped the same way.
 */
package com.solsalix.extlib.smsfilter.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Number checks of the filter engine over the phone's contacts, sent box and call log.
 */
public class PhoneUtils {

	public static String parseNumber(String number) {
		return NumberUtil.parseNumber(number);
	}

	/**
	 * 是否为手机号
	 */
	public static boolean isSJH(String number) {
		return number != null && NumberUtil.isCellphone(number);
	}

	/**
	 * Whether the call log holds the number. With exact the stored number must equal it once its prefix
	 * and separators are dropped; otherwise it need only end with it.
	 */
	public static boolean hasCallLog(Context context, String number, boolean exact) {
		// The caller chooses exact or suffix matching, and contains closes this cursor.
		Cursor c = LocalDataProvider.getCallLogCursor(context, new String[] { CallLog.Calls.NUMBER }, null, null, null);
		return contains(c, number, exact);
	}

	/**
	 * Whether a message was sent to the number.
	 */
	public static boolean isExistSentSmsAddress(Context context, String number) {
		Cursor c = null;
		try {
			c = LocalDataProvider.getLocalDataCursor(context, Uri.parse("content://sms/sent"),
					new String[] { "address" }, null, null, null);
		} catch (Exception e) {
			SmsFilterLog.debugLog("sent box: " + e);
		}
		// Always a suffix match, so a short stripped number matches any sent address that ends
		// with it.
		return contains(c, number, false);
	}

	/**
	 * 系统联系人号码，去掉前缀和分隔符
	 */
	public static List<String> getSysContactsNums(Context context) {
		List<String> numbers = new ArrayList<String>();
		Cursor c = null;
		try {
			c = LocalDataProvider.getContactCursor(context, new String[] { "data1" }, null, null, null);
			// Duplicates are kept and numbers that strip to empty are skipped. An exception ends
			// the read but keeps the numbers already collected.
			while (c != null && c.moveToNext()) {
				String number = NumberUtil.delPrefixOrNonubmer(c.getString(0));
				if (!TextUtils.isEmpty(number)) {
					numbers.add(number);
				}
			}
		} catch (Exception e) {
			SmsFilterLog.debugLog("contacts: " + e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return numbers;
	}

	/**
	 * Returns false for a null cursor, or for a number that strips to empty; in the second case no
	 * row is read. After stripping, a stored 13800138000 and a wanted 38000 match as a suffix but
	 * not exactly.
	 */
	private static boolean contains(Cursor c, String number, boolean exact) {
		if (c == null) {
			return false;
		}
		try {
			String wanted = NumberUtil.delPrefixOrNonubmer(number);
			while (!TextUtils.isEmpty(wanted) && c.moveToNext()) {
				String stored = NumberUtil.delPrefixOrNonubmer(c.getString(0));
				if (stored != null && (exact ? stored.equals(wanted) : stored.endsWith(wanted))) {
					return true;
				}
			}
		} finally {
			c.close();
		}
		return false;
	}
}
