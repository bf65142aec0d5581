/*
 * Runnable that records a blocked message through SmsHelper.recordBlockedSms when run.
 */
package com.solsalix.extlib.smsfilter;

import android.content.Context;

final class SmsActionRunnable implements Runnable {
	private Context appContext;
	private String message;

	public SmsActionRunnable(Context context , String message){
		// Keeps only the application context, not the caller's context.
		this.appContext = context.getApplicationContext();
		this.message = message;
	}

	@Override
	public final void run() {
		SmsHelper.recordBlockedSms(appContext, message);
	}

}
