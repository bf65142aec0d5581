/*
 * Turns JSON text from search responses into lists of strings, key/value maps or SearchResult
 * objects, and URL-encodes strings. Each list parser builds a JSONObject, takes the array stored
 * under the given key, and converts its elements in order. The SearchResult list methods turn each
 * array element back into JSON text and pass it to changeJsonStringToSearchResult. Most methods
 * catch parse errors, log them and return whatever they had built so far, so a caller can get a
 * partial list. changeJsonStringToSearchResultList instead lets JSONException reach its caller.
 * All methods are static and share no state.
 */
package com.melrolix.unicom.separatemodule.search;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchJsonUtils {
	/**
	 * 
	 * @param keyString
	 *            解析json的key
	 * @param jsonString
	 *            待解析json
	 * @return key对应数组中各元素字符串的List类型
	 * */
	public static List<String> changeJsonStringToList(String keyString,
			String jsonString) {
		List<String> list = new ArrayList<String>();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONArray jsonArray = jsonObject.getJSONArray(keyString);
			for (int i = 0; i < jsonArray.length(); i++) {
				// Each element is stringified, so a nested object becomes its JSON text and a
				// number becomes its decimal form.
				list.add(jsonArray.get(i).toString());
			}
		} catch (Exception e) {
			// If an element fails partway through the array, the elements added before it stay in
			// the returned list.
			Log.e("json", "json解析出错:key " + keyString + ",json " + jsonString);
		}
		return list;
	}

	/**
	 * 
	 * @param keyString
	 *            解析json的key
	 * @param jsonString
	 *            待解析json
	 * @return KeyValue键值对的List类型
	 * */
	public static List<Map<String, String>> changeJsonStringToListMap(
			String keyString, String jsonString) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONArray jsonArray = jsonObject.getJSONArray(keyString);
			for (int i = 0; i < jsonArray.length(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				JSONObject jsonObject2 = jsonArray.getJSONObject(i);
				Iterator<String> iterator = jsonObject2.keys();
				while (iterator.hasNext()) {
					String json_key = iterator.next();
					// Every value is stored as a string, so nested arrays or objects become JSON
					// text and JSON null becomes "null".
					String json_value = jsonObject2.get(json_key).toString();
					map.put(json_key, json_value);
				}
				// If getJSONObject(i) throws for an element that is not an object, the loop stops
				// and only the maps already added are returned.
				list.add(map);
			}
		} catch (Exception e) {
			Log.e("json", "json解析出错:key " + keyString + ",json " + jsonString);
		}
		return list;
	}

	/** 根据所有json串 得到key对应的数组List<SearchResult> */
	public static ArrayList<SearchResult> changeJsonStringToSearchRecoveryResultList(
			String keyString, String jsonString) {
		ArrayList<SearchResult> list = new ArrayList<SearchResult>();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONArray jsonArray = jsonObject.getJSONArray(keyString);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject2 = jsonArray.getJSONObject(i);
				// changeJsonStringToSearchResult catches its own errors, so a bad element still
				// adds a SearchResult holding only the fields set before the failure.
				SearchResult srr = changeJsonStringToSearchResult(jsonObject2
						.toString());
				list.add(srr);
			}
		} catch (Exception e) {
			Log.e("json", "json解析出错:key " + keyString + ",json " + jsonString);
		}
		return list;
	}

	/**
	 * 根据json串 得到对应的SearchResult
	 * 
	 * @param jsonString
	 * @return
	 */
	public static SearchResult changeJsonStringToSearchResult(String jsonString) {
		SearchResult srr = new SearchResult();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			Iterator<String> iterator = jsonObject.keys();
			while (iterator.hasNext()) {
				String json_key = iterator.next();
				// Values are stringified before they are matched, so {"id":12,"needLogin":true}
				// sets id "12" and needLogin "true". Keys that are not listed below are ignored,
				// and key order does not matter because each key sets a different field.
				String json_value = jsonObject.get(json_key).toString();
				if (json_key.equals("id")) {
					srr.setId(json_value);
				} else if (json_key.equals("name")) {
					srr.setName(json_value);
				} else if (json_key.equals("url")) {
					srr.setUrl(json_value);
				} else if (json_key.equals("img")) {
					srr.setImg(json_value);
				} else if (json_key.equals("path")) {
					srr.setPath(json_value);
				} else if (json_key.equals("content")) {
					srr.setContent(json_value);
				} else if (json_key.equals("needLogin")) {
					srr.setNeedLogin(json_value);
				} else if (json_key.equals("appTypeCode")) {
					srr.setAppTypeCode(json_value);
				} else if (json_key.equals("orderNumber")) {
					srr.setOrderNumber(json_value);
				} else if (json_key.equals("recovery")) {
					srr.setRecovery(json_value);
				}
			}
		} catch (Exception e) {
			Log.e("json", "json解析出错:" + "json " + jsonString);
		}
		// The result is never null; unparseable input gives a SearchResult with no fields set.
		return srr;
	}

	/** 根据所有json串 得到key对应的数组List<SearchResult>, 搜索返回 */
	public static ArrayList<SearchResult> changeJsonStringToSearchResultList(
			String keyString, String jsonString) throws JSONException {
		// Unlike changeJsonStringToSearchRecoveryResultList, a missing key or a non-object element
		// throws to the caller instead of returning a partial list.
		ArrayList<SearchResult> list = new ArrayList<SearchResult>();
		JSONObject jsonObject = new JSONObject(jsonString);
		JSONArray jsonArray = jsonObject.getJSONArray(keyString);
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject2 = jsonArray.getJSONObject(i);
			SearchResult srr = changeJsonStringToSearchResult(jsonObject2
					.toString());
			list.add(srr);
		}
		return list;
	}

	/** 根据所有json串 得到key对应的数组ArrayList<String>, 搜索关联词 */
	public static ArrayList<String> changeJsonStringToSearchSuggestList(
			String keyString, String jsonString) {
		ArrayList<String> list = new ArrayList<String>();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONArray jsonArray;
			// 没有key对应的数组时直接返回空列表
			try {
				jsonArray = jsonObject.getJSONArray(keyString);
			} catch (Exception e) {
				// A missing key returns an empty list without logging, which keeps it separate
				// from real parse errors in the outer catch.
				return list;
			}
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject2 = jsonArray.getJSONObject(i);
				Iterator<String> iterator = jsonObject2.keys();
				while (iterator.hasNext()) {
					String json_key = iterator.next();
					// Only "name" values are collected, so the list can be shorter than the array;
					// for example, [{"name":"a"},{"id":1}] gives ["a"].
					if (json_key.equals("name")) {
						String json_value = jsonObject2.get(json_key)
								.toString();
						list.add(json_value);
					}
				}
			}
		} catch (Exception e) {
			Log.e("json", "json解析出错:key " + keyString + ",json " + jsonString);
		}
		return list;
	}

	/**
	 * 解析json串中某个key的值
	 * 
	 * @param jsonString
	 *            待解析的json串
	 * @param jsonKey
	 *            待解析json串中的key
	 * @return String 待解析json串中的key对应的value
	 * */
	public static String getJsonStringByKey(String jsonKey, String jsonString) {
		String res = "";
		try {
			JSONObject json = new JSONObject(jsonString);
			// getString also returns non-string values as text; if the key is missing it throws,
			// and res stays "".
			res = json.getString(jsonKey);
			Log.d("json", res.toString());
		} catch (Exception e) {
			Log.e("json", "json解析出错:key " + jsonKey + ",json " + jsonString);
		}
		return res;
	}

	/**
	 * 格式化字符串为URL地址,编码
	 */
	public static String fmtString(String temp_link) {
		String temp = "";
		try {
			// Uses form encoding with UTF-8, so spaces become '+': for example, "a b&c" becomes
			// "a+b%26c". If the charset is rejected, the result stays "".
			temp = URLEncoder.encode(temp_link, "utf-8");
		} catch (UnsupportedEncodingException e) {
		}
		return temp;
	}
}
