/*
 * Draws the image clipped to a rounded rectangle whose corner radius is half the shorter side, so
 * a square view shows a circle.
 */
package com.velroto.recognition.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Shop logo drawn inside a circle (a rounded square when the view is not square). */
public class RoundedImageView extends ImageView {

	private final Path clip = new Path();

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A 200x100 view gets radius 50, so its short ends become half circles.
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		clip.reset();
		clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
		// Restoring after drawing keeps the clip off anything drawn later on this canvas.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
