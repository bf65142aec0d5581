/*
 * Reads and writes single values in the private preferences file named by FILE_NAME. Each put
 * opens its own editor and commits at once, so several puts are separate writes.
 */
package com.melrolix.unicom.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The program's own light settings store (one SharedPreferences file). Missing keys read as false, "" or 0.
 */
public class SharePreferenceUtil {

	public static final String FILE_NAME = "unicom_preference";

	private final SharedPreferences sp;

	public SharePreferenceUtil(Context context) {
		sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public boolean getBoolean(String key) {
		return sp.getBoolean(key, false);
	}

	public String getString(String key) {
		// A missing key gives "" rather than null, so callers cannot tell it apart from a stored
		// empty value.
		return sp.getString(key, "");
	}

	public int getInt(String key) {
		// A key stored with another type makes SharedPreferences throw ClassCastException.
		return sp.getInt(key, 0);
	}

	public void putBoolean(String key, boolean value) {
		// commit writes the value before returning, unlike apply.
		sp.edit().putBoolean(key, value).commit();
	}

	public void putString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public void putInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}
}
