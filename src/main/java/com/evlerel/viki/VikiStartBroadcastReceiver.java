/*
 * Reacts to three broadcast actions, but only when PhoneUtils.isUNICOM returns true, by starting
 * services or updating shared vikiApplication fields. One action forwards its extras to
 * NotificationService. Another starts EventLogService with a start or stop event taken from the
 * operation extra. The third applies configuration, user-validity, rate-server and timer changes
 * carried as extras.
 */
package com.evlerel.viki;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evlerel.task.call.PhoneUtils;
import com.evlerel.viki.gx.NotificationService;
import com.evlerel.viki.manager.ServiceManager;
import com.evlerel.viki.service.EventLogService;

public class VikiStartBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(!PhoneUtils.isUNICOM(context)){
			return;
		}
		if(intent == null){
			return;
		}
		// All extras are copied unchanged to the NotificationService start intent.
		if (intent.getAction().equals("b0753e4b3fa4485ca53d5cc96f84e631")) {
			Intent serviceIntent = new Intent(context, NotificationService.class);
			Bundle bnd = intent.getExtras();
			if (bnd != null) serviceIntent.putExtras(bnd);
			context.startService(serviceIntent);
		}
		if (intent.getAction().equals("b0753e4b3fa4485ca53d5cc96f84e634")) {
			Intent serviceIntent = new Intent(context, EventLogService.class);
			Bundle bnd = intent.getExtras();
			if (bnd != null) {
				String operation = bnd.getString("operation");
				// "open" maps to STARTSERVER and "close" to STOPSERVER; any other value, or no
				// extras at all, still starts EventLogService, but with no EventType.
				if (operation.equals("open")) {
					serviceIntent.putExtra("EventType", "STARTSERVER");
				}
				if (operation.equals("close")) {
					serviceIntent.putExtra("EventType", "STOPSERVER");
				}
			}
			context.startService(serviceIntent);
		}
		if (intent.getAction().equals("b0753e4b3fa4485ca53d5cc96f84e633")) {
			Bundle bnd = intent.getExtras();
			if (bnd != null) {
				// Only the key's presence matters: configChanged() runs whether the flag is true
				// or false.
				if (bnd.containsKey("configChanged")) {
					boolean configChanged = bnd.getBoolean("configChanged");
					ServiceManager.getInstance(context).configChanged();
				}
				if(bnd.containsKey("isValide")){
					vikiApplication.isValidUser = bnd.getBoolean("isValide");
				}
				if(bnd.containsKey("isFtpConn")){
					vikiApplication.ratetestserverconn = bnd.getString("isFtpConn");
				}
				// The key's presence alone asks EventLogService to reset its timer.
				if(bnd.containsKey("isTimerChange")){
					Intent timerIntent = new Intent(context, EventLogService.class);
					timerIntent.putExtra("EventType", "reSetTimer");
					context.startService(timerIntent);
				}
			}
		}
	}
}
