/*
 * Bound service whose onBind stores the application context and returns a new
 * ControllerServiceimpl binder. That binder relies on the stored context for all of its work.
 */
package com.evlerel.viki.service;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

@TargetApi(5)
public class ControllerService extends Service{
	private static String TAG = "ControllerService";
	/**
	 * Stays null until onBind runs, so ControllerServiceimpl must not be used before binding.
	 */
	Context context = null;
	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG, "ControllerServiceimpl onCreate");	
		context = this.getApplicationContext();
		return new ControllerServiceimpl(this);
	}
	
	
	
}
