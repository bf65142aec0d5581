/*
 * Supplies the server addresses for the business-hall keyword search, the nearby list and the
 * queue booking page.
 */
package com.melrolix.unicom.config;

import com.melrolix.unicom.common.URLSet;

/**
 * 营业厅查询、列表与排队预约地址
 */
public class ApiUrls {

	/** 按城市和关键字查询营业厅 */
	public static String getKeywordSearchUrl() {
		return URLSet.GET_STATION_BY_PLACE;
	}

	/** 查询定位点周边营业厅 */
	public static String getStationListUrl() {
		return URLSet.GET_STATION;
	}

	/** 营业厅排队预约页面 */
	public static String getStationOrderUrl() {
		// The booking page path is appended directly to the application server base, with no
		// separator added.
		return URLSet.ApplicationServer_URL + "customerService/ehallQueueOrder.htm";
	}
}
