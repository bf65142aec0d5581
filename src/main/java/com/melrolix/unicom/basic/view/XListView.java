/*
 * Registers itself as its own scroll listener and reads raw touches alongside the list's normal
 * handling. A downward pull of more than 60 dp, released while the list is at its top, fires
 * onRefresh once, and refreshing stays true until stopRefresh. Load-more fires from scroll
 * callbacks whenever the last row is in view.
 */
package com.melrolix.unicom.basic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView with pull-down refresh and load-more at its end: a pull from the top past a threshold calls onRefresh
 * (until stopRefresh()); reaching the last row calls onLoadMore when loading more is enabled.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	/**
	 * All flags start false, so nothing fires until the setters enable it; load-more needs both
	 * pullLoadEnable and autoLoadEnable.
	 */
	private boolean pullRefreshEnable, pullLoadEnable, autoLoadEnable, refreshing;
	private float downY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A later setOnScrollListener call replaces this listener and stops load-more.
		super.setOnScrollListener(this);
	}

	public void setPullRefreshEnable(boolean enable) { pullRefreshEnable = enable; }

	public void setPullLoadEnable(boolean enable) { pullLoadEnable = enable; }

	public void setAutoLoadEnable(boolean enable) { autoLoadEnable = enable; }

	public void setXListViewListener(IXListViewListener l) { listener = l; }

	public void stopRefresh() { refreshing = false; }

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) downY = ev.getY();
		if (ev.getAction() == MotionEvent.ACTION_UP && downY >= 0) {
			// The pull is measured only at release, from the last ACTION_DOWN, e.g. at density 3
			// it must exceed 180 px.
			if (pullRefreshEnable && !refreshing && !canScrollVertically(-1)
					&& ev.getY() - downY > 60 * getResources().getDisplayMetrics().density && listener != null) {
				refreshing = true;
				listener.onRefresh();
			}
			downY = -1;
		}
		// Every event still goes on to ListView, so scrolling works as usual.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		// Fires on every scroll callback while the last row is visible, so one arrival at the end
		// can call it many times; an empty list never fires it.
		if (pullLoadEnable && autoLoadEnable && total > 0 && first + visible == total && listener != null) listener.onLoadMore();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
	}
}
