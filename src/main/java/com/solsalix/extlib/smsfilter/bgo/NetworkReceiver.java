/*
 * On each broadcast it receives, checks for a network and starts SignInService when at least a day
 * has passed since the stored sign-in time. SignInService repeats both checks itself before it
 * reports.
 */
package com.solsalix.extlib.smsfilter.bgo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solsalix.extlib.smsfilter.data.ConfigPreferences;
import com.solsalix.extlib.smsfilter.net.Request_CMD;
import com.solsalix.extlib.smsfilter.util.SmsFilterLog;

public class NetworkReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		try {
			if(Request_CMD.haveNetwork(context)){
                if(SmsFilterLog.DEBUG){
                    SmsFilterLog.debugLog("NetworkReceiver: true");
                }
                ConfigPreferences mPreferences = ConfigPreferences.getInstance(context.getApplicationContext());
                // 1000*60*60*24 is 86,400,000 ms. The time is stored only after a successful
                // report, so every later network event keeps starting the service until one report
                // succeeds.
                if (System.currentTimeMillis() - mPreferences.getSignInActionTime() >= 1000*60*60*24) {
					Intent mIntent = new Intent(context, SignInService.class);
					context.startService(mIntent);
					if(SmsFilterLog.DEBUG){
						SmsFilterLog.debugLog("startIntentService");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
