/*
 * A RelativeLayout that keeps the context it was built with and creates a UFTimer and a Handler
 * along with the view; its attach and detach hooks only defer to RelativeLayout.
 */
package com.garvalor.icc.shop.view.panel;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.garvalor.icc.shop.util.UFTimer;

public class WaitView extends RelativeLayout  {

	
	UFTimer timer = new UFTimer();
	/**
	 * Bound to the Looper of the thread that constructs the view.
	 */
	Handler handler = new Handler();
	Context context;
	
	
	public WaitView(Context context) {
		super(context);
		this.context = context;
	}
	
	public WaitView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public WaitView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	public void initListener() {
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	
}
