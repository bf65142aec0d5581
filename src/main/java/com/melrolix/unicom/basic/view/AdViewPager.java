/*
 * A ViewPager that claims every touch for itself, lets the parent intercept only steep drags, and
 * reports a short press-and-release as a tap to an optional listener. onTouchEvent keeps the down
 * point and the current point in fields across calls, and compares them by angle on each move and
 * by distance on release.
 */
package com.melrolix.unicom.basic.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class AdViewPager extends ViewPager {

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The superclass decision is only logged; the constant true below overrides it.
		boolean ret = super.onInterceptTouchEvent(ev);
		Log.d("AdViewPager", "[AdViewPager]onInterceptTouchEvent:"+ret);
		// 始终拦截触摸事件，交给本控件的onTouchEvent处理
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = super.dispatchTouchEvent(ev);
		Log.d("AdViewPager", "[AdViewPager]dispatchTouchEvent:"+ret);
		return ret;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = super.onTouchEvent(event);
		Log.d("AdViewPager", "[AdViewPager]onTouchEvent:"+ret);
		curP.x = event.getX();
		curP.y = event.getY();
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			downP.x = event.getX();
			downP.y = event.getY();
		}
		if(event.getAction()==MotionEvent.ACTION_MOVE){
			// 滑动方向与水平方向的夹角小于60度时，禁止父控件拦截事件
			double hudu = Math.atan2(Math.abs(curP.y-downP.y), Math.abs(curP.x-downP.x));
			double jiaodu = 180*hudu/Math.PI;
			if(jiaodu<60){
				this.requestDisallowInterceptTouchEvent(true);
			}else{
				this.requestDisallowInterceptTouchEvent(false);
			}
		}
		if(event.getAction()==MotionEvent.ACTION_UP){
			Log.i("AdViewPager", "downP.x:"+downP.x+" curP.x:"+curP.x+" downP.y:"+downP.y+" curP.y:"+curP.y);
			//手势动作完成的时候，开始点的XY坐标  与结束点的XY坐标，相差不大于20，认为是点击事件。
			if(Math.abs(Math.abs(downP.x)-Math.abs(curP.x))<=20 && Math.abs(Math.abs(downP.y)-Math.abs(curP.y))<=20){
				onSingleTouch();
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
	public AdViewPager(Context context, AttributeSet attrs){
		super(context,attrs);
	}
	
	PointF curP = new PointF();
	/**
	 * Set only on ACTION_DOWN, so every move and release is measured against the latest press.
	 */
	PointF downP = new PointF();
	
	OnSingleTouchListener onSingleTouchListener;
	
	/**
	 * Does nothing when no listener is set.
	 */
	public void onSingleTouch(){
		if(onSingleTouchListener!=null){
			onSingleTouchListener.onSingleTouch();
		}
	}

	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	public interface OnSingleTouchListener {
		public void onSingleTouch();
	}
	
}
