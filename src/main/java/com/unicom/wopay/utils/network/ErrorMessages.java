/*
 * Hands back HttpState's HTTP state map as is; getMessages adds no lookup of its own.
 */
package com.unicom.wopay.utils.network;

import com.unicom.wopay.utils.net.HttpState;

import java.util.Map;

/**
 * 网络错误提示，键为 Volley 错误的类名
 */
public class ErrorMessages {
	public static Map<String, String> getMessages() {
		return HttpState.getHttpStateMap();
	}
}
