/*
 * Every caller gets the one private preferences file named velroto_recognition, so all settings
 * reads and writes share the same store.
 */
package com.velroto.reverselookup.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The module's settings: window switches and durations, display times, first-run flag. */
public final class SPUtil {

	private SPUtil() {
	}

	public static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences("velroto_recognition", Context.MODE_PRIVATE);
	}
}
