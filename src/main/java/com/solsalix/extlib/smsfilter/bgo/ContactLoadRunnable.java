/*
 * Runnable that asks the shared SmsFilterEngine to reload its contacts, with debug logging around
 * the call, so the reload runs on whatever thread the runnable is posted to.
 */
package com.solsalix.extlib.smsfilter.bgo;

import android.content.Context;

import com.solsalix.extlib.smsfilter.SmsFilterEngine;
import com.solsalix.extlib.smsfilter.util.SmsFilterLog;

class ContactLoadRunnable implements Runnable {

	final IPCReceiver receiver;
	private Context mAppContext;

	public ContactLoadRunnable(IPCReceiver receiver, Context context) {
		this.receiver = receiver;
		// Only the application context is kept, so a queued task does not hold on to a
		// shorter-lived component context.
		this.mAppContext = context.getApplicationContext();
	}

    @Override
    public void run() {
    	if (SmsFilterLog.DEBUG) {
            SmsFilterLog.debugLog("EngineRunnable  smsfilter engine reloadContacts begin...");
        }
    	SmsFilterEngine.getInstance(mAppContext).reloadContacts();
    	if (SmsFilterLog.DEBUG) {
            SmsFilterLog.debugLog("EngineRunnable  smsfilter engine reloadContacts over...");
        }
    }

}
