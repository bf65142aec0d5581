/*
 * Starts TimerService when it receives a broadcast whose action equals this receiver's fully
 * qualified class name; any other action is ignored.
 */
package com.melrolix.unicom.separatemodule.notice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushMessageReceiver extends BroadcastReceiver {
	private String TAG = "PushMessageReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (PushMessageReceiver.class.getName().equals(action)) {
			Intent mIntent = new Intent(context, TimerService.class);
			context.startService(mIntent);
		}
	}
}
