/*
 * Broadcast receiver that registers SmsFilterPlug with the application context on every intent it
 * gets, without checking the intent's action.
 */
package com.solsalix.extlib.smsfilter.bgo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solsalix.extlib.smsfilter.SmsFilterPlug;
import com.solsalix.extlib.smsfilter.util.SmsFilterLog;

public class OpenDeviceReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
		    if (SmsFilterLog.DEBUG) {
		        SmsFilterLog.debugLog("OpenDeviceReceiver:  true");
		    }
			SmsFilterPlug.register(context.getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
