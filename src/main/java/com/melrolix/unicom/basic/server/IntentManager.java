/*
 * Every public entry point maps its source (a menu item, an advert, an account entry, or a bare
 * url and title) onto the private go(). go() then chooses between the login screen, a built-in
 * screen and the requested page. Login is checked before the "LOCAL-" prefix, so a built-in screen
 * marked as needing login still leads to the login screen. Web and account pages are started
 * inside go(). Business pages come back unstarted, so the caller can add its navBarType and
 * hideNavButtons extras before starting them.
 */
package com.melrolix.unicom.basic.server;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.melrolix.unicom.basic.po.AccountEntity;
import com.melrolix.unicom.basic.po.AdvertiseEntity;
import com.melrolix.unicom.basic.po.MenuEntity;
import com.melrolix.unicom.basic.ui.AccountWebActivity;
import com.melrolix.unicom.basic.ui.CollectionActivity;
import com.melrolix.unicom.basic.ui.InfoDetailActivity;
import com.melrolix.unicom.basic.ui.LoginActivity;
import com.melrolix.unicom.basic.ui.WebDetailActivity;
import com.melrolix.unicom.separatemodule.security.LockPatternUtil;
import com.melrolix.unicom.ui.App;

/**
 * Opens the page behind a menu item, an advert or a link: a web page (WebDetailActivity), a business page with the
 * favourites and user panels (InfoDetailActivity) or an account page (AccountWebActivity). A page that needs login
 * opens the login screen while no one is logged in. "LOCAL-..." addresses are the program's own screens.
 */
public class IntentManager {

	public static void generateIntentAndGo(Activity context, MenuEntity entity, String method) {
		// Only menu items and adverts pass a back mode, and only menu items pass a menu id. The
		// url overloads send null for both, so the page receives null extras.
		go(context, WebDetailActivity.class, entity.getMenuURL(), entity.getMenuTitle(), entity.getMenuId(),
				entity.getBackMode(), entity.isNeedLogin(), method);
	}

	public static void generateIntentAndGo(Activity context, String url, String title, boolean needLogin, String method) {
		go(context, WebDetailActivity.class, url, title, null, null, needLogin, method);
	}

	public static void generateAdvertiseIntentAndGo(Activity context, AdvertiseEntity entity, String method) {
		go(context, WebDetailActivity.class, entity.getAdvertiseTargetURL(), entity.getAdvertiseTitle(), null,
				entity.getAdvertiseBackMode(), entity.isNeedLogin(), method);
	}

	public static void generateBusinessIntentAndGo(Activity context, MenuEntity entity, String method) {
		Intent intent = go(context, InfoDetailActivity.class, entity.getMenuURL(), entity.getMenuTitle(), entity.getMenuId(),
				entity.getBackMode(), entity.isNeedLogin(), method);
		// "1" marks a business page opened from a menu item; the url overloads send "0" instead. A
		// null intent means go() already started the login screen or a local screen, so nothing
		// more is started here.
		if (intent != null) context.startActivity(intent.putExtra("navBarType", "1"));
	}

	public static void generateBusinessIntentAndGo(Activity context, AccountEntity entity, String method) {
		// Account entries always require login and keep the nav buttons shown, because they go
		// through the overload that passes hideNavButtons as false.
		generateBusinessIntentAndGo(context, entity.getUrl(), entity.getName(), true, method);
	}

	public static void generateBusinessIntentAndGo(Activity context, String url, String title, boolean needLogin, String method) {
		generateBusinessIntentAndGo(context, url, title, needLogin, false, method);
	}

	public static void generateBusinessIntentAndGo(Activity context, String url, String title, boolean needLogin,
			boolean hideNavButtons, String method) {
		Intent intent = go(context, InfoDetailActivity.class, url, title, null, null, needLogin, method);
		if (intent != null) context.startActivity(intent.putExtra("navBarType", "0").putExtra("hideNavButtons", hideNavButtons));
	}

	public static void generateAccountWebIntentAndGo(Activity context, String url, String title, boolean needLogin, String method) {
		go(context, AccountWebActivity.class, url, title, null, null, needLogin, method);
	}

	/**
	 * Starts the page (or login, or a local screen). For InfoDetailActivity it returns the intent unstarted, for the
	 * caller to add its bar extras; null when something else was started instead.
	 */
	private static Intent go(Activity context, Class<?> page, String url, String title, String menuId, String backMode,
			boolean needLogin, String method) {
		// The login screen is started as a plain activity, and the requested page is not kept, so
		// nothing here opens that page after login succeeds.
		if (needLogin && !App.hasLogined()) {
			context.startActivity(new Intent(context, LoginActivity.class));
			return null;
		}
		// The url is trimmed both for the test and for the match, so " LOCAL-SC " still opens the
		// favourites screen. A null url skips this branch and reaches the page as a null "url"
		// extra.
		if (url != null && url.trim().startsWith("LOCAL-")) {
			openLocal(context, url.trim(), title);
			return null;
		}
		Intent intent = new Intent(context, page);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("menuId", menuId);
		intent.putExtra("backMode", backMode);
		intent.putExtra("requestType", method);
		// This compares class objects by identity. Only InfoDetailActivity is handed back to the
		// caller; every other page is started here and null is returned.
		if (page == InfoDetailActivity.class) return intent;
		context.startActivity(intent);
		return null;
	}

	private static void openLocal(Activity context, String local, String title) {
		if ("LOCAL-SC".equals(local)) {
			context.startActivity(new Intent(context, CollectionActivity.class));
		} else if ("LOCAL-AQZX".equals(local)) {
			LockPatternUtil.createLockPattern(context, new UserManager(context).getUserAccountName());
		} else {
			// Any "LOCAL-" address other than the two known ones shows a short toast with the
			// title appended; a null title appends "".
			Toast.makeText(context, "暂不支持" + (title == null ? "" : title), Toast.LENGTH_SHORT).show();
		}
	}
}
