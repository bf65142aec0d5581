/*
 * Gives the same result as AndroidTools.isNetworkConnected, including false for a null context.
 */
package com.unicom.wopay.utils;

import android.content.Context;

public class NetworkUtils {
	public static boolean isNetworkAvailable(Context context) {
		return AndroidTools.isNetworkConnected(context);
	}
}
