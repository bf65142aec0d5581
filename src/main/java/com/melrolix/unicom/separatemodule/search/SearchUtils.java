/*
 * Builds a fresh map of the fixed parameters that every search request carries.
 */
package com.melrolix.unicom.separatemodule.search;

import java.util.HashMap;
import java.util.Map;

/**
 * 搜索接口的公共参数
 */
public class SearchUtils {

	public static Map<String, String> getSearchCommonParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("V", "1.0");
		// requestTime and call_id each read the clock separately, so they are usually equal but
		// can differ by a millisecond.
		map.put("requestTime", String.valueOf(System.currentTimeMillis()));
		map.put("call_id", String.valueOf(System.currentTimeMillis()));
		map.put("appTypeCode", "113000005");
		return map;
	}
}
