/*
 * Shows a full-width popup with a share button and a cancel button. The share button closes the
 * popup and opens the system chooser with a plain-text ACTION_SEND carrying the activity's title.
 * One instance serves the whole process, and both onCreate and popShareView store the given
 * activity in it.
 */
package com.unicom.wopay.base.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * 分享：弹出分享面板，经系统分享发送当前页面标题
 */
public class ShareManager {
	private static ShareManager instance;
	private Activity activity;

	/**
	 * synchronized, so two threads calling at the same moment still get a single instance.
	 */
	public static synchronized ShareManager getInstance() {
		if (instance == null) {
			instance = new ShareManager();
		}
		return instance;
	}

	public void onCreate(Activity activity) {
		this.activity = activity;
	}

	public void popShareView(final Activity activity, View anchor, int gravity) {
		this.activity = activity;
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		// The last argument makes the popup focusable, so it takes key and touch input ahead of
		// the activity underneath.
		final PopupWindow popup = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		Button share = new Button(activity);
		share.setText("分享给好友");
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				// String.valueOf turns a null title into the text "null" instead of throwing.
				intent.putExtra(Intent.EXTRA_TEXT, String.valueOf(activity.getTitle()));
				activity.startActivity(Intent.createChooser(intent, "分享"));
			}
		});
		Button cancel = new Button(activity);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		root.addView(share);
		root.addView(cancel);
		// A background drawable is what lets back presses and touches outside close a focusable
		// popup. Making it transparent leaves the white layout looking unchanged.
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Both offsets are zero, so gravity alone decides placement. For example, Gravity.BOTTOM
		// pins the popup to the bottom of the anchor's window.
		popup.showAtLocation(anchor, gravity, 0, 0);
	}
}
