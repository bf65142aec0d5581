/*
 * Logs a usage event as one info line tagged StatsTracker.
 */
package com.melrolix.unicom.separatemodule.stats;

import android.app.Activity;
import android.util.Log;

/**
 * Usage events (type, page, module, advert id, title, link), written to the log.
 */
public class StatsTracker {

	public static void trackEvent(Activity activity, String type, String page, String module, String adId, String title,
			String url) {
		// Fields are joined with spaces after the activity's simple class name; a null field
		// prints as "null".
		Log.i("StatsTracker", activity.getClass().getSimpleName() + " " + type + " " + page + " " + module + " " + adId + " "
				+ title + " " + url);
	}
}
