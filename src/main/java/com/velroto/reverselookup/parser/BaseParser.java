/*
 * Base for parsers that turn a JSON reply string into a result of type T through parse, which
 * throws JSONException on malformed input.
 */
package com.velroto.reverselookup.parser;

import com.velroto.reverselookup.callback.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseParser<T> implements ResultCallback<T> {
	
	public abstract T parse(String response) throws JSONException;
	
	/**
	 * Returns "0" only when the status field equals "0", and null otherwise; a missing status key
	 * throws JSONException.
	 */
	private static String parseStatus(String jsonstr) throws JSONException {
		String rettxt = null;
		if (jsonstr != null) {
			JSONObject resobject = new JSONObject(jsonstr);

			String status = resobject.getString("status");

			if (status != null && status.equals("0")) {
				rettxt = status;
			}
		}
		return rettxt;
	}

}
