/*
 * Password field built on the LTPassGuardEdit secure keyboard, restricted by a regex to letters,
 * digits and a few symbols. Once initPassGuardKeyBoard has run the library's set-up, init adds a
 * clear icon. The icon is the right compound drawable; it shows while there is text and hides on
 * focus loss. A tap on it calls the library's clear(). An optional underline is drawn below the
 * text, and each text change sends a text-change broadcast.
 */
package com.unicom.wopay.utils.diy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.ltzf.passguard.LTPassGuardEdit;
import cn.ltzf.passguard.LTdoAction;

import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.broadcast.MyBroadcast;

/**
 * 自定义安全键盘输入框
 */
public class MyStrengEditText extends LTPassGuardEdit {
	private boolean isLine;
	private Paint mPaint;
	private Drawable mRightDrawable;
	private int color;

	private static final String TAG = MyStrengEditText.class.getSimpleName();

	public MyStrengEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 数字、字母及部分符号正则表达式
		String reg = "^[A-Za-z0-9`~!@#$%^]+$";
		this.setInputRegex(reg);
	}
	
	/**
	 * Runs from initPassGuardKeyBoard after the library's set-up, not from the constructor. Until
	 * then no listeners are attached and no clear icon is saved.
	 */
	@SuppressLint("NewApi")
	private void init() {
		Drawable[] drawables = getCompoundDrawables();
		setLongClickable(false);

		// Saved before setClearDrawableVisible(false) removes it from the view.
		mRightDrawable = drawables[2];

		setOnFocusChangeListener(new FocusChangeListenerImpl());
		addTextChangedListener(new TextWatcherImpl());

		setClearDrawableVisible(false);

	}
	

	/**
	 * 初始化安全键盘
	 */
	@Override
	public void initPassGuardKeyBoard() {
		setButtonPress(false); // 设置是否弹出显示按键内容的气泡
		setButtonPressAnim(false); // 设置是否按键显示动画效果
		super.initPassGuardKeyBoard();
		init();
	}
	
	@Override
	public boolean isKeyBoardShowing() {
		return super.isKeyBoardShowing();
	}
	

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// isLine is set only by setBackgroudLine, and every overload leaves mPaint non-null, so
		// the paint exists whenever the line is drawn.
		if (isLine)
			canvas.drawLine(0, this.getHeight() - 2, this.getWidth() - 2,
					this.getHeight() - 2, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// True for a release over the right drawable area, between the total right padding and
			// the plain right padding.
			boolean isInnerWidth = (event.getX() > (getWidth() - getTotalPaddingRight()))
					&& (event.getX() < (getWidth() - getPaddingRight()));
			if (isInnerWidth) {
				// Empties the field through the library rather than with setText.
				super.clear();
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	public void setBackgroudLine(boolean isLine) {
		this.isLine = isLine;
		// Creates the default grey paint only when none exists, so a colour set earlier is kept.
		if (mPaint == null)
			setBackgroudLine(isLine, (String) null);
	}

	public void setBackgroudLine(boolean isLine, int color) {
		this.isLine = isLine;
		this.color = color;
		// Builds a fresh paint with the default grey and width 2, then overrides its colour.
		setBackgroudLine(isLine, (String) null);
		mPaint.setColor(color);
	}

	/**
	 * 
	 * @param s
	 *            横线颜色，为空时默认为#eeeeee
	 */
	public void setBackgroudLine(boolean isLine, String s) {
		this.isLine = isLine;
		// A new Paint is made on each call. The boolean-only overload keeps an existing mPaint.
		mPaint = new Paint();
		if (TextUtils.isEmpty(s)) {
			mPaint.setColor(Color.parseColor("#eeeeee"));
		} else {
			mPaint.setColor(Color.parseColor(s));
		}
		mPaint.setStrokeWidth(2);
	}

	protected void setClearDrawableVisible(boolean isVisible) {
		MyLog.e(TAG, "setClearDrawableVisible");
		Drawable rightDrawable;

		// mRightDrawable is null until init has run, so before then this call only removes the
		// right drawable.
		if (isVisible) {
			rightDrawable = mRightDrawable;
		} else {
			rightDrawable = null;
		}

		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], rightDrawable,
				getCompoundDrawables()[3]);
	}

	private class FocusChangeListenerImpl implements OnFocusChangeListener {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Gaining focus shows the icon only if there is text; losing focus always hides it.
			if (hasFocus) {
				boolean isVisible = getText().toString().length() < 1 ? false
						: true;
				setClearDrawableVisible(isVisible);
			} else {
				setClearDrawableVisible(false);
			}
		}
	}
		
	private class TextWatcherImpl implements TextWatcher {
			
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after){
			MyLog.i(TAG, "beforeTextChanged.");
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count){
			MyLog.i(TAG, "onTextChanged.");
		}

		@Override
		public void afterTextChanged(Editable s){
			MyLog.i(TAG, "afterTextChanged." + this);
			boolean isVisible = getText().toString().length() > 0 ? true
					: false;
			// The icon follows the text length on every change, whatever the focus.
			setClearDrawableVisible(isVisible);
			MyBroadcast.sendTextChangeBroadcast(getContext());
		}
	}

	@Override
	public void setKeyBoardHideAction(LTdoAction action) {
		super.setKeyBoardHideAction(action);
	}

	@Override
	public void setKeyBoardShowAction(LTdoAction action) {
		super.setKeyBoardShowAction(action);
	}
	
}
