/*
 * Static map from error class simple names to user messages, filled once in the static block.
 * getHttpStateMap returns the map itself, so a change one caller makes is seen by all. A name that
 * isn't listed looks up as null.
 */
package com.unicom.wopay.utils.net;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络错误提示，键为 Volley 错误的类名
 */
public class HttpState {
	private static final Map<String, String> httpStateMap = new HashMap<String, String>();

	static {
		httpStateMap.put("NoConnectionError", "网络连接失败，请检查网络设置");
		httpStateMap.put("NetworkError", "网络异常，请稍后再试");
		httpStateMap.put("TimeoutError", "网络连接超时，请稍后再试");
		httpStateMap.put("ServerError", "服务器繁忙，请稍后再试");
		httpStateMap.put("AuthFailureError", "身份验证失败，请重新登录");
		httpStateMap.put("ParseError", "数据解析错误");
		httpStateMap.put("VolleyError", "请求失败，请稍后再试");
		httpStateMap.put("GenericError", "请求失败，请稍后再试");
	}

	public static Map<String, String> getHttpStateMap() {
		return httpStateMap;
	}
}
