/*
 * Watches for content changes and turns each one into a contacts-update broadcast sent from the
 * service's application context.
 */
package com.solsalix.extlib.smsfilter.bgo;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;

class ContactsObserver extends ContentObserver {

	final SFService service;

	public ContactsObserver(SFService service) {
		// A no-argument Handler binds to the constructing thread's looper, so onChange is
		// delivered on that thread.
		super(new Handler());
		this.service = service;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Intent ipcIntent = new Intent("com.solsalix.extlib.smsfilter.update.contacts");
		service.getApplicationContext().sendBroadcast(ipcIntent);
	}
}
