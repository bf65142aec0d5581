/*
 * Opens the manual chat when C.whichpage is 3 and the waiting page otherwise. It does nothing if
 * either page is already open, and it closes the current page only when that is the leave-word
 * page.
 */
package com.garvalor.icc.view.panel;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.garvalor.icc.util.C;
import com.garvalor.icc.view.activity.LeavewordAtivity;
import com.garvalor.icc.view.activity.ManActivity;
import com.garvalor.icc.view.activity.WaitActivity;

/**
 * 人工客服标签：会话保持中时回到人工会话，否则进入排队。
 */
class ManChooserClickListener implements View.OnClickListener {
	final MessageGuide guide;

	ManChooserClickListener(MessageGuide guide) {
		this.guide = guide;
	}

	@Override
	public void onClick(View v) {
		// guide.context must be an Activity, or this cast throws.
		Activity activity = (Activity) guide.context;
		if (activity instanceof ManActivity || activity instanceof WaitActivity) {
			return;
		}
		activity.startActivity(new Intent(activity, C.whichpage == 3 ? ManActivity.class : WaitActivity.class));
		if (activity instanceof LeavewordAtivity) {
			activity.finish();
		}
	}
}
