/*
 * Builds a full-width, two-button panel in code and places it with the caller's gravity and window
 * animation. One button opens the dialer with the service number; the other just closes the
 * dialog.
 */
package com.unicom.wopay.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 底部弹出框：拨打人工客服电话 / 取消
 */
public class BottomDialog extends Dialog {
	/** 人工客服电话 */
	public static final String SERVICE_PHONE = "10010";

	public BottomDialog(final Context context, int themeResId, int animResId, int gravity, boolean cancelable) {
		super(context, themeResId);
		// Must run before setContentView, because a window feature cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// One flag drives both the back key and outside touches.
		setCancelable(cancelable);
		setCanceledOnTouchOutside(cancelable);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		Button call = new Button(context);
		call.setText("拨打人工客服 " + SERVICE_PHONE);
		call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// ACTION_DIAL only fills the number into the dialer; the user still places the
				// call, so no call permission is needed.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + SERVICE_PHONE));
				// Lets the dial screen start even when the context is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		Button cancel = new Button(context);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		root.addView(call);
		root.addView(cancel);
		setContentView(root);
		Window window = getWindow();
		if (window != null) {
			window.setGravity(gravity);
			window.setWindowAnimations(animResId);
			WindowManager.LayoutParams lp = window.getAttributes();
			// Only the width is changed, so the panel spans the whole screen.
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			window.setAttributes(lp);
		}
	}
}
