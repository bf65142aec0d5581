/*
 * Lets the user drag an image with one finger and pinch with two to resize it, changing the view's
 * frame inside its ZoomImageLayout directly. Touch events switch mode among NONE, DRAG and ZOOM,
 * and moves act on the current mode. On release, the frame is pushed back toward the layout's
 * edges or centre.
 */
package com.garvalor.icc.view.panel;

import android.content.Context;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public class ZoomImageView extends ImageView {
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	private int mode = NONE;
	/**
	 * beforeLenght is reset after each applied scale step, so the next step compares against the
	 * distance last acted on.
	 */
	private float beforeLenght, afterLenght;// 两触点距离
	private TranslateAnimation trans;
	private int start_x, start_y, stop_x, stop_y;
	/**
	 * Set on the first touch and never changed after, it is the base for the zoom limits of three
	 * times up and half down.
	 */
	private int defaultWidth;
	public static final int BIGGER = 3;
	public static final int SMALLER = 4;
	/**
	 * Each step moves every edge by 4% of the current size, so 500 px wide becomes 540 when
	 * growing or 460 when shrinking.
	 */
	private float scale = 0.04f;
	private ZoomImageLayout zoom;

	public ZoomImageView(Context context, ZoomImageLayout zoom) {
		super(context);
		setPadding(0, 0, 0, 0);// 去掉间距
		this.zoom = zoom;
	}

	private void setPosition(int left, int top, int right, int bottom) {
		this.layout(left, top, right, bottom);
	}

	private void setScale(float temp, int flag) {
		// 因为getWidth在不停改变，所以预先设置变量
		if (flag == BIGGER) {
			// A step is dropped, not trimmed, if it would reach three times defaultWidth (growing)
			// or go to half of it or below (shrinking).
			int tempLeft = this.getLeft() - (int) (this.getWidth() * temp);
			int tempTop = this.getTop() - (int) (this.getHeight() * temp);
			int tempRight = this.getRight() + (int) (this.getWidth() * temp);
			int tempBottom = this.getBottom() + (int) (this.getHeight() * temp);
			if (tempRight - tempLeft < defaultWidth * 3) {
				this.setFrame(tempLeft, tempTop, tempRight, tempBottom);
			}
		} else if (flag == SMALLER) {
			int tempLeft = this.getLeft() + (int) (this.getWidth() * temp);
			int tempTop = this.getTop() + (int) (this.getHeight() * temp);
			int tempRight = this.getRight() - (int) (this.getWidth() * temp);
			int tempBottom = this.getBottom() - (int) (this.getHeight() * temp);
			if (tempRight - tempLeft > defaultWidth / 2) {
				this.setFrame(tempLeft, tempTop, tempRight, tempBottom);
			}
		}
	}

	/**
	 * Measures the distance between pointers 0 and 1, so it needs at least two pointers down.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 记录初始宽度，作为缩放的上下限基准
		if (defaultWidth == 0) {
			defaultWidth = this.getWidth();
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// 设置当前模式为拖动
			mode = DRAG;
			// 获取点击的x坐标
			stop_x = (int) event.getRawX();
			// 获取点击的y坐标
			stop_y = (int) event.getRawY();
			// start_x and start_y hold the grab offset, so left = raw x - start_x keeps the
			// grabbed point under the finger.
			start_x = (int) event.getX();
			start_y = stop_y - this.getTop();
			if (event.getPointerCount() == 2) {
				beforeLenght = spacing(event);// 获取两点触点之间的距离
			}
			break;
		case MotionEvent.ACTION_UP:
			// When the image is smaller than the layout both ways, each edge lying past the
			// layout's matching edge is moved back onto it.
			if (mode == DRAG && this.getHeight() < zoom.getHeight()
					&& this.getWidth() < zoom.getWidth()) {
				if (this.getTop() < zoom.getTop()) {
					this.layout(this.getLeft(), zoom.getTop(), this.getRight(),
							zoom.getTop() + this.getHeight());
				}
				if (this.getBottom() > zoom.getBottom()) {
					this.layout(this.getLeft(), zoom.getBottom()
							- this.getHeight(), this.getRight(),
							zoom.getBottom());
				}
				// 图片左边
				if (this.getLeft() < zoom.getLeft()) {
					this.layout(zoom.getLeft(), this.getTop(), zoom.getLeft()
							+ this.getWidth(), this.getBottom());
				}
				// 图片右边
				if (this.getRight() > zoom.getRight()) {
					this.layout(zoom.getRight() - this.getWidth(),
							this.getTop(), zoom.getRight(), this.getBottom());
				}
			}
			if (this.getWidth() > zoom.getWidth()) {
				// An image wider than the layout must reach its centre line: in a 480 px layout, a
				// 600 px image with right edge 100 moves to left -360, right 240.
				if (this.getRight() < zoom.getWidth() / 2) {
					this.layout(zoom.getWidth() / 2 - this.getWidth(),
							this.getTop(), zoom.getWidth() / 2, this.getBottom());
				} else if (this.getLeft() > zoom.getWidth() / 2) {
					this.layout(zoom.getWidth() / 2, this.getTop(),
							zoom.getWidth() / 2 + this.getWidth(),
							this.getBottom());
				}
			}
			if (this.getHeight() > zoom.getHeight()) {
				if (this.getBottom() < zoom.getHeight() / 2) {
					this.layout(this.getLeft(), zoom.getHeight() / 2
							- this.getHeight(), this.getRight(),
							zoom.getHeight() / 2);
				} else if (this.getTop() > zoom.getHeight() / 2) {
					this.layout(this.getLeft(), zoom.getHeight() / 2,
							this.getRight(), zoom.getHeight() / 2
									+ this.getHeight());
				}
			}
			mode = NONE;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting one of two fingers ends the gesture, and the other finger does not drag
			// until a new ACTION_DOWN.
			mode = NONE;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// 当有两点触控时
			if (spacing(event) > 10f) {
				mode = ZOOM;
				beforeLenght = spacing(event);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				// Places the view using the raw point stored at the previous event, then stores
				// the current one, so the frame trails the finger by one event. The 88/85 px check
				// skips moves that land far from the current frame.
				if (Math.abs(stop_x - start_x - this.getLeft()) < 88
						&& Math.abs(stop_y - start_y - this.getTop()) < 85) {
					setPosition(stop_x - start_x, stop_y - start_y, stop_x
							+ this.getWidth() - start_x, stop_y - start_y
							+ this.getHeight());
					stop_x = (int) event.getRawX();
					stop_y = (int) event.getRawY();
				}
			} else if (mode == ZOOM) {
				if (spacing(event) > 10f) {
					afterLenght = spacing(event);
					float gapLenght = afterLenght - beforeLenght;
					if (gapLenght == 0) {
						break;
					} else if (Math.abs(gapLenght) > 5f) {
						if (gapLenght > 0) {
							this.setScale(scale, BIGGER);
						} else {
							this.setScale(scale, SMALLER);
						}
						beforeLenght = afterLenght;
					}
				}
			}
			break;
		default:
			break;
		}
		// Consuming every event keeps the later move and up events coming to this view.
		return true;
	}
}
