/*
 * Starts, arms a repeating wake-up alarm aimed at NoticeWakefulReceiver when notices are allowed,
 * then stops itself.
 */
package com.melrolix.unicom.separatemodule.notice;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Sets the push timer again (after PushMessageReceiver's wake-up): the alarm that wakes NoticeWakefulReceiver every
 * 30 minutes while notices are allowed.
 */
public class TimerService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (new PushPreferenceUtils().getIsAllowNotification()) {
			// The same target and request code 0 give an equal PendingIntent each time, so
			// rearming replaces the earlier alarm instead of adding one. The first trigger is the
			// current time, so a fetch follows at once and then every 30 minutes.
			PendingIntent sender = PendingIntent.getBroadcast(this, 0, new Intent(this, NoticeWakefulReceiver.class),
					PendingIntent.FLAG_IMMUTABLE);
			((AlarmManager) getSystemService(ALARM_SERVICE)).setRepeating(AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis(), 30 * 60 * 1000, sender);
		}
		stopSelf(startId);
		// The alarm stays registered with AlarmManager after the service stops, so the system has
		// no reason to restart the service.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
