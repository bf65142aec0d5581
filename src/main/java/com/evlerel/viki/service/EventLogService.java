/*
 * Runs the logging lifecycle behind the shared vikiApplication.isServerRunning flag. The first
 * start that finds the flag false checks the licence and, if it is valid, registers listeners and
 * starts a one-second timer; later starts only react to specific event types. onDestroy undoes the
 * registrations only while the flag is set. Timer ticks feed PhoneStateManager and
 * NetTrafficManager and, every rateskip ticks, trigger the upgrade notice and log uploads.
 */
package com.evlerel.viki.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.baidu.location.LocationClient;
import com.bravilor.complaint.AuthWrapper;
import com.bravilor.complaint.OauthConstants;
import com.evlerel.net.SyncConfigThread;
import com.evlerel.task.call.PhoneUtils;
import com.evlerel.task.log.LogUploadThread;
import com.evlerel.viki.listener.MyLocationListener;
import com.evlerel.viki.listener.MyPhoneStateListener;
import com.evlerel.viki.manager.BroadCastManager;
import com.evlerel.viki.manager.CheckVersionManager;
import com.evlerel.viki.manager.LogManager;
import com.evlerel.viki.manager.NetTrafficManager;
import com.evlerel.viki.manager.PhoneStateManager;
import com.evlerel.viki.manager.SMSManager;
import com.evlerel.viki.manager.SyncLogManager;
import com.evlerel.viki.vikiApplication;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The probe's background logger. Started with an EventType extra by the receivers, the host and
 * the speed test. It runs only for a licensed user: the licence is read through AuthWrapper, and
 * a device without one signs up first. Once running it feeds the managers from the phone-state,
 * SMS and location listeners and a one-second timer, syncs the server config, checks for a new
 * version and uploads finished logs.
 */
public class EventLogService extends Service {
	/**
	 * Passed through PhoneUtils.getVikiPathStringValue before use.
	 */
	private static final String LOG_FOLDER = "/mnt/sdcard/BRAVILOR/VIKI/RESULT/";

