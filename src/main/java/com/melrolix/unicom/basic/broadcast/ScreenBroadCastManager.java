/*
 * Forwards screen-on and screen-off broadcasts to a single listener. setListener replaces any
 * previous listener, and with none set every broadcast is ignored.
 */
package com.melrolix.unicom.basic.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the screen on/off broadcasts (registered by App) and hands them to the one listener last set.
 */
public class ScreenBroadCastManager extends BroadcastReceiver {

	public interface ScreenBroadCastListener {
		void onScreenOn();

		void onScreenOFF();
	}

	private ScreenBroadCastListener listener;

	public void setListener(ScreenBroadCastListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (listener == null) return;
		// Any other action is ignored; the action is compared with equals, so a null action
		// matches neither branch.
		if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			listener.onScreenOn();
		} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			listener.onScreenOFF();
		}
	}
}
