/*
 * Reports whether the device has a connected network by asking the application's
 * ConnectivityManager for its active network.
 */
package com.melrolix.unicom.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melrolix.unicom.ui.App;

/**
 * Questions to the system services.
 */
public class SystemServiceUtils {

	/** true when a network is connected */
	public static boolean netIsAvailable() {
		ConnectivityManager cm = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, and the null check turns that
		// case into false.
		return info != null && info.isConnected();
	}
}
