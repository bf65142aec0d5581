/*
 * Runnable that, when run, makes the SmsFilterEngine for this context load its suffix patterns.
 */
package com.solsalix.extlib.smsfilter.bgo;

import android.content.Context;

import com.solsalix.extlib.smsfilter.SmsFilterEngine;

final class ContactsSyncTask implements Runnable {

    private Context context;

    public ContactsSyncTask(IPCReceiver reciever, Context context) {
        // Only the application context is kept, so the task holds no shorter-lived context.
        this.context = context.getApplicationContext();
    }

    @Override
    public final void run() {
        SmsFilterEngine.getInstance(context).loadSuffixPatterns();
    }
}
