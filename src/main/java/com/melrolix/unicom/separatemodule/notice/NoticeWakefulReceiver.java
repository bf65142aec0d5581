/*
 * Starts NoticeWakefulService for each broadcast it receives, keeping the device awake while the
 * service starts.
 */
package com.melrolix.unicom.separatemodule.notice;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class NoticeWakefulReceiver extends WakefulBroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service = new Intent(context, NoticeWakefulService.class);
		// The support library's startWakefulService takes a wake lock before starting the service,
		// so the device cannot sleep first.
		startWakefulService(context, service);
	}

}
