/*
 * Maps a tile's link type to the login flag: only the exact string "1" sets it, so null or "01"
 * open without login.
 */
package com.melrolix.unicom.basic.util;

import android.app.Activity;

import com.melrolix.unicom.basic.server.IntentManager;

/**
 * Opens a tile's link: link type "1" is a page that needs login, any other a plain page.
 */
public class UrlRouter {

	public static void openUrl(Activity activity, String url, String title, String linkType, String method) {
		IntentManager.generateIntentAndGo(activity, url, title, "1".equals(linkType), method);
	}
}
