/*
 * Shows and hides the view with vertical slide animations and sets its visibility directly.
 */
package com.melrolix.unicom.basic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * The pop-up advert of the main screen: hidden until start() drops it in from the top; close() takes it away.
 */
public class CustomDropOutView extends FrameLayout {

	public CustomDropOutView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** drops the advert in */
	public void start() {
		setVisibility(View.VISIBLE);
		// Starts one full screen height above its place, so it slides in from off screen whatever
		// the view's own height, over 600 ms.
		TranslateAnimation drop = new TranslateAnimation(0, 0, -getResources().getDisplayMetrics().heightPixels, 0);
		drop.setDuration(600);
		startAnimation(drop);
	}

	/**
	 * Hides the advert.
	 * @param animate lifts it out upwards
	 * @param byUser the user dismissed it (close button or Back) rather than following one of its buttons
	 */
	public void close(boolean animate, boolean byUser) {
		// A dismissal by the user lifts away in 300 ms, any other in 600 ms. Without animate the
		// view just disappears.
		if (animate) {
			TranslateAnimation lift = new TranslateAnimation(0, 0, 0, -getHeight());
			lift.setDuration(byUser ? 300 : 600);
			startAnimation(lift);
		}
		// Visibility becomes GONE right after the animation starts, not when it ends.
		setVisibility(View.GONE);
	}
}
