/*
 * Posts one notification per start and then stops itself. The coin count from the start intent is
 * stored in the shared vikiApplication field and shown in the text; tapping the notification opens
 * NotificationIntentActivity.
 */
package com.evlerel.viki.gx;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.evlerel.viki.vikiApplication;

/**
 * Tells the user about traffic coins waiting to be received: a notification that opens the
 * promo screen. The number of coins comes as the "flowBiNum" extra.
 */
public class NotificationService extends Service {
	/**
	 * Every post uses the same id, so a new notice replaces the previous one instead of stacking
	 * up.
	 */
	static final int NOTIFICATION_ID = 20;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@SuppressWarnings("deprecation")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// A missing extra keeps the current count as the default.
			vikiApplication.getFlowBiNum = intent.getIntExtra("flowBiNum", vikiApplication.getFlowBiNum);
		}
		Intent open = new Intent(this, NotificationIntentActivity.class);
		// NEW_TASK is needed because the activity is launched from a service, not from an
		// activity.
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(android.R.drawable.stat_notify_more)
				.setContentTitle("用手厅,测网速,赚流量")
				.setContentText("您有" + vikiApplication.getFlowBiNum + "次流量币尚未领取")
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_IMMUTABLE))
				.build();
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
		// Stopping by startId ends the service only if no later start has arrived;
		// START_NOT_STICKY keeps the system from restarting it after a kill.
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
