/*
 * Draws a single arc. In determinate mode the sweep is progress divided by maxProgress, times 360
 * degrees. In indeterminate mode it is a fixed 90 degrees. startAnimation turns the arc's start
 * angle endlessly, and every setter redraws the view.
 */
package com.unicom.wopay.base.diy;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条(确定进度时画弧长，不确定时旋转)
 */
public class CircularProgressView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private boolean indeterminate = false;
	private float progress = 0f;
	private float maxProgress = 100f;
	/**
	 * Zero degrees on a Canvas points right and angles grow clockwise, so -90 puts the start of
	 * the arc at the top.
	 */
	private float startAngle = -90f;
	private ValueAnimator animator;

	public CircularProgressView(Context context) {
		this(context, null);
	}

	public CircularProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.rgb(0xe6, 0x40, 0x2c));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6);
	}

	public boolean isIndeterminate() {
		return indeterminate;
	}

	public void setIndeterminate(boolean indeterminate) {
		this.indeterminate = indeterminate;
		invalidate();
	}

	public float getProgress() {
		return progress;
	}

	public void setProgress(float progress) {
		this.progress = Math.min(progress, maxProgress);
		invalidate();
	}

	public float getMaxProgress() {
		return maxProgress;
	}

	public void setMaxProgress(float maxProgress) {
		this.maxProgress = maxProgress;
		invalidate();
	}

	/** 开始旋转动画 */
	public void startAnimation() {
		// Any running animator is cancelled first, so repeated calls never leave two animators
		// moving the angle.
		stopAnimation();
		// Going from -90 to 270 is one full turn from the top. Each 1.2 s repeat starts where the
		// last one ended.
		animator = ValueAnimator.ofFloat(-90f, 270f);
		animator.setDuration(1200);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				startAngle = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	public void stopAnimation() {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		stopAnimation();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Insets 4 px on each side so that half of the 6 px stroke, which lies outside the path,
		// is not clipped.
		bounds.set(4, 4, getWidth() - 4, getHeight() - 4);
		// For example, progress 25 of 100 gives a 90-degree quarter circle. startAngle is used in
		// both modes, so once the animation stops, the arc begins wherever the animation left it.
		float sweep = indeterminate ? 90f : 360f * progress / maxProgress;
		canvas.drawArc(bounds, startAngle, sweep, false, paint);
	}
}
