/*
 * Builds a new content Uri on each call from AUTHORITY and the path verroundte.
 */
package com.unicom.wopay.utils.databaseplugin;

import android.net.Uri;

/**
 * 路由表 tb_verroundte 的内容地址
 */
public class RouteUri {
	public static final String AUTHORITY = "com.unicom.pay.verpluginroundte";

	public static Uri getContentUri() {
		return Uri.parse("content://" + AUTHORITY + "/verroundte");
	}
}
