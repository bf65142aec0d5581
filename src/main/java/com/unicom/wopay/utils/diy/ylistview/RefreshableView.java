/*
 * Pull-to-refresh container that puts an inflated header above a content child, expected at index
 * 1 as a ListView or ScrollView, and reveals the header by changing the header's top margin.
 * onInterceptTouchEvent takes over a gesture only when the finger moves down more than 6 px while
 * the content is at its top. onTouchEvent then feeds each move into doMovement, and on release
 * fling either starts refresh or slides the header back. A Scroller animates the margin through
 * computeScroll. After refresh notifies the listener, the caller is expected to call finishRefresh
 * to hide the header again.
 */
package com.unicom.wopay.utils.diy.ylistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.unicom.wopay.R;

import java.util.Calendar;

public class RefreshableView extends LinearLayout {

	private Context mContext;

	private Scroller scroller;

	// 刷新动画View
	private ImageView refreshIndicatorView;
	// 刷新View
	private View refreshView;
	// 刷新视图的top
	private int refreshTargetTop = -30;
	// 拖动的x，y坐标
	private int lastX;
	/**
	 * Last raw Y, shared by both touch handlers so each move's delta is measured from the previous
	 * event.
	 */
	private int lastY;
	// 提示文字
	private TextView downTextView;
	private String downTextString;
	private String releaseTextString;
	// 进度条
	private ProgressBar bar;

	Calendar LastRefreshTime;
	/**
	 * 上次刷新的时间的文字提示
	 */
	private TextView timeTextView;

	/**
	 * 上次刷新的时间布局
	 */
	private LinearLayout reFreshTimeLayout;

	// 拖动标志
	private boolean isDragging = false;
	// 下拉刷新 监听器
	private RefreshListener refreshListener;
	// 刷新标志
	private boolean isRefreshEnabled = true;
	// 是否正在刷新中
	private boolean isRefreshing = false;

	public void setRefreshEnabled(boolean isRefreshEnabled) {
		this.isRefreshEnabled = isRefreshEnabled;
	}

	public void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public RefreshableView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	/**
	 * Child 0 is the header, so the content is child 1. A ListView counts as at top when position
	 * 0 is first visible and its first child's top is within 3 px of the list padding; e.g. top 10
	 * and pad 8 differ by 2, giving true. With fewer than two children or any other child type
	 * this returns false.
	 */
	private boolean canScroll() {
		boolean return_value = false;
		View childView;
		if (getChildCount() > 1) {
			childView = getChildAt(1);
			if (childView instanceof ListView) {
				View firstChild = ((ListView) childView).getChildAt(0);
				// 列表为空时视为已在顶部
				if (firstChild == null) {
					return true;
				}
				int top = firstChild.getTop();
				int pad = ((ListView) childView).getListPaddingTop();
				if ((Math.abs(top - pad)) < 3
						&& ((ListView) childView).getFirstVisiblePosition() == 0) {
					return_value = true;
				} else {
					return_value = false;
				}
			} else if (childView instanceof ScrollView) {
				if (((ScrollView) childView).getScrollY() == 0) {
					return_value = true;
				} else {
					return_value = false;
				}
			}
		}
		return return_value;
	}

	/**
	 * 设置当前View的位移
	 * 
	 * @param delta
	 */
	private void doMovement(int delta) {
		// Downward moves shift the header by 30% (delta 20 adds 6 px after truncation) and upward
		// moves by 90%. An upward step that would fall below refreshTargetTop is dropped rather
		// than clamped.
		LayoutParams param = (LayoutParams) refreshView.getLayoutParams();
		if (delta > 0) {
			param.topMargin = (int) (param.topMargin + delta * 0.3f);
			refreshView.setLayoutParams(param);
			refreshView.invalidate();
			invalidate();
		} else {
			int margin = (int) (param.topMargin + delta * 0.9f);
			if (margin >= refreshTargetTop) {
				param.topMargin = margin;
				refreshView.setLayoutParams(param);
				refreshView.invalidate();
				invalidate();
			}
		}
		// 更新文字提示
		downTextView.setVisibility(VISIBLE);
		refreshIndicatorView.setVisibility(VISIBLE);
		bar.setVisibility(View.GONE);
		// Zero is the same threshold fling uses, so the hint shown matches what releasing will do.
		if (param.topMargin > 0) {
			downTextView.setText(R.string.wopay_comm_refresh_release_text);
			refreshIndicatorView.setImageResource(R.drawable.wopay_comm_refresh_arrow_up);
		} else {
			downTextView.setText(R.string.wopay_comm_refresh_down_text);
			refreshIndicatorView.setImageResource(R.drawable.wopay_comm_refresh_arrow_down);
		}
	}

	/**
	 * 松手时触发
	 */
	private void fling() {
		LayoutParams param = (LayoutParams) refreshView.getLayoutParams();
		if (param.topMargin > 0) {
			refresh();
		} else {
			returnInitState();
		}
	}

