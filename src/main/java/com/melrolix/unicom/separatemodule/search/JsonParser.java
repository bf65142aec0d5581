/*
 * Turns one dictation result JSON into plain text by joining the top candidate word of each
 * segment.
 */
package com.melrolix.unicom.separatemodule.search;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析语音听写结果
 */
public class JsonParser {

	/** 听写结果JSON（ws数组，每段取第一个候选词cw[0].w）拼成文字；解析失败时为已得到的部分 */
	public static String parseIatResult(String json) {
		StringBuilder text = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				// For ws [{cw:[{w:"你"}]},{cw:[{w:"好"}]}] the text is "你好".
				text.append(words.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text.toString();
	}
}
