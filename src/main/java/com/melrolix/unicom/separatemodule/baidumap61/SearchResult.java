/*
 * Holds parsed place-search items in a mutable list that ResultParser fills through getItems. The
 * item fields are package-private, so only code in this package sets them.
 */
package com.melrolix.unicom.separatemodule.baidumap61;

import java.util.ArrayList;
import java.util.List;

/**
 * 地点搜索结果
 */
public class SearchResult {
	/**
	 * The same list instance is returned every time, so adding to getItems() changes this result.
	 */
	private final List<SearchResultItem> items = new ArrayList<SearchResultItem>();

	public List<SearchResultItem> getItems() {
		return items;
	}

	/** 一个地点（营业厅 "00" 或商户 "01"） */
	public static class SearchResultItem {
		String id, name, time, address, imageUrl, type;
		/**
		 * latitude comes from weidu and longitude from jingdu; either is NaN when the reply lacked
		 * it.
		 */
		double latitude, longitude;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getTime() {
			return time;
		}

		public String getAddress() {
			return address;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public String getType() {
			return type;
		}

		public double getLatitude() {
			return latitude;
		}

		public double getLongitude() {
			return longitude;
		}
	}
}
