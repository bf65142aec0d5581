/*
 * An ImageView that the user moves with one finger and resizes with two by changing its own frame
 * inside the ZoomImageLayout it was given. Touch events drive a small mode machine: DOWN enters
 * DRAG, a second pointer more than 10 px away enters ZOOM, and UP or a pointer going up returns to
 * NONE. In ZOOM, each pinch change above 5 px grows or shrinks every side by 4% of the current
 * size, bounded by the width seen on first touch. On UP the frame is pulled back so it stays
 * inside, or across the centre of, the layout.
 */
package com.garvalor.icc.shop.view.panel;

import android.content.Context;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

//支持Touch拖动和缩放效果的自定义ImageView 
public class ZoomImageView extends ImageView{
	 	static final int NONE = 0;                //空
	    static final int DRAG = 1;                //拖动
	    static final int ZOOM = 2;                //缩放
	    public static final int BIGGER  = 3;    //变大
	    public static final int SMALLER = 4;    //变小
	    
	    private int mode = NONE;
	    
	    private float beforeLenght;                //两触点距离
	    private float afterLenght;                //两触点距离
	    /**
	     * Fraction of the current width and height added or removed on each side per zoom step.
	     */
	    private float scale = 0.04F;                //变化率 
	    
	    /**
	     * Width captured on first touch in onTouchEvent; zooming keeps the width between half and
	     * three times this value.
	     */
	    private int    defaultWidth;
	    private ZoomImageLayout zoom;
	    private TranslateAnimation trans;
	    /**
	     * start_x and start_y hold the finger offset inside the view at DOWN; stop_x and stop_y
	     * hold the raw screen point used for the next drag step.
	     */
	    private int start_x ,start_y ,stop_x ,stop_y;
	    
	    public ZoomImageView(Context context,ZoomImageLayout layout) {
	        super(context);
	        setPadding(0,0,0,0);
	        zoom = layout;
	    }

	    //设置自身大小
	    private void setPosition(int left ,int top ,int right ,int bottom){
	        layout(left, top, right, bottom);
	    }
	    
	    /**
	     * With BIGGER on a 400 px wide view and temp 0.04, each side moves out by 16 px, giving
	     * 432 px; the frame is applied only while the new width stays below 3×defaultWidth.
	     * SMALLER moves the sides inward the same way and is applied only while the width stays
	     * above defaultWidth/2.
	     */
	    private void setScale(float temp ,int flag) {
	        if (flag == BIGGER) {    
	            int tempLeft   = getLeft() - (int)(getWidth() * temp);
	            int tempTop    = getTop() - (int)(getHeight() * temp);
	            int tempRight  = getRight() + (int)(getWidth() * temp);
	            int tempBottom = getBottom() + (int)(getHeight() * temp);
	            if (tempRight - tempLeft < defaultWidth * 3) {
	            	setFrame(tempLeft, tempTop, tempRight, tempBottom);
				}
	        } else if (flag == SMALLER) {
	            int tempLeft   = getLeft() + (int)(getWidth() * temp);
	            int tempTop    = getTop() + (int)(getHeight() * temp);
	            int tempRight  = getRight() - (int)(getWidth() * temp);
	            int tempBottom = getBottom() - (int)(getHeight() * temp);
	            if (tempRight - tempLeft> defaultWidth/2) {
	            	setFrame(tempLeft, tempTop, tempRight, tempBottom);
				}
	        }
	    }

