/*
 * Boolean settings in their own private preferences file, overlay_steup; a missing key reads as
 * false.
 */
package com.melrolix.unicom.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the network-experience service (open or not, first install), kept apart from the program's others.
 */
public class SharePreferenceForOverlaySteup {

	private final SharedPreferences sp;

	public SharePreferenceForOverlaySteup(Context context) {
		sp = context.getSharedPreferences("overlay_steup", Context.MODE_PRIVATE);
	}

	public boolean getBoolean(String key) {
		return sp.getBoolean(key, false);
	}

	public void putBoolean(String key, boolean value) {
		// commit writes the value before returning, unlike apply.
		sp.edit().putBoolean(key, value).commit();
	}
}
