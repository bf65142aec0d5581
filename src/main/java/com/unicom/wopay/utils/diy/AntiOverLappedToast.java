/*
 * Shows a toast built from the wopay_toast layout, centred on screen, with the given text. Every
 * call shares one static Toast and one Handler. Each call first cancels the pending cancel task,
 * then builds a fresh Toast into mToast, schedules the cancel after `duration` milliseconds, and
 * shows the toast.
 */
package com.unicom.wopay.utils.diy;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.unicom.wopay.R;

/**
 * 自定义防止Toast信息重叠问题
 */
public class AntiOverLappedToast {

	private static Handler mHandler = new Handler();
	private static Toast mToast;
	String mContent;
	int mContID;
	Context mContext;

	/**
	 * Cancels whichever Toast mToast holds at the moment it runs, which is the one built by the
	 * latest call.
	 */
	private static Runnable cancelToastTask = new Runnable() {
		public void run() {
			mToast.cancel();
		}
	};
	public static void initToast(Context context, String text, int duration) {
		// 获得LayoutInflater对象
		LayoutInflater inflater = LayoutInflater.from(context);
		// 获得自定义Toast布局
		View layout = inflater.inflate(R.layout.wopay_toast, null);
		mToast = new Toast(context.getApplicationContext());
		// 设置文本
		TextView text_toast = (TextView) layout.findViewById(R.id.myToastText);
		text_toast.setText(text);
		// 设置文本Toast的View
		mToast.setView(layout);
		// 设置文本Toast的显示位置
		mToast.setGravity(Gravity.CENTER, 0, 0);
		// 设置文本Toast的显示持续时间
		mToast.setDuration(duration);
	}
	
	/**
	 * 
	 * @param context
	 *            调用类的Context
	 * @param resID
	 *            Toast要显示内容的字符串资源ID
	 * @param duration
	 *            Toast的显示时间
	 * 
	 */
	public static void showToast(Context context, int resID, int duration) {
		showToast(context, context.getResources().getString(resID), duration);
	}

	public static void showToast(Context context, String text, int duration) {
		// Drops a cancel still pending from an earlier call, so that cancel cannot fire against
		// the new toast before the new toast's own delay ends.
		mHandler.removeCallbacks(cancelToastTask);

		initToast(context, text, duration);
		// The delay passed to the handler is duration taken as milliseconds.
		mHandler.postDelayed(cancelToastTask, duration);
		mToast.show();
	}
}
