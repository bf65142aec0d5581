/*
 * Single entry point that re-reads the synced config. If the logger is running, it then tells
 * EventLogService, through an EventType extra, whether to stop or to restart its timer.
 */
package com.evlerel.viki.manager;

import android.content.Context;
import android.content.Intent;

import com.evlerel.task.call.PhoneUtils;
import com.evlerel.viki.service.EventLogService;
import com.evlerel.viki.vikiApplication;

/** Applies a newly synced server config to the running probe. */
public class ServiceManager {
	private static ServiceManager singleton = null;
	private Context context;

	private ServiceManager(Context context) {
		this.context = context;
	}

	public static ServiceManager getInstance(Context context) {
		if (singleton == null) {
			synchronized (ServiceManager.class) {
				if (singleton == null) {
					singleton = new ServiceManager(context);
				}
			}
		}
		return singleton;
	}

	/** Reloads the config; a running probe stops when the server switched it off, else restarts its timer. */
	public void configChanged() {
		SyncLogManager sync = SyncLogManager.getInstance(context);
		// The config is loaded before sync.isServerRunning is asked, so the decision below is made
		// after the reload.
		sync.LoadCurrentConfig(PhoneUtils.getVikiVersion(context));
		// When the logger is not running nothing is sent, so a config that switches it on does not
		// start it from here.
		if (vikiApplication.isServerRunning) {
			Intent intent = new Intent(context, EventLogService.class);
			// Both values match branches in EventLogService.onStartCommand: STOPSERVER stops the
			// service and reSetTimer reschedules the timer.
			intent.putExtra("EventType", sync.isServerRunning() ? "reSetTimer" : "STOPSERVER");
			context.startService(intent);
		}
	}
}
