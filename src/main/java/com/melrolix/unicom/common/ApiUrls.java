package com.melrolix.unicom.common;

/**
 * 营业厅查询接口地址
 */
public class ApiUrls {

	/** 按城市和关键字查询营业厅 */
	public static String getKeywordSearchUrl() {
		return URLSet.GET_STATION_BY_PLACE;
	}

	/** 查询定位点周边营业厅 */
	public static String getNearbySearchUrl() {
		return URLSet.GET_STATION;
	}
}
