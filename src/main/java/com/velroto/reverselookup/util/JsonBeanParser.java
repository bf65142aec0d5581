/*
 * Maps a JSON object onto Incoming with one shared Gson instance. Keys without a matching field
 * are ignored, and malformed JSON throws Gson's JsonSyntaxException.
 */
package com.velroto.reverselookup.util;

import com.google.gson.Gson;
import com.velroto.reverselookup.entity.Incoming;

/** One lookup result (JSON object whose keys are Incoming's field names) to an Incoming. */
public final class JsonBeanParser {

	private static final Gson GSON = new Gson();

	private JsonBeanParser() {
	}

	public static Incoming json2Bean(String json) {
		return GSON.fromJson(json, Incoming.class);
	}
}
