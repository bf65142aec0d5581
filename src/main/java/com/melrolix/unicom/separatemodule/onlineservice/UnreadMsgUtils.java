/*
 * Reads a per-number unread flag from a private preferences file that other modules open by the
 * same name.
 */
package com.melrolix.unicom.separatemodule.onlineservice;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether online customer service has left a number unread replies: "0" none, "1" some. The customer care module
 * sets and clears the flag in the same settings file, keyed by number.
 */
public class UnreadMsgUtils {

	public static final String PREFS = "online_service_unread";

	private final SharedPreferences sp;

	public UnreadMsgUtils(Context context) {
		sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public String findRecordUnreadStatus(String phone) {
		// A number that was never written reads as "0", so unknown numbers count as having no
		// unread replies.
		return sp.getString(phone, "0");
	}
}
