/*
 * Holds the values read from the page's JSON. The fields start as empty strings and an empty map.
 */
package com.unicom.wopay.base.h5.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * H5 页面调用 injs 时传入的 JSON：回调函数名、参数、目标页面类名、是否需要登录
 */
public class H5DataBean {
	private String callbackName = "";
	private Map<String, String> content = new HashMap<String, String>();
	private String packageName = "";
	private String needLogin = "";

	public String getCallbackName() {
		return callbackName;
	}

	public Map<String, String> getContent() {
		// A null map becomes a new empty map. That map is not stored in the field, so anything
		// written into it is lost.
		return content == null ? new HashMap<String, String>() : content;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getNeedLogin() {
		return needLogin;
	}
}
