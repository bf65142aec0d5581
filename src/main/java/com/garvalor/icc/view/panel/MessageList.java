/*
 * A scrolling chat list whose message rows sit in an inner LinearLayout. addMessage appends a row
 * and scrolls to the bottom, or inserts it at an index and scrolls to that row. A touch-down hides
 * the keyboard and asks the hosting ManActivity or RobotActivity to close its panels. Scrolling is
 * posted so it runs after layout, when the measured heights are set.
 */
package com.garvalor.icc.view.panel;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.garvalor.icc.view.activity.ManActivity;
import com.garvalor.icc.view.activity.R;
import com.garvalor.icc.view.activity.RobotActivity;

public class MessageList extends ScrollView {

	Context context = null;

	public MessageList(Context context) {
		super(context);
		setContext(context);
	}

	public MessageList(Context context, AttributeSet attrs) {
		super(context, attrs);
		setContext(context);
	}

	public MessageList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setContext(context);
	}

	/**
	 * Offset is content height minus viewport height: 1500 - 800 scrolls to 700. When the content
	 * is shorter, it scrolls to 0.
	 */
	public void scrollToBottom() {
		final MessageList scroll = this;
		final LinearLayout inner = (LinearLayout) findViewById(R.id.message_linearlayout);
		scroll.post(new Runnable() {
			public void run() {
				int offset = inner.getMeasuredHeight() - getHeight();
				if (offset > 0)
					scroll.smoothScrollTo(0, offset);
				else {
					scroll.smoothScrollTo(0, 0);
				}
			}
		});
	}

	public void scrollToPosition(final int position) {
		final MessageList scroll = this;
		final LinearLayout inner = (LinearLayout) findViewById(R.id.message_list_list);
		scroll.post(new Runnable() {
			public void run() {
				int offset = 0;
				// Sums the heights of children 0..position, so the view scrolls to the bottom edge
				// of that row: heights 100 and 120 give 220 for position 1. The position must be
				// below the child count, or getChildAt returns null.
				for (int i = 0; i < position + 1; i++) {
					offset += inner.getChildAt(i).getMeasuredHeight();
				}
				scroll.smoothScrollTo(0, offset);
			}
		});
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void removeMessage(View view) {
		LinearLayout messageList = (LinearLayout) findViewById(R.id.message_list_list);
		messageList.removeView(view);
	}

	public void addMessage(MessageItem messageItem, int index) {
		LinearLayout messageList = (LinearLayout) findViewById(R.id.message_list_list);
		// An index of -1 means append at the end.
		if (index == -1) {
			messageList.addView(messageItem);
			scrollToBottom();
		} else {
			messageList.addView(messageItem, index);
			scrollToPosition(index);
		}
	}

	public void clearMessages() {
		LinearLayout messageList = (LinearLayout) findViewById(R.id.message_list_list);
		messageList.removeAllViews();
		scrollToBottom();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is handled. Keyboard errors are caught and printed, and super still
		// receives the event, so scrolling keeps working.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			try {
				((InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(),
								0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (context instanceof ManActivity) {
				((ManActivity) context).hidePicChoosers();
			} else if (context instanceof RobotActivity) {
				((RobotActivity) context).hideUpDown();
			}
		}
		return super.onTouchEvent(ev);
	}
}
