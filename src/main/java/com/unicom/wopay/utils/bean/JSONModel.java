/*
 * Carries one request or response as plain fields: device and operation identifiers, paging, a
 * result code with reason, and data in three shapes. These are a list of lists of string maps, a
 * list of maps and a single map. All state lives in the instance and is read and written only
 * through the getters and setters; nothing is validated.
 */
package com.unicom.wopay.utils.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JSONModel {

	/**
	 * Result codes are strings, so compare them with equals against these constants rather than
	 * ==.
	 */
	public static final String RESULTCODE_SUCCESS = "0";
	public static final String RESULTCODE_EERROR = "1";
	public static final String RESULTCODE_UNKNOW = "2";

	/**
	 * Codes 1 to 4 are named after the three collection shapes plus All, with the same values as
	 * in JsonResponseData.
	 */
	public static final String ListListMap = "1";
	public static final String ListMap = "2";
	public static final String Map = "3";
	public static final String All = "4";

	private String pid;
	private String ver;
	private String did;
	private String dtype;
	private String operation;

	/**
	 * Paging starts at page 1 with 5 per page; the setters accept any int, including zero or
	 * negative values.
	 */
	private int pageNo = 1;
	private int pageSize = 5;

	private String resultCode;
	private String reason;
	private String isnfc;
	private String phoneInfo;
	private String dateType;

	/**
	 * The collections start empty and each setter turns null into a fresh empty one, so these
	 * getters never return null. They return the live collection, so changes made through them
	 * change this model.
	 */
	private List<List<Map<String, String>>> appListList = new ArrayList<List<Map<String, String>>>();
	private List<Map<String, String>> appList = new ArrayList<Map<String, String>>();
	private Map<String, String> appMap = new HashMap<String, String>();

	public List<Map<String, String>> getAppList() {
		return appList;
	}

	public List<List<Map<String, String>>> getAppListList() {
		return appListList;
	}

	public Map<String, String> getAppMap() {
		return appMap;
	}

	public String getDateType() {
		return dateType;
	}

	public String getDid() {
		return did;
	}

	public String getDtype() {
		return dtype;
	}

	public String getIsnfc() {
		return isnfc;
	}

	public String getOperation() {
		return operation;
	}

	public int getPageNo() {
		return pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public String getPhoneInfo() {
		return phoneInfo;
	}

	public String getPid() {
		return pid;
	}

	public String getReason() {
		return reason;
	}

	public String getResultCode() {
		return resultCode;
	}

	public String getVer() {
		return ver;
	}

	/**
	 * Stores the caller's list itself rather than a copy, so later changes by the caller show
	 * through this model.
	 */
	public void setAppList(List<Map<String, String>> appList) {
		this.appList = appList == null ? new ArrayList<Map<String, String>>() : appList;
	}

	public void setAppListList(List<List<Map<String, String>>> appListList) {
		this.appListList = appListList == null ? new ArrayList<List<Map<String, String>>>() : appListList;
	}

	public void setAppMap(Map<String, String> appMap) {
		this.appMap = appMap == null ? new HashMap<String, String>() : appMap;
	}

	public void setDateType(String dateType) {
		this.dateType = dateType;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public void setDtype(String dtype) {
		this.dtype = dtype;
	}

	public void setIsnfc(String isnfc) {
		this.isnfc = isnfc;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setPhoneInfo(String phoneInfo) {
		this.phoneInfo = phoneInfo;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	/**
	 * Prints every field with the collections in their own toString form, so large data makes a
	 * long string.
	 */
	@Override
	public String toString() {
		return "JSONModel{" + "pid='" + pid + '\'' + ", ver='" + ver + '\'' + ", did='" + did + '\'' + ", dtype='"
				+ dtype + '\'' + ", operation='" + operation + '\'' + ", pageNo=" + pageNo + ", pageSize=" + pageSize
				+ ", resultCode='" + resultCode + '\'' + ", reason='" + reason + '\'' + ", isnfc='" + isnfc + '\''
				+ ", phoneInfo='" + phoneInfo + '\'' + ", dateType='" + dateType + '\'' + ", appListList="
				+ appListList + ", appList=" + appList + ", appMap=" + appMap + '}';
	}

}
