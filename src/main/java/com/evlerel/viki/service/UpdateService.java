/*
 * Each start launches at most one upgrade thread and then stops the service at once, while the
 * thread carries on alone. While cancelUpdate is set, starts launch nothing, and nothing in this
 * class clears the flag.
 */
package com.evlerel.viki.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.evlerel.net.VikiUpgradeThread;

/** Runs the upgrade (check, download, install) in the background once the user agreed to it. */
public class UpdateService extends Service {
	/** set by the stop broadcast: an upgrade not yet begun is not started */
	public static boolean cancelUpdate = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!cancelUpdate) {
			new VikiUpgradeThread(getApplicationContext(), null).start();
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