	private MyPhoneStateListener phoneListener;
	private ContentObserver smsObserver;
	private LocationClient locationClient;
	private Timer timer;
	/**
	 * Counts timer ticks since the service object was created; schedule does not reset it, so the
	 * count carries across timer restarts.
	 */
	private long ticks;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, as the system delivers when it recreates a sticky service, gives a null
		// type; that type then goes to the licence check if logging is not running.
		String eventType = intent == null ? null : intent.getStringExtra("EventType");
		PhoneUtils.saveTraceToFile("EventLogService EventType:" + eventType, this);
		// STOPSERVER is handled first so it works whether or not logging runs; onDestroy cleans up
		// only if logging had started.
		if ("STOPSERVER".equals(eventType)) {
			stopSelf();
			return START_NOT_STICKY;
		}
		// Any event type starts logging when it is not yet running, so CONNECTIVITY_CHANGE or
		// reSetTimer arriving at that point acts as a plain start.
		if (!vikiApplication.isServerRunning) {
			if (!checkLicence()) {
				stopSelf();
				return START_NOT_STICKY;
			}
			startLogging();
		} else if ("CONNECTIVITY_CHANGE".equals(eventType)) {
			// String.valueOf turns a missing extra into the text "null", so absent values reach
			// NetStateChanged as "NULL" for the type and "null" for the state, never as null.
			NetTrafficManager.getInstance(this).NetStateChanged(
					String.valueOf(intent.getStringExtra("NetWorkType")).toUpperCase(),
					String.valueOf(intent.getStringExtra("NetWorkState")));
			PhoneStateManager.getInstance(this).reflushPhoneNetInfo();
		} else if ("reSetTimer".equals(eventType)) {
			schedule();
		}
		// START_STICKY lets the system recreate the service with a null intent after it has been
		// killed.
		return START_STICKY;
	}

	/** licence of this device; without one the device signs up, fetches its licence file and reads it again */
	private boolean checkLicence() {
		String imei = PhoneUtils.getPhoneIMEI(this);
		AuthWrapper auth = AuthWrapper.getInstance(this);
		auth.setImei(imei);
		auth.setServerInfo(PhoneUtils.getUpgradeUrl(this), this);
		auth.setLicenseFilePath(OauthConstants.DATA_SDCARD_PATH + OauthConstants.LICENSEFILE_SDCARD_PATH);
		// The licence is read first. Only if that fails, signup verifies and the file download
		// succeeds is it read again; e.g. a failed signup leaves ret at the first error code.
		int ret = auth.getLicenseInfo(this, imei);
		if (ret != OauthConstants.E_AUTH_INFO_OK
				&& auth.vikiSignup(OauthConstants.E_PRODUCT_ANDROID_VIKI, versionCode()) == OauthConstants.E_S2M_RESPOND_ID_VERIFICATION_OK
				&& auth.getLicenseFile() == OauthConstants.E_AUTH_GET_FILE_OK) {
			ret = auth.getLicenseInfo(this, imei);
		}
		// The outcome is stored globally and broadcast whether or not it is valid.
		vikiApplication.isValidUser = ret == OauthConstants.E_AUTH_INFO_OK;
		PhoneUtils.saveTraceToFile("EventLogService licence:" + ret, this);
		BroadCastManager.SentUserValid(this, vikiApplication.isValidUser);
		return vikiApplication.isValidUser;
	}

	private int versionCode() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (Exception e) {
			// 0 when the package lookup fails; signup receives it as is.
			return 0;
		}
	}

	private void startLogging() {
		// Set before any registration; onDestroy keys its cleanup on this flag.
		vikiApplication.isServerRunning = true;
		PhoneUtils.setVikiVersion(this, PhoneUtils.getPkgVersion(this));
		PhoneUtils.initmccMnc(this);
		PhoneStateManager.getInstance(this).docallloginit();
		final SMSManager sms = SMSManager.getInstance(this);
		sms.dosmsinit();
		sms.dommsinit();

		phoneListener = new MyPhoneStateListener(this);
		telephony().listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE | PhoneStateListener.LISTEN_CELL_LOCATION
				| PhoneStateListener.LISTEN_DATA_ACTIVITY | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE
				| PhoneStateListener.LISTEN_SERVICE_STATE | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		// new Handler() binds to the calling thread's looper, which is the main thread here.
		// onChange then hands the SMS work to a new thread per change so that thread is not
		// blocked.
		smsObserver = new ContentObserver(new Handler()) {
			@Override
			public void onChange(final boolean selfChange) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						sms.onChange(selfChange);
					}
				}).start();
			}
		};
		// notifyForDescendants true also reports changes under sub-paths of the SMS provider.
		getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, smsObserver);
		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(new MyLocationListener());
		locationClient.start();

		// Config sync runs on its own thread while the version check and timer start at once, so
		// the first ticks can run before the sync finishes.
		new SyncConfigThread(this).start();
		CheckVersionManager.getInstance(this).doVersionCheck(PhoneUtils.getVikiVersion(this));
		schedule();
	}

	private TelephonyManager telephony() {
		return (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	}

	/** every second: phone state, signal bands and traffic; every rate-skip period: upgrade notice and log upload */
	private void schedule() {
		// The previous timer is cancelled first, so reSetTimer does not leave two timers ticking
		// in this service.
		if (timer != null) timer.cancel();
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Context context = EventLogService.this;
				PhoneStateManager psm = PhoneStateManager.getInstance(context);
				psm.doPhoneStateLog();
				psm.UpdateSignalTimes();
				NetTrafficManager.getInstance(context).doMobileRate(true, psm.netName);
				NetTrafficManager.getInstance(context).doWIFITraffic(true, psm.netName);
				// E.g. with rateskip 60 the block runs on ticks 60, 120 and so on. A rateskip of 0
				// or less is raised to 1, which runs it every second and avoids a division by
				// zero.
				if (++ticks % Math.max(1, SyncLogManager.getInstance(context).synccofing.getRateskip()) == 0) {
					if (LogManager.haveNewVersion == 1) BroadCastManager.SentUPGRADE(context);
					uploadLogs(psm);
				}
			}
		}, 1000, 1000);
	}

	private void uploadLogs(PhoneStateManager psm) {
		String[] folders = new File(PhoneUtils.getVikiPathStringValue(this, LOG_FOLDER)).list();
		// Uploads only when a result folder exists, uploading is enabled in the config and the
		// current network allows it; every qualifying tick starts a new LogUploadThread.
		if (folders != null && folders.length > 0 && SyncLogManager.getInstance(this).synccofing.isIslogupload()
				&& PhoneUtils.NetCanUploadLog(psm.netState, psm.netName, psm.mobileCellType)) {
			new LogUploadThread(null, folders, PhoneUtils.getPhoneIMEI(this), this).start();
		}
	}

	@Override
	public void onDestroy() {
		// Cleans up only if startLogging ran, because the listener, observer and location client
		// are created there and are null otherwise.
		if (vikiApplication.isServerRunning) {
			vikiApplication.isServerRunning = false;
			if (timer != null) timer.cancel();
			telephony().listen(phoneListener, PhoneStateListener.LISTEN_NONE);
			getContentResolver().unregisterContentObserver(smsObserver);
			locationClient.stop();
		}
		super.onDestroy();
	}
}
