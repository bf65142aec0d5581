/*
 * Shows short messages in two ways. An instance made by makeText, optionally changed through the
 * chaining setters, adds its view directly to the WindowManager as a toast-type window. Its show
 * method then removes that window after the set duration, using a delayed runnable on the shared
 * static handler. The static showToast methods instead reuse one shared Toast and post a task that
 * cancels it after the given time. removeView can be called early to hide an instance's window.
 */
package com.unicom.wopay.utils.diy;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.unicom.wopay.R;

public class MyToastHelper {

	/**
	 * Durations in milliseconds, which show passes to postDelayed.
	 */
	public static final int LENGTH_LONG = 4000;
	public static final int LENGTH_SHORT = 2000;
	private static Handler mHandler = new Handler();
	/**
	 * Only showToast posts this task, and only after mToast is assigned, so mToast is non-null
	 * when it runs.
	 */
	private static Runnable cancelToastTask = new Runnable() {
		@Override
		public void run() {
			mToast.cancel();
		}
	};
	private static Toast mToast;
	private WindowManager.LayoutParams mWindowParams;
	private WindowManager mWindowManager;
	private Context mContext;
	private String mToastContent = "";
	private View toastView;
	private int duration = 0;
	private int animStyleId = android.R.style.Animation_Toast;// android.R.style.Animation_Toast或android.R.style.Animation_Translucent
	/**
	 * Tracks whether toastView is attached, so removeView never removes a view that was never
	 * added or was already removed.
	 */
	boolean isShow = false;

	/**
    * 显示时长
    * @param duration
    */
	public MyToastHelper setDuration(int duration) {
		this.duration = duration;
		return this;
	}

	/**
    * 填充内容
    * @param mToastContent
    */
	public MyToastHelper setContent(String mToastContent) {
		this.mToastContent = mToastContent;
		return this;
	}

	/**
    * 自定义view
    * @param view
    */
	public MyToastHelper setView(View view) {
		toastView = view;
		return this;
	}

	/**
    * 设置动画
    * @param animStyleId
    */
	public MyToastHelper setAnimation(int animStyleId) {
		this.animStyleId = animStyleId;
		mWindowParams.windowAnimations = this.animStyleId;
		return this;
	}

	/**
    * 构造方法
    * @param context
    */
	private MyToastHelper(Context context) {
		// The application context is preferred so that the window manager and the inflater do not
		// hold an activity; the caller's context is the fallback.
		Context c = context.getApplicationContext();
		mContext = (c != null ? c : context);
		mWindowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		init();
	}

	/**
    * 配置定义
    */
	private void init() {
		mWindowParams = new WindowManager.LayoutParams();
		mWindowParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		mWindowParams.alpha = 1.0f;
		mWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mWindowParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		mWindowParams.format = PixelFormat.TRANSLUCENT;
		mWindowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
		mWindowParams.setTitle("MyToastHelper");
		mWindowParams.packageName = mContext.getPackageName();
		mWindowParams.windowAnimations = this.animStyleId;
		// The vertical offset is a fifth of the screen width; for example, a screen 1080 px wide
		// gives 216 px.
		mWindowParams.y = mContext.getResources().getDisplayMetrics().widthPixels / 5;
	}

	/**
    * 获取默认的样式
    */
	private View getDefaultToastView() {
		View toast = LayoutInflater.from(mContext).inflate(
				R.layout.wopay_toast, null);
		TextView textView = (TextView) toast
				.findViewById(R.id.myToastText);
		textView.setText(mToastContent);
		return toast;
	}

	// 通过字符串显示
	public static MyToastHelper makeText(Context context, String message,
			int duration) {
		MyToastHelper helper = new MyToastHelper(context);
		helper.setDuration(duration);
		helper.setContent(message);
		return helper;
	}

	// 通过字符串资源id显示
	public static MyToastHelper makeText(Context context, int message,
			int duration) {
		MyToastHelper helper = new MyToastHelper(context);
		helper.setDuration(duration);
		helper.setContent(context.getString(message));
		return helper;
	}

	// 显示定时关闭的Toast
	public static void showToast(Context context, String message, int time) {
		// Dropping the pending cancel first keeps an earlier call's timer from hiding the new text
		// early.
		mHandler.removeCallbacks(cancelToastTask);
		if (mToast != null) {
			// Reuses the Toast created with the first caller's context and replaces its text in
			// place.
			mToast.setText(message);
		} else {
			mToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		}
		// The Toast was made with the short length, so this cancel can only end it early; a longer
		// time does not extend it.
		mHandler.postDelayed(cancelToastTask, time);
		mToast.show();
	}

	// 显示定时关闭的Toast
	public static void showToast(Context context, int resId, int time) {
		showToast(context, context.getResources().getString(resId), time);
	}

	/**
     * 显示
     */
	public void show() {
		// A window this helper already showed is detached before it is added again, because adding
		// a view that is already attached to the WindowManager throws.
		if (isShow || toastView != null) {
			removeView();
		}
		if (toastView == null) {
			// The view is inflated once with the current content and kept in toastView, so later
			// show calls reuse it.
			toastView = getDefaultToastView();
			toastView.setVisibility(View.VISIBLE);
		}
		// This replaces the bottom gravity set in init, so the window is centred and y shifts it
		// from the centre.
		mWindowParams.gravity = GravityCompat.getAbsoluteGravity(Gravity.CENTER,
				ViewCompat.getLayoutDirection(toastView));
		mWindowManager.addView(toastView, mWindowParams);
		isShow = true;
		//延迟时间
		mHandler.removeCallbacks(timerRunnable);
		mHandler.postDelayed(timerRunnable, duration);
	}

	/**
 	* 延迟执行
 	*/
	private final Runnable timerRunnable = new Runnable() {
		public void run() {
			removeView();
		}
	};

	/**
     * 移除view
     */
	public void removeView() {
		// only a view that is currently attached can be removed
		if (isShow) {
			mWindowManager.removeViewImmediate(toastView);
			isShow = false;
		}
	}
}
