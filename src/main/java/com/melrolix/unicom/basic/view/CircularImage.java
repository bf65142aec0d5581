/*
 * Clips the image to the largest centred circle that fits the view, e.g. a 100 by 80 view draws
 * inside a circle of radius 40 centred at (50, 40).
 */
package com.melrolix.unicom.basic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView shown in a circle (the user's avatar).
 */
public class CircularImage extends ImageView {

	private final Path clip = new Path();

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The path is rebuilt on every draw so a size change takes effect, and the clip must be
		// set before super.onDraw to apply to the image.
		clip.reset();
		clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		canvas.clipPath(clip);
		super.onDraw(canvas);
	}
}
