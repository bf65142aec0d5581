/*
 * Builds the two place-search service addresses on each call, by adding fixed paths to
 * URLSet.ApplicationServer_URL.
 */
package com.melrolix.unicom.common;

/**
 * 地点搜索接口地址
 */
public class AppConstants {

	/** 按城市和关键字搜索地点 */
	public static String searchUrl() {
		return URLSet.ApplicationServer_URL + "customerService/searchPoi.htm";
	}

	/** 热门搜索分类 */
	public static String categoryUrl() {
		return URLSet.ApplicationServer_URL + "customerService/poiCategory.htm";
	}
}
