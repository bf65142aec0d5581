/*
 * Wraps one shared Gson instance; fromJson returns null for null JSON.
 */
package com.unicom.wopay.utils;

import com.google.gson.Gson;

public class GsonUtils {
	private static final Gson gson = new Gson();

	public static <T> T fromJson(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}
}
