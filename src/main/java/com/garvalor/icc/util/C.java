/*
 * Static state shared by the robot, queue, manual chat and leave-message screens, plus helpers for
 * service hours, connectivity, the network settings prompt and notifications. The fields live for
 * the whole process, so a value one screen sets is what the next screen reads. Timer tasks such as
 * RefreshTask and TickTask read and write these fields from their own thread.
 */
package com.garvalor.icc.util;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.garvalor.icc.model.vo.SystemProp;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 客服界面共用的状态与常量（机器人、排队、人工、留言各界面之间传递）。
 */
public class C {
	/** 消息风格：本地（访客）消息 */
	public static final int STYLE_LOCAL = 1;
	/** 消息风格：远端（客服或机器人）消息 */
	public static final int STYLE_ROMOTE = 2;

	/** 上次离开时所在界面：2排队，3人工，4留言，-1无 */
	public static int whichpage = -1;
	/** 下次进入机器人界面时是否重新初始化 */
	public static boolean isInit = true;
	/** 人工会话是否保持（收起而未退出） */
	public static boolean isman = false;
	public static boolean istimeout = false;
	/** 会话提示横幅，null表示无 */
	public static String tipshow = null;
	/** 当前的人工会话界面，null时使用ManActivity */
	public static Object manView = null;
	/** 拍照保存路径 */
	public static String path = null;
	/** 客服和访客最后发言时间 */
	public static long manlatesttime = -1;
	public static long remotelatesttime = -1;
	/**
	 * RefreshTask sets this once its waiting prompt is posted, and while it stays true the prompt
	 * is not posted again.
	 */
	public static boolean isquerying = false;

	/**
	 * 是否在人工服务时间内：初始化返回的serviceTime{begin,end}（HH:mm），未返回时视为全天服务。
	 */
	public static boolean isWorking() {
		Object time = SystemProp.getInstance().getSystemProp("serviceTime");
		// A missing or non-object serviceTime counts as round-the-clock service.
		if (!(time instanceof JSONObject)) {
			return true;
		}
		// Zero-padded HH:mm strings compare like clock times. With begin 08:30 and end 17:30,
		// 08:30 counts as in service and 17:30 does not, because end is exclusive. The defaults
		// 00:00 and 24:00 cover every HH:mm value.
		String begin = ((JSONObject) time).optString("begin", "00:00");
		String end = ((JSONObject) time).optString("end", "24:00");
		String now = new SimpleDateFormat("HH:mm").format(new Date());
		return now.compareTo(begin) >= 0 && now.compareTo(end) < 0;
	}

	/**
	 * Returns false when the connectivity service or an active network is missing.
	 */
	public static boolean isAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 提示无网络，可进入网络设置 */
	public static void openNetSet(final Context context) {
		new AlertDialog.Builder(context).setTitle("网络设置").setMessage("网络不可用，是否进行设置？")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * The id is both the request code and the notification id, so posting again with the same id
	 * replaces the earlier notification.
	 */
	@SuppressWarnings("deprecation")
	public static void showNotification(Context context, int id, int icon, String ticker, String title, String content,
			Class<?> cls) {
		Intent intent = new Intent(context, cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pi = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new Notification.Builder(context).setSmallIcon(icon).setTicker(ticker)
				.setContentTitle(title).setContentText(content).setContentIntent(pi).setAutoCancel(true).build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
	}

	public static void cancelAll(Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}
}
