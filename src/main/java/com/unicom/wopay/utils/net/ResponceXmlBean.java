/*
 * Holds one parsed reply for ResponceXmlAnalyze to fill. The three status strings start empty, so
 * callers read an empty string when the reply lacked them. The list of row maps stays null until a
 * results, result or row element is seen.
 */
package com.unicom.wopay.utils.net;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * XML应答：resultcode("0"成功)、reason、resultpage 和各结果行(按 param_id 取值)
 */
public class ResponceXmlBean {
	private String resultcode = "";
	private String reason = "";
	private String resultpage = "";
	private ArrayList<HashMap<String, String>> results;

	public String getResultcode() {
		return resultcode;
	}

	public void setResultcode(String resultcode) {
		this.resultcode = resultcode;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getResultpage() {
		return resultpage;
	}

	public void setResultpage(String resultpage) {
		this.resultpage = resultpage;
	}

	/** 无结果集时为 null */
	public ArrayList<HashMap<String, String>> getResults() {
		return results;
	}

	public void setResults(ArrayList<HashMap<String, String>> results) {
		this.results = results;
	}
}
