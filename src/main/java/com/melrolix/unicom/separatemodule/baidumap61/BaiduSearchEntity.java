/*
 * Wraps one search-history keyword; HistoryStore.getAll builds one per stored keyword, keeping the
 * newest first.
 */
package com.melrolix.unicom.separatemodule.baidumap61;

/**
 * 一条地点搜索历史
 */
public class BaiduSearchEntity {
	private String keyword;

	public BaiduSearchEntity() {
	}

	public BaiduSearchEntity(String keyword) {
		this.keyword = keyword;
	}

	public String getKeyword() {
		return keyword;
	}
}
