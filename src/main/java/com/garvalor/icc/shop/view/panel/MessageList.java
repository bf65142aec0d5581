/*
 * Wraps a LinearLayout of MessageItem rows in a ScrollView. Rows are added, inserted or removed
 * through the message_list_list child. Scrolling after a change runs in a posted Runnable, so
 * heights are read on a later turn of the UI thread's queue rather than during the add. A finger
 * going down first tries to hide the soft keyboard and, when the context is a TalkActivity, calls
 * its hideUpDown before normal scrolling handles the event.
 */
package com.garvalor.icc.shop.view.panel;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.garvalor.icc.shop.view.activity.R;
import com.garvalor.icc.shop.view.activity.TalkActivity;

public class MessageList extends ScrollView {
	Context context;

	int mLastY;

	public MessageList(Context context) {
		super(context);
		initLoadMore(context);
	}

	public MessageList(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLoadMore(context);
	}

	public MessageList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLoadMore(context);
	}

	/**
	 * A position of -1 appends the row and scrolls to the bottom. Any other value is the child
	 * index to insert at, and the list then scrolls to the summed height of rows 0 through that
	 * index.
	 */
	public void addMessageItem(MessageItem item, int positon) {
		LinearLayout list = (LinearLayout) findViewById(R.id.message_list_list);
		if (positon == -1) {
			list.addView(item);
			smoothScroll();
		} else {
			list.addView(item, positon);
			smoothScroll(positon);
		}

	}

	public void deleteAllMessage() {
		LinearLayout list = (LinearLayout) findViewById(R.id.message_list_list);
		list.removeAllViews();
		smoothScroll();
	}
	
	/**
	 * Removes the row without scrolling again, unlike deleteAllMessage.
	 */
	public void deleteMessage(View v) {
		LinearLayout list = (LinearLayout) findViewById(R.id.message_list_list);
		list.removeView(v);
	}

	public void initLoadMore(Context context) {
		this.context = context;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			try {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Both the cast to Activity and getCurrentFocus(), which returns null when nothing
				// has focus, can throw here; the catch keeps touch handling going either way.
				imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus()
								.getWindowToken(), 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(context instanceof TalkActivity){
				((TalkActivity)context).hideUpDown();
			}
		}
		// Always passes the event on so the ScrollView still scrolls.
		return super.onTouchEvent(ev);
		
	}

	public void smoothScroll() {
		final LinearLayout messageLinearlayout = (LinearLayout) findViewById(R.id.message_linearlayout);
		post(new Runnable() {

			@Override
			public void run() {
				// Distance needed to show the end of the content. For example, 1500 px of content
				// in a 1000 px view gives 500; content shorter than the view gives a negative
				// value and scrolls to 0.
				int off = messageLinearlayout.getMeasuredHeight()
						- MessageList.this.getHeight();
				if (off > 0) {
					smoothScrollTo(0, off);
				} else {
					smoothScrollTo(0, 0);
				}
			}
		});
	}
	
	public void smoothScroll(final int position) {
		final LinearLayout list = (LinearLayout) findViewById(R.id.message_list_list);
		post(new Runnable() {

			@Override
			public void run() {
				int height = 0;
				// Sums measured heights of rows 0 through position. For example, position 2 with
				// rows of 100, 120 and 80 px scrolls to 300. position must be below the child
				// count, or getChildAt returns null.
				for (int i = 0; i < position + 1; i++) {
					height+=list.getChildAt(i).getMeasuredHeight();
				}
				smoothScrollTo(0, height);
			}
		});
	}
	
}
