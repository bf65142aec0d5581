package com.garvalor.icc.view.panel.tab;

import android.content.Context;
import android.util.AttributeSet;

import com.garvalor.icc.view.activity.R;

/**
 * Supplies AbstractTabButton with the service drawables and the label 人工客服, "human customer
 * service". setSelected(true) switches to the effect pair, and the plain pair is used at
 * construction and when the tab is deselected.
 */
public class ServiceTabButton extends AbstractTabButton {

	public ServiceTabButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public int getNormalBackageGround() {
		return R.drawable.icc_service_2x;
	}

	@Override
	public int getPressBackageGround() {
		return R.drawable.icc_service_effect_2x;
	}

	@Override
	public int getNormalIcon() {
		return R.drawable.icc_service;
	}

	@Override
	public int getPressIcon() {
		return R.drawable.icc_service_effect;
	}

	@Override
	public String getText() {
		return "人工客服";
	}

}
