package com.melrolix.unicom.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Feature switches by name (the server's switch list saved as booleans); a switch never set is off.
 */
public class SwitchConfig {

	private final SharedPreferences sp;

	public SwitchConfig(Context context) {
		sp = context.getSharedPreferences("switch_config", Context.MODE_PRIVATE);
	}

	public boolean isSwitchOn(String name) {
		return sp.getBoolean(name, false);
	}
}