	/**
	 * 初始化
	 */
	private void init() {
		LastRefreshTime = Calendar.getInstance();
		// 实例化scroller和添加headerView
		scroller = new Scroller(mContext);
		// 刷新加载初始化
		refreshView = LayoutInflater.from(mContext).inflate(R.layout.wopay_comm_refresh_view, null);
		refreshIndicatorView = (ImageView) refreshView.findViewById(R.id.wopay_comm_refresh_indicator);
		bar = (ProgressBar) refreshView.findViewById(R.id.wopay_comm_refresh_progress);
		downTextView = (TextView) refreshView.findViewById(R.id.wopay_comm_refresh_hint);
		timeTextView = (TextView) refreshView.findViewById(R.id.wopay_comm_refresh_time);
		reFreshTimeLayout = (LinearLayout) refreshView.findViewById(R.id.wopay_comm_refresh_time_layout);
		LayoutParams lpHeader = new LayoutParams(
				LayoutParams.MATCH_PARENT, -refreshTargetTop);
		lpHeader.topMargin = refreshTargetTop;
		lpHeader.gravity = Gravity.CENTER;
		addView(refreshView, lpHeader);
		downTextString = mContext.getResources().getString(R.string.wopay_comm_refresh_down_text);
		releaseTextString = mContext.getResources().getString(R.string.wopay_comm_refresh_release_text);
	}

	/**
	 * 刷新加载中
	 */
	private void refresh() {
		LayoutParams param = (LayoutParams) refreshView.getLayoutParams();
		int topMargin = param.topMargin;
		reFreshTimeLayout.setVisibility(View.GONE);
		refreshIndicatorView.setVisibility(View.VISIBLE);
		timeTextView.setVisibility(View.GONE);
		downTextView.setVisibility(View.VISIBLE);
		downTextView.setText(R.string.wopay_comm_refresh_doing_text);
		// Animates the margin from its current value to 0, so the whole header stays visible while
		// refreshing.
		scroller.startScroll(0, topMargin, 0, 0 - topMargin);
		invalidate();
		if (refreshListener != null) {
			refreshListener.onRefresh(this);
			// isRefreshing is set only when a listener was notified.
			isRefreshing = true;
		}
	}

	/**
	 * 松手后还原
	 */
	private void returnInitState() {
		LayoutParams param = (LayoutParams) refreshView.getLayoutParams();
		int topMargin = param.topMargin;
		int finalHeight = refreshTargetTop;
		// The scroll distance is refreshTargetTop itself, not a target; e.g. from -10 it heads to
		// -40, which computeScroll clamps to -30.
		scroller.startScroll(0, topMargin, 0, finalHeight);
		invalidate();
	}

	private void setLastRefreshTimeText() {
		reFreshTimeLayout.setVisibility(View.VISIBLE);
		// Elapsed milliseconds are shown in the largest whole unit; e.g. 90 minutes gives 1 hour.
		// Under one minute the text is left unchanged.
		long time = Calendar.getInstance().getTimeInMillis()
				- LastRefreshTime.getTimeInMillis();
		int times;
		if (new Long(time / (24 * 60 * 60 * 1000)).intValue() != 0) {
			times = new Long(time / (24 * 60 * 60 * 1000)).intValue();
			timeTextView.setText(times + "天");
		} else if (new Long(time / (60 * 60 * 1000)).intValue() != 0) {
			times = new Long(time / (60 * 60 * 1000)).intValue();
			timeTextView.setText(times + "小时");
		} else if (new Long(time / (60 * 1000)).intValue() != 0) {
			times = new Long(time / (60 * 1000)).intValue();
			timeTextView.setText(times + "分钟");
		}
	}

	@Override
	public void computeScroll() {
		// Run by the framework while drawing; each frame applies the Scroller's Y as the margin,
		// and the invalidate calls request further frames until the animation ends.
		if (scroller.computeScrollOffset()) {
			int i = scroller.getCurrY();
			LayoutParams param = (LayoutParams) refreshView.getLayoutParams();
			int k = Math.max(i, refreshTargetTop);
			param.topMargin = k;
			refreshView.setLayoutParams(param);
			refreshView.invalidate();
			invalidate();
		}
	}

	/**
	 * 刷新事件接口
	 */
	public interface RefreshListener {
		/**
		 * Called during touch handling on release.
		 */
		public void onRefresh(RefreshableView view);
	}

	/**
	 * 刷新完成，恢复初始状态
	 */
	public void finishRefresh() {
		LayoutParams param = (LayoutParams) refreshView.getLayoutParams();
		int topMargin = param.topMargin;
		refreshIndicatorView.setVisibility(View.VISIBLE);
		// Moves the margin by -30; starting from 0, where refresh leaves it, the header ends fully
		// hidden, showing the finish icon and text as it slides.
		scroller.startScroll(0, topMargin, 0, refreshTargetTop);
		invalidate();
		isRefreshing = false;
		refreshIndicatorView.setImageResource(R.drawable.wopay_comm_refresh_finish);
		downTextView.setText(R.string.wopay_comm_refresh_finish_text);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// ACTION_DOWN only records lastY so the first move's delta is correct; once this returns
		// true, the rest of the gesture is delivered to onTouchEvent.
		int eventid = e.getAction();
		int y = (int) e.getRawY();
		switch (eventid) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - lastY;
			lastY = y;
			if (deltaY > 6 && isRefreshEnabled && canScroll()) {
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {

		int eventid = e.getAction();
		int y = (int) e.getRawY();
		switch (eventid) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;

			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - lastY;

			if (!(deltaY < 6 && deltaY > -1) && isDragging) {
				;
			} else if (isRefreshEnabled) {
				// Every move is applied while refresh is enabled; lastY is updated afterwards so
				// deltas stay per-event.
				doMovement(deltaY);
			}
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
			fling();
			break;
		}
		// Consuming every event keeps the gesture here through ACTION_UP, which fling needs.
		return true;
	}
}
