package com.evlerel.viki.manager;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evlerel.task.call.PhoneUtils;

/**
 * Static senders for app broadcasts. Most share one action and are told apart only by the extra
 * they carry, so receivers must check which extra is present.
 */
public class BroadCastManager {
	public static void SentConfigChanged(Context context) {
		Intent i = new Intent();
		i.setAction("b0753e4b3fa4485ca53d5cc96f84e633");
		i.putExtra("configChanged", true);
		context.sendBroadcast(i);
	}

	/**
	 * Sends nothing when context is null. SentConfigChanged, SentHaveNewVersion and SentUserValid
	 * have no such check.
	 */
	public static void SentFtpStatue(Context context, String isStart) {
		Intent i = new Intent();
		i.setAction("b0753e4b3fa4485ca53d5cc96f84e633");
		i.putExtra("isFtpConn", isStart);
		if (context != null) {
			context.sendBroadcast(i);
		}
	}

	public static void SentHaveNewVersion(Context context) {
		Intent i = new Intent();
		i.setAction("b0753e4b3fa4485ca53d5cc96f84e633");
		i.putExtra("haveNewVersion", true);
		context.sendBroadcast(i);
	}

	public static void SentTimerChange(Context context) {
		Intent i = new Intent();
		i.setAction("b0753e4b3fa4485ca53d5cc96f84e633");
		i.putExtra("isTimerChange", true);
		if (context != null) {
			PhoneUtils.saveTraceToFile("SentTimerChange", context);
			context.sendBroadcast(i);
		}
	}

	/**
	 * Broadcasts only while LogManager's haveNewVersion is above zero; CheckVersionManager sets it
	 * to 1 or 0.
	 */
	public static void SentUPGRADE(Context context) {
		LogManager logManager = LogManager.getInstance(context);
		Log.d("tag", "LogManager.getInstance(context).haveNewVersion:" + logManager.haveNewVersion);
		if (LogManager.getInstance(context).haveNewVersion > 0) {
			Intent i = new Intent();
			i.setAction("com.evlerel.viki.service.EventLogService.UPGRADE");
			context.sendBroadcast(i);
			Log.d("tag", "SentUPGRADE boradcast");
		}

	}

	public static void SentUserValid(Context context, boolean isValide) {
		Intent i = new Intent();
		i.setAction("b0753e4b3fa4485ca53d5cc96f84e633");
		i.putExtra("isValide", isValide);
		context.sendBroadcast(i);
	}

	public static void sentCloseOldApkService(Context context) {
		// Uses a different action from the other senders, so receivers of the shared action never
		// get this one.
		Intent i = new Intent("b0753e4b3fa4485ca53d5cc96f84e632");
		i.putExtra("operation", "close");
		if (context != null) {
			PhoneUtils.saveTraceToFile("NewUserChange", context);
			context.sendBroadcast(i);
		}
	}
}
