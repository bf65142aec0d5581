/*
 * Two ways to hand a link to IntentManager: as separate values, or packed into a MenuEntity so
 * that a back mode can go with it.
 */
package com.melrolix.unicom.basic.util;

import android.app.Activity;

import com.melrolix.unicom.basic.po.MenuEntity;
import com.melrolix.unicom.basic.server.IntentManager;

/**
 * Opens a link of a notice or tile as a web page.
 */
public class PageOpener {

	public static void open(Activity activity, String url, String title, boolean needLogin, String method) {
		IntentManager.generateIntentAndGo(activity, url, title, needLogin, method);
	}

	/** backMode "1": Back steps back through the page's history before closing it */
	public static void openPage(Activity activity, String url, String title, boolean needLogin, String backMode, String method) {
		// Builds a short-lived MenuEntity carrying only link, title, login flag and back mode; its
		// other fields are left unset.
		MenuEntity page = new MenuEntity();
		page.setMenuURL(url);
		page.setMenuTitle(title);
		page.setNeedLogin(needLogin);
		page.setBackMode(backMode);
		IntentManager.generateIntentAndGo(activity, page, method);
	}
}
