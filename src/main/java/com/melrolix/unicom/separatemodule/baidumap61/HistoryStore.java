/*
 * Keeps search keywords as one JSON array string in a private preferences file, most recent first.
 * Every operation reads the whole array, changes the list and writes it all back, so nothing is
 * cached between calls.
 */
package com.melrolix.unicom.separatemodule.baidumap61;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 地点搜索历史，最近的在前，同一关键字只记一次
 */
public class HistoryStore {
	private static final String KEY = "keywords";
	private final SharedPreferences prefs;

	public HistoryStore(Activity activity) {
		prefs = activity.getSharedPreferences("baidu_search_history", Context.MODE_PRIVATE);
	}

	public void add(String keyword) {
		List<String> keywords = keywords();
		// Removing before inserting keeps each keyword once: adding b to [a,b,c] gives [b,a,c].
		keywords.remove(keyword);
		keywords.add(0, keyword);
		save(keywords);
	}

	public void remove(String keyword) {
		List<String> keywords = keywords();
		keywords.remove(keyword);
		save(keywords);
	}

	public List<BaiduSearchEntity> getAll() {
		List<BaiduSearchEntity> all = new ArrayList<BaiduSearchEntity>();
		for (String k : keywords()) {
			all.add(new BaiduSearchEntity(k));
		}
		return all;
	}

	private List<String> keywords() {
		List<String> keywords = new ArrayList<String>();
		try {
			JSONArray a = new JSONArray(prefs.getString(KEY, "[]"));
			for (int i = 0; i < a.length(); i++) {
				keywords.add(a.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return keywords;
	}

	private void save(List<String> keywords) {
		// commit writes to disk before returning and blocks the caller while it does.
		prefs.edit().putString(KEY, new JSONArray(keywords).toString()).commit();
	}
}
