package com.melrolix.unicom.separatemodule.networkcomplaint;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.melrolix.unicom.separatemodule.notice.TimerService;

public class NetworkReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra defaults to false and counts as connected.
		boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
		// When a connection is reported, the push service (TimerService) is restarted by stopping and then starting
		// it. A lost connection does nothing.
		if (!noConnectivity) {
			Intent startIntent = new Intent(context, TimerService.class);
			context.stopService(startIntent);
			context.startService(startIntent);
		}
	}

}
