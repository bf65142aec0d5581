/*
 * A linear layout that spins its first child while it is visible. After inflation it takes the
 * first child as the spinning image and the second as the text, then starts the animation. The
 * setVisibility override restarts the animation on VISIBLE and clears it on GONE or INVISIBLE, so
 * showing and hiding the layout also drives the spin.
 */
package com.solsalix.extlib.smsfilter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsalix.extlib.smsfilter.R;

public class LoadingLayout extends LinearLayout {
	private ImageView mLoadingView;
	private TextView mLoadingText;

	public LoadingLayout(Context context) {
		super(context);
	}

	public LoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @see android.view.View#onFinishInflate()
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		init();
		loadAnimation();
	}

	private void init() {
		// Children are taken by position: child 0 must be an ImageView and child 1 a TextView, or
		// these casts fail.
		mLoadingView = (ImageView) (getChildAt(0));
		mLoadingText = (TextView) (getChildAt(1));
	}

	/**
	 * @see android.view.View#setVisibility(int)
	 */
	@Override
	public void setVisibility(int visibility) {
		switch (visibility) {
		case View.VISIBLE:
			// The animation is changed before the base class applies the new visibility.
			loadAnimation();
			break;
		case View.GONE:
		case View.INVISIBLE:
			cancelLoading();
			break;
		default:
			break;
		}

		super.setVisibility(visibility);
	}

	public void setLoadingText(String text) {
		if (mLoadingText != null) {
			mLoadingText.setText(text);
		}
	}

	public void setLoadingTextColor(int color) {
		if (mLoadingText != null) {
			mLoadingText.setTextColor(color);
		}
	}

	public void stopLoading() {
		cancelLoading();
	}

	private void loadAnimation() {
		if (mLoadingView != null) {
			// Any running animation is cleared first, so each call starts the spin from its
			// beginning.
			mLoadingView.clearAnimation();
			Animation loadAni = AnimationUtils.loadAnimation(getContext(),
					R.anim.comon_loading);
			// Linear timing keeps the spin speed even, with no easing at the start or end of each
			// cycle.
			loadAni.setInterpolator(new LinearInterpolator());
			mLoadingView.startAnimation(loadAni);
		}
	}

	private void cancelLoading() {
		if (mLoadingView != null) {
			mLoadingView.clearAnimation();
		}
	}
}
