/*
 * Opens the leave-word page unless it is already showing. The current page is then closed, except
 * the robot page, which stays beneath.
 */
package com.garvalor.icc.view.panel;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.garvalor.icc.view.activity.LeavewordAtivity;
import com.garvalor.icc.view.activity.RobotActivity;

/**
 * 在线留言标签：进入留言界面。
 */
class LeaveWordChooserClickListener implements View.OnClickListener {
	final MessageGuide guide;

	LeaveWordChooserClickListener(MessageGuide guide) {
		this.guide = guide;
	}

	@Override
	public void onClick(View v) {
		// guide.context must be an Activity, or this cast throws.
		Activity activity = (Activity) guide.context;
		if (activity instanceof LeavewordAtivity) {
			return;
		}
		activity.startActivity(new Intent(activity, LeavewordAtivity.class));
		if (!(activity instanceof RobotActivity)) {
			activity.finish();
		}
	}
}
