/*
 * RxJava mapping step that turns the category reply body into Category objects, in the order of
 * the data array.
 */
package com.melrolix.unicom.separatemodule.baidumap61;

import io.reactivex.functions.Function;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分类报文 {"data":[{"name":..}]} 转为分类列表
 */
public class CategoryMapper implements Function<Object, ArrayList<Category>> {

	@Override
	public ArrayList<Category> apply(Object body) throws Exception {
		ArrayList<Category> categories = new ArrayList<Category>();
		// The body must be a String. Any other type, a missing data array or a missing name
		// throws, which fails the stream.
		JSONArray data = new JSONObject((String) body).getJSONArray("data");
		for (int i = 0; i < data.length(); i++) {
			categories.add(new Category(data.getJSONObject(i).getString("name")));
		}
		return categories;
	}
}
