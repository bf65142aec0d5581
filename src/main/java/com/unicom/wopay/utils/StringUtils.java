package com.unicom.wopay.utils;

public class StringUtils {
	/** null 转为 "" */
	public static String asString(String str) {
		return str == null ? "" : str;
	}
}
