/*
 * Parses a list reply into a ListEntity. The status is stored as an int and, when it is "0", the
 * "results" array is turned element by element into Incoming objects via JsonBeanParser.
 * parseIncomingList does the array work for both parse and parseStatus.
 */
package com.velroto.reverselookup.parser;

import android.util.Log;

import com.velroto.reverselookup.entity.Incoming;
import com.velroto.reverselookup.entity.ListEntity;
import com.velroto.reverselookup.util.JsonBeanParser;
import com.velroto.reverselookup.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ListParser extends BaseParser {
	
	@Override
	public final Object parse(String response) throws JSONException {
		JSONObject resobject = new JSONObject(response);
		String status = resobject.getString("status");
		Log.i("reverselookup", "ListEntity status=" + status);
		
		ListEntity entity = new ListEntity();
		entity.status= Integer.valueOf(status);
		
		if (status != null && status.equals("0")) {
			// getString returns the array's JSON text, which parseIncomingList parses again as a
			// JSONArray; a missing results key throws JSONException.
			String itms = resobject.getString("results");
			List<Incoming> list = parseIncomingList(itms);
			entity.list=list;
		}
		
		return entity;
	}
	
	
	private static ListEntity parseStatus(String jsonstr) throws JSONException {
		JSONObject resobject = new JSONObject(jsonstr);
		String status = resobject.getString("status");
		Log.i("reverselookup", "ListEntity status=" + status);
		
		ListEntity entity = new ListEntity();
		entity.status= Integer.valueOf(status);
		
		if (status != null && status.equals("0")) {
			String itms = resobject.getString("results");
			List<Incoming> list = parseIncomingList(itms);
			entity.list=list;
		}
		return entity;
	}
	
	private static List<Incoming> parseIncomingList(final String response) {

		// Null or empty text gives null rather than an empty list, so entity.list can be null even
		// when status is 0.
		if (response == null || "".equals(response))
			return null;
		String jsonstr = response;
		LogUtil.i("ListEntityParser", "itms=" + jsonstr);

		List<Incoming> list = new ArrayList<Incoming>();
		try {

			JSONArray jsonarray = new JSONArray(jsonstr);

			for (int i = 0; i < jsonarray.length(); i++) {

				// Each element is fetched as its JSON text; for example "[{..},{..}]" gives two
				// strings and two Incoming items, in array order.
				String itms = jsonarray.getString(i);
				Incoming itm = JsonBeanParser.json2Bean(itms);

				list.add(itm);
			}

		} catch (JSONException e) {
			// A malformed array is only logged, and the items added before the failure are still
			// returned, so the list can be partial or empty.
			e.printStackTrace();
		}
		return list;
	}
	
	
}
