/*
 * Builds the entries of a web page's more menu, either the fixed default list or one parsed from
 * the page's JSON. A null result from parsing marks a page that gives no readable menu.
 */
package com.melrolix.unicom.basic.ui;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The "more" menu of a web page. A page configures it through getMenuConfig_Local(), which returns
 * {"menuList":[{"type":"share","title":"分享","shareList":"weixin,sms"},{"type":"url","title":"..","url":".."},...]};
 * types are share, collect, menu, home and url. An empty list hides the menu; anything else gets the default menu.
 */
public class WebMenuManager {

	/**
	 * One menu entry. Its fields are public and can be changed after it is built.
	 */
	public static class WebMenuEntity {
		public String type;
		public String title;
		public String url;
		public String shareList;

		WebMenuEntity(String type, String title, String url, String shareList) {
			this.type = type;
			this.title = title;
			this.url = url;
			this.shareList = shareList;
		}
	}

	/** every place the program shares to */
	public static String getAllShareString() {
		return "weixin,weixinquan,sinaweibo,tencentweibo,sms";
	}

	/**
	 * Returns a new list on each call, so callers may change it. The share entry carries every
	 * target, and collect and home carry no url.
	 */
	public static List<WebMenuEntity> getDefaultMenuList() {
		List<WebMenuEntity> list = new ArrayList<WebMenuEntity>();
		list.add(new WebMenuEntity("share", "分享", null, getAllShareString()));
		list.add(new WebMenuEntity("collect", "收藏", null, null));
		list.add(new WebMenuEntity("home", "首页", null, null));
		return list;
	}

	/** the page's menu, or null when the page gives none (no JSON, no menuList) */
	public static List<WebMenuEntity> parseWebMenuJsonData(String json) {
		try {
			// Any failure, such as text that is not a JSON object or a missing menuList array, is
			// caught and gives null. An empty menuList gives an empty list, not null, so the two
			// cases stay apart.
			JSONArray array = new JSONObject(json).getJSONArray("menuList");
			List<WebMenuEntity> list = new ArrayList<WebMenuEntity>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				// type is required: one entry without it throws and makes the whole result null. A
				// missing title or url becomes an empty string. A missing shareList gets every
				// target, e.g. {"type":"share"} gets weixin,weixinquan,sinaweibo,tencentweibo,sms.
				list.add(new WebMenuEntity(o.getString("type"), o.optString("title"), o.optString("url"),
						o.optString("shareList", getAllShareString())));
			}
			return list;
		} catch (Exception e) {
			return null;
		}
	}
}
