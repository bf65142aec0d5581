/*
 * Parses JSON text from the search service into strings, lists, maps and SearchResult objects, and
 * URL-encodes strings as UTF-8. Most methods catch every exception, log the key and input, and
 * return whatever was built before the failure, so callers get an empty or partly filled result
 * rather than an error. The exception is changeJsonStringToSearchResultList, which lets a
 * JSONException reach the caller. The list methods that build SearchResult items hand each array
 * element, as text, to changeJsonStringToSearchResult.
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

/**
 * 
 * @功能描述 JSON解析工具，将各种JSON字符串转换为对应的类型
 */
public class JsonUtils {

	/**
	 * 
	 * @功能描述 String 的URL编码
	 * @param s
	 * @return
	 */
	public static String fmtString(String s) {
		// If the encoding is rejected, the exception is swallowed and this empty string is
		// returned.
		String str = "";
		try {
			str = URLEncoder.encode(s, "utf-8");
		} catch (UnsupportedEncodingException e) {
		}
		return str;
	}

	/**
	 * 
	 * @功能描述 通过key，解析JSON,返回value的String类
	 * @param key
	 * @param json
	 * @return
	 */
	public static String getJsonStringByKey(String key, String json) {
		// Returns this empty string when the JSON is malformed or the key is missing, so the
		// caller cannot tell an absent key from an empty value.
		String result = "";
		try {
			JSONObject jsonObject = new JSONObject(json);
			result = jsonObject.getString(key);
			Log.d("json", result.toString());
		} catch (Exception e) {
			Log.e("json", "json解析出错:key " + key + ",json " + json);
		}

		return result;
	}

	public static List<String> changeJsonStringToList(String key, String json) {
		List<String> list = new ArrayList<String>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray array = jsonObject.getJSONArray(key);
			for (int i = 0; i < array.length(); i++) {
				// Each element is turned into its string form, so numbers and nested objects
				// become text.
				list.add(array.get(i).toString());
			}
			return list;
		} catch (Exception e) {
			Log.e("json", "json解析出错:key " + key + ",json " + json);
		}
		return list;
	}

	/**
	 * 
	 * @功能描述 将JSONArray转成List<Map<String,String>>对象
	 * @param key
	 * @param json
	 * @return
	 */
	public static List<Map<String, String>> changeJsonStringToListMap(String key, String json) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray array = jsonObject.getJSONArray(key);
			// If an element is not an object, getJSONObject throws; the catch then returns the
			// maps already added for the earlier elements.
			for (int i = 0; i < array.length(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				JSONObject jo = array.getJSONObject(i);// 将json格式的转化为普通的对象
				Iterator<String> it = jo.keys();
				while (it.hasNext()) {
					String json_key = it.next();
					// Every value becomes a string, so a JSON null is stored as "null" and a
					// nested object as its JSON text.
					String json_value = jo.get(json_key).toString();
					map.put(json_key, json_value);
				}
				list.add(map);
			}
			return list;
		} catch (Exception e) {
			Log.e("json", "json解析出错:key " + key + ",json " + json);
		}
		return list;
	}

	/**
	 * 
	 * @功能描述 将JSON字符串内容解析到SearchResult对象中
	 * @param json
	 * @return
	 */
	public static SearchResult changeJsonStringToSearchResult(String json) {
		SearchResult result = new SearchResult();
		try {
			JSONObject jsonObject = new JSONObject(json);
			Iterator<String> it = jsonObject.keys();
			// Keys not listed below are ignored. For the input {"name":"a","url":"u","x":1}, only
			// name and url are set.
			while (it.hasNext()) {
				String json_key = it.next();
				String json_value = jsonObject.get(json_key).toString();
				if (json_key.equals("id")) {
					result.setId(json_value);
				} else if (json_key.equals("name")) {
					result.setName(json_value);
				} else if (json_key.equals("url")) {
					result.setUrl(json_value);
				} else if (json_key.equals("img")) {
					result.setImg(json_value);
				} else if (json_key.equals("path")) {
					result.setPath(json_value);
				} else if (json_key.equals("content")) {
					result.setContent(json_value);
				} else if (json_key.equals("needLogin")) {
					result.setNeedLogin(json_value);
				} else if (json_key.equals("appTypeCode")) {
					result.setAppTypeCode(json_value);
				} else if (json_key.equals("orderNumber")) {
					result.setOrderNumber(json_value);
				} else if (json_key.equals("recovery")) {
					result.setRecovery(json_value);
				}
			}
			return result;
		} catch (Exception e) {
			// On a parse error the logged message has no key, and the returned object keeps any
			// fields set before the failure.
			Log.e("json", "json解析出错:json " + json);
		}
		return result;
	}

	/**
	 * Parse errors are thrown to the caller, unlike in the sibling methods. Each element is turned
	 * back into text and parsed again into a SearchResult.
	 */
	public static ArrayList<SearchResult> changeJsonStringToSearchResultList(String key, String json) throws JSONException {
		ArrayList<SearchResult> list = new ArrayList<SearchResult>();
		JSONObject jsonObject = new JSONObject(json);
		JSONArray array = jsonObject.getJSONArray(key);
		for (int i = 0; i < array.length(); i++) {
			JSONObject jo = array.getJSONObject(i);// 将json格式的转化为普通的对象
			SearchResult result = changeJsonStringToSearchResult(jo.toString());
			list.add(result);
		}
		return list;
	}

	/**
	 * Same parsing as changeJsonStringToSearchResultList, but errors are logged and the partly
	 * filled list is returned.
	 */
	public static ArrayList<SearchResult> changeJsonStringToSearchRecoveryResultList(String key, String json) {
		ArrayList<SearchResult> list = new ArrayList<SearchResult>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray array = jsonObject.getJSONArray(key);
			for (int i = 0; i < array.length(); i++) {
				JSONObject jo = array.getJSONObject(i);// 将json格式的转化为普通的对象
				SearchResult result = changeJsonStringToSearchResult(jo.toString());
				list.add(result);
			}
			return list;
		} catch (Exception e) {
			Log.e("json", "json解析出错:key " + key + ",json " + json);
		}
		return list;
	}

	public static ArrayList<String> changeJsonStringToSearchSuggestList(String key, String json) {
		ArrayList<String> list = new ArrayList<String>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray array;
			try {
				// A missing or non-array key returns the empty list at once, without a log entry.
				array = jsonObject.getJSONArray(key);
			} catch (Exception e) {
				return list;
			}
			for (int i = 0; i < array.length(); i++) {
				JSONObject jo = array.getJSONObject(i);// 将json格式的转化为普通的对象
				Iterator<String> it = jo.keys();
				while (it.hasNext()) {
					String json_key = it.next();
					// Only the "name" field of each element is collected; elements without it add
					// nothing. For [{"name":"a"},{"id":"1"}], the list is ["a"].
					if (json_key.equals("name")) {
						String json_value = jo.get(json_key).toString();
						list.add(json_value);
					}
				}
			}
			return list;
		} catch (Exception e) {
			Log.e("json", "json解析出错:key " + key + ",json " + json);
		}
		return list;
	}

}
