/*
 * Supplies AbstractTabButton with the leave-word drawables and the label 在线留言, "online message".
 * setSelected(true) switches to the effect pair, and the plain pair is used at construction and
 * when the tab is deselected.
 */
package com.garvalor.icc.view.panel.tab;

import android.content.Context;
import android.util.AttributeSet;

import com.garvalor.icc.view.activity.R;

public class LeavewordTabButton extends AbstractTabButton {

	public LeavewordTabButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public int getNormalBackageGround() {
		return R.drawable.icc_leaveword_2x;
	}

	@Override
	public int getPressBackageGround() {
		return R.drawable.icc_leaveword_effect_2x;
	}

	@Override
	public int getNormalIcon() {
		return R.drawable.icc_leaveword;
	}

	@Override
	public int getPressIcon() {
		return R.drawable.icc_leaveword_effect;
	}

	@Override
	public String getText() {
		return "在线留言";
	}

}
