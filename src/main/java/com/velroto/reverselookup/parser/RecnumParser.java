/*
 * Reads recnum from the params object of a reply whose status is "0" and returns it as a Long; any
 * other status gives null.
 */
package com.velroto.reverselookup.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析返回结果中params下的recnum
 */
public final class RecnumParser extends BaseParser {
	
	@Override
	public final Object parse(String response) throws JSONException {
		Long Recnum = null;
		
		JSONObject resobject = new JSONObject(response);
		String status = resobject.getString("status");

		if (status != null && status.equals("0")) {
			// A missing params object or recnum key throws JSONException rather than returning
			// null; getLong also accepts a numeric string such as "25".
			JSONObject result = resobject
					.getJSONObject("params");
			Recnum = result.getLong("recnum");
		}
		
		return Recnum;
	}
	
	
	private static Long parseStatus(String jsonstr) throws JSONException {
		Long Recnum = null;
		
		JSONObject resobject = new JSONObject(jsonstr);

		String status = resobject.getString("status");

		if (status != null && status.equals("0")) {
			JSONObject result = resobject
					.getJSONObject("params");
			Recnum = result.getLong("recnum");
		}
		return Recnum;
	}
	
	
}
