/*
 * Immutable name of one hot-search category, built by CategoryMapper.
 */
package com.melrolix.unicom.separatemodule.baidumap61;

/**
 * 热门搜索分类
 */
public class Category {
	private final String name;

	public Category(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
