/*
 * Turns the place-search JSON reply into a SearchResult, one item per element of the data array,
 * in order. A missing data array or a non-object element throws; every field inside an element is
 * optional.
 */
package com.melrolix.unicom.separatemodule.baidumap61;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析地点搜索报文 {"data":[{"id","name","time","address","imageUrl","type","weidu","jingdu"}]}
 */
public class ResultParser {

	public static SearchResult parse(JSONObject json) throws JSONException {
		SearchResult result = new SearchResult();
		JSONArray data = json.getJSONArray("data");
		for (int i = 0; i < data.length(); i++) {
			JSONObject o = data.getJSONObject(i);
			SearchResult.SearchResultItem item = new SearchResult.SearchResultItem();
			item.id = o.optString("id");
			item.name = o.optString("name");
			item.time = o.optString("time");
			item.address = o.optString("address");
			item.imageUrl = o.optString("imageUrl");
			item.type = o.optString("type");
			// optDouble yields NaN when weidu or jingdu is absent or not numeric, so an item
			// without coordinates carries NaN.
			item.latitude = o.optDouble("weidu");
			item.longitude = o.optDouble("jingdu");
			result.getItems().add(item);
		}
		return result;
	}
}
