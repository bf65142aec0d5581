/*
 * Read-only access to texts stored in a private preference file, each under the key owner + "_" +
 * name.
 */
package com.melrolix.unicom.basic.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Server configuration texts kept on the phone, by owner ("0" = everyone) and name; CONFIG_KEY is the client's
 * JSON configuration (agreement texts and others).
 */
public class ConfigStore {

	public static final String CONFIG_KEY = "client_config";

	private final SharedPreferences sp;

	public ConfigStore(Context context) {
		sp = context.getSharedPreferences("config_store", Context.MODE_PRIVATE);
	}

	/** the text kept for owner and name, null when there is none */
	public String load(String owner, String name) {
		// Example: load("0", CONFIG_KEY) reads the key "0_client_config". A missing key gives null
		// rather than "".
		return sp.getString(owner + "_" + name, null);
	}
}
