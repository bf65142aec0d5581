/*
 * A linear layout that can size itself to a fraction of the screen. The constructor reads four
 * fractions from XML attributes, each defaulting to 0, which turns it off. onMeasure first
 * measures normally. Depending on orientation, it may then widen the layout to a share of the
 * screen width and set its height to a share of the screen height. It measures a second time, with
 * exact sizes, only if either dimension changed.
 */
package com.solsalix.extlib.smsfilter.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import com.solsalix.extlib.smsfilter.R;

public class WeightedLinearLayout extends LinearLayout {
	/**
	 * Width fractions: minor is used in portrait and major in landscape.
	 */
	private float mMajorWeight;
	private float mMinorWeight;
	/**
	 * Height fractions: major is used in portrait and minor in landscape.
	 */
	private float mMajorHeight;
	private float mMinorHeight;

	public WeightedLinearLayout(Context context) {
		super(context);
	}

	public WeightedLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.comon_weight_Layout_attr);

		mMajorWeight = a.getFloat(
				R.styleable.comon_weight_Layout_attr_comon_majorWeight, 0);
		mMinorWeight = a.getFloat(
				R.styleable.comon_weight_Layout_attr_comon_minorWeight, 0);
		mMajorHeight = a.getFloat(
				R.styleable.comon_weight_Layout_attr_comon_majorHeight, 0);
		mMinorHeight = a.getFloat(
				R.styleable.comon_weight_Layout_attr_comon_minorHeight, 0);

		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		DisplayMetrics metrics = getContext().getResources()
				.getDisplayMetrics();

		final int widthPixels = metrics.widthPixels;
		final int heightPixels = metrics.heightPixels;

		// Orientation is judged from the display size, not the parent's size. A square screen
		// counts as landscape.
		final boolean isPortrait = widthPixels < heightPixels;

		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);

		boolean didRequestResize = false;

		// 求出原始的期望测量尺寸
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int origWidth = getMeasuredWidth();
		final int origHeight = getMeasuredHeight();

		int newWidth = origWidth;
		int newHeight = origHeight;

		int widthSpec = MeasureSpec.makeMeasureSpec(newWidth,
				MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(newHeight,
				MeasureSpec.EXACTLY);

		final float widthWeight = isPortrait ? mMinorWeight : mMajorWeight;
		// Width grows only when the parent gives an upper bound and the first measure came out
		// narrower than the target. For example, a 1080 px screen width with weight 0.9 and a
		// measured 600 px width gives an exact width of 972 px.
		if (widthMode == MeasureSpec.AT_MOST && widthWeight > 0
				&& origWidth < widthPixels * widthWeight) {
			newWidth = (int) (widthPixels * widthWeight);
			widthSpec = MeasureSpec.makeMeasureSpec(newWidth,
					MeasureSpec.EXACTLY);
			didRequestResize = true;
		}

		final float heightWeight = isPortrait ? mMajorHeight : mMinorHeight;
		// Height changes only when the first measure equals the full display height. For example,
		// 1920 px with weight 0.5 becomes exactly 960 px, so this can shrink the layout as well as
		// grow it.
		if (heightPixels == origHeight && heightWeight > 0) {
			newHeight = (int) (heightPixels * heightWeight);
			heightSpec = MeasureSpec.makeMeasureSpec(newHeight,
					MeasureSpec.EXACTLY);
			didRequestResize = true;
		}
		// The second measure fixes both dimensions with exact specs, keeping the unchanged one at
		// its first measured size.
		if (didRequestResize) {
			super.onMeasure(widthSpec, heightSpec);
		}
	}
}
