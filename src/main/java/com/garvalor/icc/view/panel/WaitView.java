/*
 * Layout container for the waiting screen. It keeps its context and, from construction, holds a
 * UFTimer and a Handler. Its only own behaviour is enabling the exit button of a MessageGuide
 * child, and its attach and detach hooks only call the superclass.
 */
package com.garvalor.icc.view.panel;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.garvalor.icc.util.UFTimer;
import com.garvalor.icc.view.activity.R;

public class WaitView extends RelativeLayout{
	
	UFTimer waitState = new UFTimer();

    Handler handler = new Handler();    
	Context context;
	
	public WaitView(Context context) {
		super(context);
		this.context = context;
	}

	public WaitView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public WaitView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * This needs a MessageGuide with id message_guide inside this view, or the lookup gives null
	 * and the call fails.
	 */
	public void enableExitButton(){
		MessageGuide exitPane = (MessageGuide) findViewById(R.id.message_guide);
		
		exitPane.setExitBtnEnabled(true);
	}
	
	
	@Override
	protected void onAttachedToWindow(){
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
}
