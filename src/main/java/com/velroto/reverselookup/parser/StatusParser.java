/*
 * Returns a reply's raw status string, whatever its value. Unlike the other parsers it does not
 * test for "0", so callers compare it themselves.
 */
package com.velroto.reverselookup.parser;

import org.json.JSONException;
import org.json.JSONObject;

public final class StatusParser extends BaseParser {
	
	@Override
	public final Object parse(String response) throws JSONException {
		String rettxt = null;
		
		JSONObject resobject = new JSONObject(response);
		// A missing status key throws JSONException before the null check is reached.
		String status = resobject.getString("status");
		if (status == null)
			return rettxt;
		rettxt = status;
		return rettxt;
	}
	
	/**
	 * 只解析操作结果status
	 */
	private static String parseStatus(String jsonstr) throws JSONException {
		String rettxt = null;
		
		JSONObject resobject = new JSONObject(jsonstr);
		String status = resobject.getString("status");
		if (status == null)
			return rettxt;
		rettxt = status;
		return rettxt;
	}
	
	
}
