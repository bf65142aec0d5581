/*
 * Holds a response's result code, reason and data in one of three shapes: a list of lists of
 * string maps, a list of maps or one map. The setters store whatever they are given, and the
 * getters return the same references without copying.
 */
package com.unicom.wopay.utils.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsonResponseData {
	/**
	 * Same shape codes and values as in JSONModel.
	 */
	public static final String ListListMap = "1";
	public static final String ListMap = "2";
	public static final String Map = "3";
	public static final String All = "4";
	private String resultCode;
	private String reason;
	/**
	 * These start empty, but unlike JSONModel the setters here store null as given, so a getter
	 * returns null after a null set.
	 */
	private List<List<Map<String, String>>> appListList = new ArrayList<List<Map<String, String>>>();
	private List<Map<String, String>> appList = new ArrayList<Map<String, String>>();
	private Map<String, String> appMap = new HashMap<String, String>();

	/**
	 * @return the appList
	 */
	public List<Map<String, String>> getAppList() {
		return appList;
	}

	/**
	 * @return the appListList
	 */
	public List<List<Map<String, String>>> getAppListList() {
		return appListList;
	}

	/**
	 * @return the appMap
	 */
	public Map<String, String> getAppMap() {
		return appMap;
	}

	/**
	 * @return the reason
	 */
	public String getReason() {
		return reason;
	}

	/**
	 * @return the resultCode
	 */
	public String getResultCode() {
		return resultCode;
	}

	/**
	 * @param appList
	 *            the appList to set
	 */
	public void setAppList(List<Map<String, String>> appList) {
		this.appList = appList;
	}

	/**
	 * @param appListList
	 *            the appListList to set
	 */
	public void setAppListList(List<List<Map<String, String>>> appListList) {
		this.appListList = appListList;
	}

	/**
	 * @param appMap
	 *            the appMap to set
	 */
	public void setAppMap(Map<String, String> appMap) {
		this.appMap = appMap;
	}

	/**
	 * @param reason
	 *            the reason to set
	 */
	public void setReason(String reason) {
		this.reason = reason;
	}

	/**
	 * @param resultCode
	 *            the resultCode to set
	 */
	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

}
