/*
 * Holds one parsed reply. The constructor turns a null code or message into an empty string, so
 * callers can compare them without null checks. Items stay null to mean there is no result set,
 * and getData gives the null-free view of them.
 */
package com.unicom.wopay.utils.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * XML应答解析结果：code("0"成功)、message 和结果行
 */
public class ParseResult {
	private String code = "";
	private String message = "";
	private List<HashMap<String, String>> items;

	public ParseResult(String code, String message, List<HashMap<String, String>> items) {
		this.code = code == null ? "" : code;
		this.message = message == null ? "" : message;
		this.items = items;
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	/** 结果行；无结果集时为 null */
	public List<HashMap<String, String>> getItems() {
		return items;
	}

	public List<HashMap<String, String>> getData() {
		// The fresh empty list is not stored, so adding to it leaves items null and a later call
		// returns another new list.
		return items == null ? new ArrayList<HashMap<String, String>>() : items;
	}
}
