/*
 * Converts the business-hall query reply into StationInfo objects, in list order. Coordinates are
 * required: getDouble throws when epWeiDu or epJingDu is missing or not numeric, and that fails
 * the whole parse. Every other field falls back to an empty string.
 */
package com.melrolix.unicom.separatemodule.businesslocation.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析营业厅查询结果 {"list":[{"id","epName","epAddress","epLinkTelphone","epWeiDu","epJingDu",...}]}
 */
public class JsonParser {

	/** 报文不合法时抛出异常 */
	public static List<StationInfo> parseStations(String json) throws JSONException {
		ArrayList<StationInfo> stations = new ArrayList<StationInfo>();
		// Non-JSON text or a reply without a list array throws rather than giving an empty list.
		JSONArray list = new JSONObject(json).getJSONArray("list");
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			StationInfo s = new StationInfo();
			s.setId(o.optString("id"));
			s.setName(o.optString("epName"));
			s.setAddress(o.optString("epAddress"));
			s.setPhone(o.optString("epLinkTelphone"));
			// Numeric strings such as "39.9" are accepted by getDouble, and the values are stored
			// as they come, with no coordinate conversion.
			s.setLatitude(o.getDouble("epWeiDu"));
			s.setLongitude(o.getDouble("epJingDu"));
			// From here on, values are copied as raw strings; flags and counts such as orderFlag
			// and queueNum are not parsed.
			s.setAreaId(o.optString("areaId"));
			s.setCityCode(o.optString("cityCode"));
			s.setProCode(o.optString("proCode"));
			s.setBusinessNature(o.optString("businessNature"));
			s.setBusinessTime(o.optString("epBusinessTime"));
			s.setOrderFlag(o.optString("orderFlag"));
			s.setQueueNum(o.optString("queueNum"));
			s.setIsLineUp(o.optString("isLineUp"));
			s.setServiceItems(o.optString("serviceItems"));
			s.setServiceType(o.optString("serviceType"));
			stations.add(s);
		}
		return stations;
	}
}