	    //触碰两点间距离
	    private float spacing(MotionEvent event) {
	        // Reads pointers 0 and 1, so it needs two pointers down.
	        float x = event.getX(0) - event.getX(1);
	        float y = event.getY(0) - event.getY(1);
	        return FloatMath.sqrt(x * x + y * y);
	    } 
	    @Override 
	    public boolean onTouchEvent(MotionEvent event) {
	    	if (defaultWidth == 0) {
	    		defaultWidth = getWidth();
			}
	        switch (event.getAction() & MotionEvent.ACTION_MASK) {
	        case MotionEvent.ACTION_DOWN:    
	            mode = DRAG;
	            stop_x = (int) event.getRawX();
				stop_y = (int) event.getRawY();
				start_x = (int) event.getX();
				// The raw Y minus the current top, so subtracting it from a later raw Y gives the
				// new top.
				start_y = stop_y - getTop();
	            if(event.getPointerCount() == 2)
	            	beforeLenght = spacing(event);
	            break;
	            
	        case MotionEvent.ACTION_POINTER_DOWN:    
	            if(spacing(event) > 10f){
	                mode = ZOOM;
	                beforeLenght = spacing(event);
	            }
	            break;
	            
	        case MotionEvent.ACTION_UP:
	        	// An image smaller than the layout that was dragged outside is snapped back so
	        	// each edge lies inside, checking top, bottom, left and right in turn.
	        	if (mode == DRAG && getHeight() < zoom.getHeight() && getWidth() < zoom.getWidth()) {
					if (this.getTop() < zoom.getTop()) {
						layout(getLeft(),zoom.getTop(),getRight(),zoom.getTop()+getHeight() );
					}
					if (this.getBottom() > zoom.getBottom()) {
						layout(getLeft(),zoom.getBottom()-getHeight(),getRight(),zoom.getBottom() );
					}
					if (this.getLeft() < zoom.getLeft()) {
						layout(zoom.getLeft(),getTop(),zoom.getLeft()+getWidth(),getBottom() );
					}
					if (this.getRight() > zoom.getRight()) {
						layout(zoom.getRight()-getWidth(),getTop(),zoom.getRight(),getBottom() );
					}
				}
	        	// A wider image is kept overlapping the layout's horizontal centre. With a 720 px
	        	// layout (centre 360) and a 1000 px image whose right edge ended at 300, the image
	        	// is moved to span −640 to 360.
	        	if (getWidth() > zoom.getWidth()) {
	        		if (getRight() < zoom.getWidth()/2) {
	        			layout(zoom.getWidth()/2-getWidth(),getTop(),zoom.getWidth()/2,getBottom() );
					}else if (getLeft() > zoom.getWidth()/2) {
						layout(zoom.getWidth()/2,getTop(),zoom.getWidth()/2+getWidth(),getBottom() );
					}
				}
	        	// Same rule vertically, using the layout's half height.
	        	if (getHeight() > zoom.getHeight()) {
	        		if (getBottom() < zoom.getHeight()/2) {
	        			layout(getLeft(),zoom.getHeight()/2-getHeight(),getRight(),zoom.getHeight()/2);
					}else if (getTop() > zoom.getHeight()/2) {
						layout(getLeft(),zoom.getHeight()/2,getRight(),zoom.getHeight()/2+getHeight() );
					}
				}
	            mode = NONE;
	            break;
	            
	        case MotionEvent.ACTION_POINTER_UP:    
	            mode = NONE;
	            break;
	            
	        case MotionEvent.ACTION_MOVE:
	        	if (mode == DRAG) {
					// The new position is built from the raw point recorded on the previous event.
					// It is applied only when it lies within 88 px horizontally and 85 px
					// vertically of the current frame; otherwise neither the frame nor the stored
					// raw point changes.
					if (Math.abs(stop_x-start_x-getLeft()) < 88 && Math.abs(stop_y-start_y-getTop()) < 85) {
						setPosition(stop_x - start_x,stop_y - start_y ,stop_x + getWidth()-start_x ,stop_y-start_y+getHeight());
						stop_x = (int) event.getRawX();
						stop_y = (int) event.getRawY();
					}
					} 
	            else if (mode == ZOOM) {
	                    if(spacing(event) > 10f){
	                        afterLenght = spacing(event);
	                        float gapLenght = afterLenght - beforeLenght;
	                        if(gapLenght == 0) {
	                            break;
	                        }
	                        // Changes of 5 px or less accumulate, because beforeLenght is reset
	                        // only after a step. For example, spacing 200, then 204, then 207
	                        // fires one BIGGER step at 207.
	                        if(Math.abs(gapLenght) > 5f) {
	                            if(gapLenght > 0) {
	                            	setScale(scale,BIGGER);
	                            }else {
	                            	setScale(scale,SMALLER);
	                            }                            
	                            beforeLenght = afterLenght;
	                        }
	                    }
	            }
	            break;
	        }
	        // Always consumes the event so this view keeps receiving the rest of the gesture.
	        return true;
	    }
}
