/*
 * Parses an announcements reply into AdItem objects, reading the array stored under a key the
 * caller chooses.
 */
package com.melrolix.unicom.separatemodule.notice;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the announcements reply.
 */
public class JsonUtils {

	/** the objects of the array under key, each {imgSrc, targetUrl} */
	public static ArrayList<AdItem> changeJsonStringToAdItemList(String key, String json) throws Exception {
		ArrayList<AdItem> list = new ArrayList<AdItem>();
		// The reply must be a JSON object holding an array of objects under key. Otherwise this
		// throws instead of returning an empty list.
		JSONArray array = new JSONObject(json).getJSONArray(key);
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			AdItem item = new AdItem();
			item.setImgSrc(o.optString("imgSrc"));
			item.setTargetUrl(o.optString("targetUrl"));
			list.add(item);
		}
		return list;
	}
}
