/*
 * Puts a header text view at index 0 and treats child 1 as the content. Touches are tracked from
 * ACTION_DOWN. Once the content is at its top and the finger has moved down far enough, the view
 * takes the gesture from its child and drives the header itself. A refresh stays active until
 * finishRefresh, and while it is active no new pull is taken.
 */
package com.melrolix.unicom.basic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout whose content can be pulled down to refresh: a pull from the top of its content past a threshold
 * shows "正在刷新..." and calls the listener; finishRefresh() hides the header again.
 */
public class NLPullRefreshView extends LinearLayout {

	public interface RefreshListener {
		void onRefresh(NLPullRefreshView view);
	}

	private final TextView header;
	private RefreshListener refreshListener;
	/**
	 * Y of the last ACTION_DOWN, or -1 when no gesture is being tracked.
	 */
	private float downY = -1;
	private boolean refreshing;

	public NLPullRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, 20, 0, 20);
		header.setVisibility(View.GONE);
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setRefreshListener(RefreshListener listener) {
		refreshListener = listener;
	}

	/**
	 * With no content child the view counts as at its top, so a pull still works on a layout with
	 * only the header.
	 */
	private boolean contentAtTop() {
		View content = getChildCount() > 1 ? getChildAt(1) : null;
		return content == null || !content.canScrollVertically(-1);
	}

	/**
	 * 60 dp in pixels, e.g. 120 at density 2.
	 */
	private int threshold() {
		return (int) (60 * getResources().getDisplayMetrics().density);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) downY = ev.getY();
		// Takes over a move only once it passes a third of the threshold, e.g. 40 px at density 2,
		// so short drags still reach the content.
		return !refreshing && ev.getAction() == MotionEvent.ACTION_MOVE && downY >= 0 && ev.getY() - downY > threshold() / 3 && contentAtTop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Distance from the last ACTION_DOWN. With none recorded it is 0, so the header stays
		// hidden.
		float pulled = downY < 0 ? 0 : ev.getY() - downY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			header.setVisibility(pulled > 0 ? View.VISIBLE : View.GONE);
			// Past the threshold the hint changes from pull to release, e.g. a 130 px pull at
			// density 2 shows 松开刷新.
			header.setText(pulled > threshold() ? "松开刷新" : "下拉刷新");
			return true;
		case MotionEvent.ACTION_UP:
			downY = -1;
			// A release past the threshold starts a refresh and keeps the header showing until
			// finishRefresh; a shorter pull just hides it.
			if (pulled > threshold()) {
				refreshing = true;
				header.setText("正在刷新...");
				if (refreshListener != null) refreshListener.onRefresh(this);
			} else {
				header.setVisibility(View.GONE);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			// A cancelled gesture leaves a running refresh and its header in place.
			if (!refreshing) header.setVisibility(View.GONE);
			return true;
		}
		return true;
	}

	public void finishRefresh() {
		// Clearing refreshing lets onInterceptTouchEvent take pulls again.
		refreshing = false;
		header.setVisibility(View.GONE);
	}
}
