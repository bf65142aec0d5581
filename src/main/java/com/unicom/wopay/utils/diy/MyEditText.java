/*
 * Single-line text field with a clear icon on the right, an optional underline, and optional
 * grouping of input into space-separated blocks. The icon is the right compound drawable given in
 * the layout. Focus and text listeners show it only while there is text, and a tap on it empties
 * the field. setRule picks a block pattern and a maximum length. After that, every edit is
 * stripped of spaces, regrouped by getRuleText, and the cursor is put back near where it was.
 */
package com.unicom.wopay.utils.diy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.broadcast.MyBroadcast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyEditText extends EditText {
	private static final String TAG = MyEditText.class.getSimpleName();
	private boolean isLine = false;
	private boolean isReadOnly;
	private int rule;
	private Paint mPaint;
	private Drawable mRightDrawable;

	public MyEditText(Context context) {
		super(context);
		init();
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		isReadOnly = false;
		mPaint = new Paint();

		setSingleLine(true);
		setImeOptions(EditorInfo.IME_ACTION_DONE);
		setLongClickable(false);

		// Saved before setClearDrawableVisible(false) takes the drawable off the view, because
		// later calls restore it from this field.
		mRightDrawable = getCompoundDrawables()[2];

		setOnFocusChangeListener(new FocusChangeListenerImpl());
		addTextChangedListener(new TextWatcherImpl());

		setClearDrawableVisible(false);
	}

	// 按当前规则将文本分段，段间以空格分隔
	public String getRuleText(String txt) {
		String rlStr = "";

		Pattern p = null;

		// Each group is either exactly n characters or 0 to n. Because matches() runs over the
		// whole string, earlier groups fill first, so a partial entry fills from the left.
		if (rule == 1) {
			p = Pattern.compile("(.{3}|.{0,3})(.{4}|.{0,4})(.{4}|.{0,4})");
		} else if (rule == 2) {
			p = Pattern.compile("(.{6}|.{0,6})(.{8}|.{0,8})(.{4}|.{0,4})");
		} else if (rule == 3) {
			p = Pattern
					.compile("(.{4}|.{0,4})(.{4}|.{0,4})(.{4}|.{0,4})(.{4}|.{0,4})(.{4}|.{0,4})");
		} else if (rule == 4) {
			p = Pattern
					.compile("(.{4}|.{0,4})(.{4}|.{0,4})(.{4}|.{0,4})(.{3}|.{0,3})");
		} else if (rule == 5) {
			p = Pattern
					.compile("(.{4}|.{0,4})(.{4}|.{0,4})(.{4}|.{0,4})(.{4}|.{0,4})(.{3}|.{0,3})");
		} else if (rule == 6) {
			p = Pattern
					.compile("(.{4}|.{0,4})(.{4}|.{0,4})(.{4}|.{0,4})(.{5}|.{0,5})");
		} else if (rule == 7) {
			p = Pattern
					.compile("(.{4}|.{0,4})(.{4}|.{0,4})(.{4}|.{0,4})(.{4}|.{0,4})(.{2}|.{0,2})");
		} else if (rule == 8) {
			p = Pattern
					.compile("(.{4}|.{0,4})(.{4}|.{0,4})(.{4}|.{0,4})(.{4}|.{0,4})(.{3}|.{0,3})");
		} else if (rule == 9) {
			p = Pattern
					.compile("(.{4}|.{0,4})(.{4}|.{0,4})(.{4}|.{0,4})(.{4}|.{0,4})(.{2}|.{0,2})");
		} else if (rule == 10) {
			p = Pattern.compile("(.{3}|.{0,3})(.{3}|.{0,3})");
		} else if (rule == 11) {
			p = Pattern.compile("(.{4}|.{0,4})(.{2}|.{0,2})");
		}

		String[] rlData = null;
		if (p != null) {
			Matcher m = p.matcher(txt);
			// Text longer than all the groups together does not match and is returned unchanged.
			// The same happens to any text when rule is 0 or not listed.
			boolean isVaild = m.matches();
			if (isVaild) {
				int count = m.groupCount();
				rlData = new String[count];
				for (int i = 1; i <= count; i++) {
					rlData[i - 1] = m.group(i);
				}
			}
		}

		// Example with rule 1: "13812345678" gives groups "138", "1234" and "5678", which become
		// "138 1234 5678". "13812" gives "138", "12" and "", and the empty group is skipped,
		// giving "138 12".
		if (rlData != null && rlData.length > 0) {
			for (int i = 0; i < rlData.length; i++) {
				if (rlData[i].equals("")) {
					continue;
				}
				rlStr += rlData[i] + " ";
			}
			rlStr = rlStr.trim();
		} else {
			rlStr = txt;
		}

		return rlStr;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Draws a 2-pixel underline 2 pixels above the bottom edge, in the colour set by
		// setBackgroudLine.
		if (isLine)
			canvas.drawLine(0, this.getHeight() - 2, this.getWidth() - 2,
					this.getHeight() - 2, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// True only for a release between the start of the right padding-plus-drawable area
			// and the plain right padding, which is the area of the clear icon.
			boolean isInnerWidth = (event.getX() > (getWidth() - getTotalPaddingRight()))
					&& (event.getX() < (getWidth() - getPaddingRight()));
			if (isInnerWidth) {
				this.setText("");
			}
			break;
		}

		return super.onTouchEvent(event);
	}

	public void setBackgroudLine(boolean isLine) {
		this.isLine = isLine;
		mPaint.setColor(Color.parseColor("#eeeeee"));
		mPaint.setStrokeWidth(2);
	}

	public void setBackgroudLine(boolean isLine, int color) {
		this.isLine = isLine;

		// A colour of 0 falls back to the default grey.
		if (color == 0)
			mPaint.setColor(Color.parseColor("#eeeeee"));
		else
			mPaint.setColor(color);
		mPaint.setStrokeWidth(2);
	}

	/**
	 * 
	 * @param isLine
	 *            是否画横线
	 * @param color
	 *            横线颜色 默认为#eeeeee
	 */
	public void setBackgroudLine(boolean isLine, String color) {
		this.isLine = isLine;

		if (TextUtils.isEmpty(color)) {
			mPaint.setColor(Color.parseColor("#eeeeee"));
		} else {
			mPaint.setColor(Color.parseColor(color));
		}
		mPaint.setStrokeWidth(2);
	}

	public void setClearDrawableVisible(boolean isVisible) {
		Drawable rightDrawable;

		// A read-only field never shows the icon, even with text in it.
		if (isVisible && !isReadOnly) {
			rightDrawable = mRightDrawable;
		} else {
			rightDrawable = null;
		}

		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], rightDrawable,
				getCompoundDrawables()[3]);
	}

	public void setReadOnly(boolean f) {
		isReadOnly = f;

		if (isReadOnly) {
			setEnabled(false);
		} else {
			setEnabled(true);
		}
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

	public void setRule(int rule) {
		this.rule = rule;

		int len = 0;

		// The limit counts the spaces that getRuleText inserts. For rule 1 that is 3+4+4
		// characters plus 2 spaces, giving 13. An unlisted rule leaves len at 0, and the filter
		// then accepts no characters.
		if (this.rule == 1) {
			len = 13;
		} else if (this.rule == 2) {
			len = 20;
		} else if (this.rule == 3) {
			len = 23;
		} else if (this.rule == 4) {
			len = 18;
		} else if (this.rule == 5) {
			len = 23;
		} else if (this.rule == 6) {
			len = 20;
		} else if (this.rule == 7) {
			len = 22;
		} else if (this.rule == 8) {
			len = 23;
		} else if (this.rule == 9) {
			len = 22;
		} else if (this.rule == 10) {
			len = 7;
		} else if (this.rule == 11) {
			len = 7;
		}

		// Replaces every filter set before, including a maxLength from the layout.
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(len) });
	}

	private class TextWatcherImpl implements TextWatcher {
		int selectionStart = 0;
		String strintStart = "";

		@Override
		public void afterTextChanged(Editable s) {
			boolean isVisible = getText().toString().length() > 0 ? true
					: false;
			setClearDrawableVisible(isVisible);

			if (rule > 0) {
				String txt = getRuleText(getText().toString()
						.replaceAll(" ", ""));

				// setText runs this watcher again. On that nested pass the text already equals its
				// regrouped form, so the nesting stops after one level.
				if (!getText().toString().equals(txt)) {
					setText(txt);

					// After setText, strintStart holds the text as it was just before setText,
					// because setText runs beforeTextChanged again. Example: typing "1" after
					// "138" gives "1381", which regroups to "138 1". That is longer, so the cursor
					// goes to the end, at 5. Otherwise the cursor returns to where it was after
					// the user's edit, clamped to the new length.
					if (txt.length() > strintStart.length()) {
						Selection.setSelection(getText(), txt.length());
					} else {
						Selection.setSelection(
								getText(),
								(selectionStart < txt.length()) ? selectionStart
										: txt.length());
					}
				}

				MyLog.e(TAG, "getSelectionEnd()=" + getSelectionEnd());
				// Moves the cursor one place left when it rests just after a separating space.
				if (getSelectionEnd() > 0
						&& getText()
								.toString()
								.substring(getSelectionEnd() - 1,
										getSelectionEnd()).equals(" ")) {
					Selection.setSelection(getText(), getSelectionEnd() - 1);
				}
			}

			// Sent on every pass, including the nested one caused by setText.
			MyBroadcast.sendTextChangeBroadcast(getContext());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			strintStart = s.toString();
			selectionStart = getSelectionStart();
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

	}

	public Animation shakeAnimation(int counts) {
		// Moves 0 to 10 pixels on both axes. CycleInterpolator repeats that `counts` times within
		// 1000 ms.
		Animation translateAnimation = new TranslateAnimation(0, 10, 0, 10);
		translateAnimation.setInterpolator(new CycleInterpolator(counts));
		translateAnimation.setDuration(1000);
		return translateAnimation;
	}

	public void setShakeAnimation() {
		this.setAnimation(shakeAnimation(5));
	}
}
