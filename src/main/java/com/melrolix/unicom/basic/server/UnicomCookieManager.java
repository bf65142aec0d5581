/*
 * Each public method builds cookie strings and writes them through set() into the WebView cookie
 * store under URLSet.cookiedomain. Every cookie is synced on its own, so a page loaded right
 * afterwards can send it.
 */
package com.melrolix.unicom.basic.server;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.melrolix.unicom.common.URLSet;
import com.melrolix.unicom.ui.App;

import org.apache.http.cookie.Cookie;

/**
 * Cookies the web pages get: the login session's cookies, the located province and city, and the pre-release flag.
 */
public class UnicomCookieManager {

	private static void set(String domain, String cookie) {
		// CookieSyncManager.getInstance() throws unless createInstance() has run, so the create
		// call must come before the sync below.
		CookieSyncManager.createInstance(App.getInstance());
		CookieManager.getInstance().setAcceptCookie(true);
		CookieManager.getInstance().setCookie(domain, cookie);
		CookieSyncManager.getInstance().sync();
	}

	public static void addLoginCookie() {
		// Each cookie in the app's cached session list keeps its own domain attribute and gets
		// path "/". An empty list writes nothing.
		for (Cookie cookie : App.getCacheCookiesList()) {
			set(URLSet.cookiedomain, cookie.getName() + "=" + cookie.getValue() + "; domain=" + cookie.getDomain() + "; path=/");
		}
	}

	public static void addLocationCookie() {
		UserManager userManager = new UserManager(App.getInstance());
		set(URLSet.cookiedomain, "provinceCode=" + userManager.getLocateProvinceCode() + "; path=/");
		set(URLSet.cookiedomain, "cityCode=" + userManager.getLocateCityCode() + "; path=/");
	}

	public static void addYuFaBuCookie() {
		set(URLSet.cookiedomain, "yufabu=1; path=/");
	}
}
