/*
 * Static flags and timestamps shared by the shop guide screens, plus helpers for connectivity
 * checks, the network settings prompt and notifications. The fields live for the whole process.
 * Any screen may set or reset them, and the next screen sees the new value, so they carry state
 * between activities instead of being passed in intents.
 */
package com.garvalor.icc.shop.util;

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

/**
 * 导购客服界面共用的状态与常量（排队、对话、留言、评价各界面之间传递），与客服部分的状态分开。
 */
public class C {
	/** 消息风格：本地（访客）消息 */
	public static final int STYLE_LOCAL = 1;
	/** 消息风格：远端（客服或机器人）消息 */
	public static final int STYLE_ROMOTE = 2;

	/** 上次离开时所在界面：2排队，3对话，-1无 */
	public static int whichpage = -1;
	public static boolean isInit = true;
	/** 对话是否保持（收起而未退出） */
	public static boolean isman = false;
	public static boolean istimeout = false;
	/** 会话结束提示，null表示无 */
	public static String tipshow = null;
	/** 当前的对话界面，null时使用TalkActivity */
	public static Object manView = null;
	/** 拍照保存路径 */
	public static String path = null;
	/** 访客和客服最后发言时间 */
	public static long manlatesttime = -1;
	public static long remotelatesttime = -1;
	/** 已提示客服繁忙，等待客服回复 */
	public static boolean isquerying = false;

	/** 对话收起未结束，再进入同一部门时直接回到对话 */
	public static boolean BLACK_FLAG = false;
	/** 会话已异常结束 */
	public static boolean EXCEPTION_FLAG = false;
	/** 智能应答转人工 */
	public static boolean SWITCH_TO_TALK_FLAG = false;
	/** 选中部门的主键 */
	public static String SELECTED_DEPT = "";

	/**
	 * Returns false when the connectivity service or an active network is missing; otherwise it
	 * reports whether that network is connected.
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
						// Opens the system wireless settings from the given context; the cancel
						// button only dismisses the dialog.
						context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * The id is used as both the PendingIntent request code and the notification id, so posting
	 * again with the same id replaces the earlier notification. SINGLE_TOP reuses the target
	 * activity when it is already on top, and auto-cancel removes the notification once tapped.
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

	/**
	 * Clears every notification the app has posted, not just those with one id.
	 */
	public static void cancelAll(Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}
}
