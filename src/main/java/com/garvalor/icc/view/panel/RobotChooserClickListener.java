/*
 * Closes the current activity unless it is the robot activity, which brings the activity beneath
 * it back to the front.
 */
package com.garvalor.icc.view.panel;

import android.app.Activity;
import android.view.View;

import com.garvalor.icc.view.activity.RobotActivity;

/**
 * 智能机器人标签：在其他界面时关闭该界面，回到其下的机器人界面。
 */
class RobotChooserClickListener implements View.OnClickListener {
	final MessageGuide guide;

	RobotChooserClickListener(MessageGuide guide) {
		this.guide = guide;
	}

	@Override
	public void onClick(View v) {
		if (!(guide.context instanceof RobotActivity)) {
			((Activity) guide.context).finish();
		}
	}
}
