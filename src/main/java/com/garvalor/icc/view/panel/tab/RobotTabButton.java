package com.garvalor.icc.view.panel.tab;

import android.content.Context;
import android.util.AttributeSet;

import com.garvalor.icc.view.activity.R;

/**
 * Supplies AbstractTabButton with the robot drawables and the label 智能机器人, "smart robot".
 * setSelected(true) switches to the effect pair, and the plain pair is used at construction and
 * when the tab is deselected.
 */
public class RobotTabButton extends AbstractTabButton {

	public RobotTabButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public int getNormalBackageGround() {
		return R.drawable.icc_robot_2x;
	}

	@Override
	public int getPressBackageGround() {
		return R.drawable.icc_robot_effect_2x;
	}

	@Override
	public int getNormalIcon() {
		return R.drawable.icc_robot;
	}

	@Override
	public int getPressIcon() {
		return R.drawable.icc_robot_effect;
	}

	@Override
	public String getText() {
		return "智能机器人";
	}
}
