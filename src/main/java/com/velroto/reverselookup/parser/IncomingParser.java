/*
 * Parses a single lookup reply into an IncomingEntity. It copies the numeric status and, only when
 * the status is "0", maps the whole reply onto an Incoming.
 */
package com.velroto.reverselookup.parser;

import com.velroto.reverselookup.entity.Incoming;
import com.velroto.reverselookup.entity.IncomingEntity;
import com.velroto.reverselookup.util.JsonBeanParser;

import org.json.JSONException;
import org.json.JSONObject;

public final class IncomingParser extends BaseParser {
	
	@Override
	public final Object parse(String response) throws JSONException {
		JSONObject jsonobject = new JSONObject(response);

		String status = jsonobject.getString("status");

		IncomingEntity entity = new IncomingEntity();
		// Integer.valueOf throws NumberFormatException if status is not numeric; for example "0"
		// gives 0, while "3" gives 3 with incoming left null.
		entity.status= Integer.valueOf(status);

		if (status != null && status.equals("0")) {

			String itms = response;

			// The entire response, not a nested field, goes to json2Bean, so the Incoming fields
			// are read from the top-level object that also holds status.
			Incoming itm = JsonBeanParser.json2Bean(itms);

			entity.incoming=itm;
		}
		
		return entity;
	}
	
	
	private static IncomingEntity parseStatus(String jsonstr) throws JSONException {
		JSONObject jsonobject = new JSONObject(jsonstr);

		String status = jsonobject.getString("status");

		IncomingEntity entity = new IncomingEntity();
		entity.status= Integer.valueOf(status);

		if (status != null && status.equals("0")) {

			String itms = jsonstr;

			Incoming itm = JsonBeanParser.json2Bean(itms);

			entity.incoming=itm;
		}
		return entity;
	}
	
}
