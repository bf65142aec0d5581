/*
 * Lets a subclass act as both click and touch listener while overriding only one method; by
 * default clicks do nothing and touches are not consumed.
 */
package com.garvalor.icc.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * 同时作点击与触摸监听的基类，子类只覆盖需要的一个。
 */
public abstract class AbstractViewListener implements View.OnClickListener, View.OnTouchListener {

	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
