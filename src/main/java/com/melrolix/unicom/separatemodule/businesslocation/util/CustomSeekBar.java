/*
 * Draws a SeekBar's progress track inside a fixed vertical band of pixel offsets chosen from the
 * screen density; the offsets are picked once at construction and applied to the progress drawable
 * before each draw.
 */
package com.melrolix.unicom.separatemodule.businesslocation.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.SeekBar;

/**
 * 按屏幕密度调整进度条绘制区域的SeekBar
 *
 */
public class CustomSeekBar extends SeekBar {
	/**
	 * Default top and bottom bounds in pixels, kept on any density other than exactly 1, 1.5 or 3.
	 */
	int topOffset = 25;
	int bottomOffset = 46;

	public CustomSeekBar(Context context) {
		super(context, null, 0);
		applyDensity(context);
	}

	public CustomSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		applyDensity(context);
	}

	public CustomSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyDensity(context);
	}

	private void applyDensity(Context context) {
		WindowManager mWindowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
		// Exact float comparison, so a density such as 2.0 or 2.625 keeps the defaults 25 and 46.
		if (mDisplayMetrics.density == 1.5) {
			topOffset = 15;
			bottomOffset = 32;
		} else if (mDisplayMetrics.density == 1) {
			topOffset = 10;
			bottomOffset = 22;
		} else if (mDisplayMetrics.density == 3) {
			topOffset = 40;
			bottomOffset = 70;
		}
	}

	private void adjustProgressBounds() {
		Rect rect = this.getProgressDrawable().getBounds();
		// Keeps the drawable's current horizontal extent and replaces only its top and bottom
		// edges.
		this.getProgressDrawable().setBounds(rect.left, topOffset, rect.right,
				bottomOffset);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// Bounds are set before super.onDraw so the track is painted inside the fixed band on
		// every draw.
		adjustProgressBounds();
		super.onDraw(canvas);
	}

}
