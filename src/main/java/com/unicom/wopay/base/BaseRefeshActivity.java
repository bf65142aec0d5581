/*
 * Base for a pull-to-refresh list screen: after BaseActivity.onCreate it wires a
 * WopaySwipeRefreshLayout and a vertical RecyclerView, sends pull gestures to refreshData and
 * calls loadMore from scroll events. Both views are found by id, so subclasses must call
 * setContentView before super.onCreate; otherwise a toast says so and nothing is wired.
 */
package com.unicom.wopay.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.unicom.wopay.R;
import com.unicom.wopay.base.diy.WopaySwipeRefreshLayout;

public abstract class BaseRefeshActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener {
	protected WopaySwipeRefreshLayout swipeRefresh = null;
	protected RecyclerView recyclerView = null;
	// 内容view
	protected LinearLayout contentLayout = null;
	protected LinearLayoutManager layoutManager;
	protected int pageNo = 0;
	/**
	 * Together with lastTotalCount, this forms a latch: a scroll whose first visible position
	 * passes the one recorded arms a load, and loadMore fires once the list end is in view.
	 */
	private boolean loadFinished = true;
	private int lastTotalCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		swipeRefresh = (WopaySwipeRefreshLayout) findViewById(R.id.wopay_base_swipeRefresh);
		recyclerView = (RecyclerView) findViewById(R.id.wopay_base_recyclerview);
		if (swipeRefresh != null && recyclerView != null) {
			swipeRefresh.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
							.getDisplayMetrics()));
			swipeRefresh.setOnRefreshListener(this);
			// 设置下拉转动颜色
			swipeRefresh.setProgressBackgroundColorSchemeColor(getResources()
					.getColor(R.color.blue));

			layoutManager = new LinearLayoutManager(this,
					LinearLayoutManager.VERTICAL, false);
			recyclerView.setHasFixedSize(true);
			recyclerView.setLayoutManager(layoutManager);
			recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(RecyclerView recycyerView, int newState) {
					super.onScrollStateChanged(recycyerView, newState);
				}

				@Override
				public void onScrolled(RecyclerView recycyerView, int dx, int dy) {
					super.onScrolled(recycyerView, dx, dy);
					// 通过接口去 加载数据
					int visibleItemCount = recycyerView.getChildCount();
					int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
					int totalItemCount = layoutManager.getItemCount();

					if (loadFinished) {
						if (firstVisibleItem > lastTotalCount) {
							lastTotalCount = firstVisibleItem;
							loadFinished = false;
						}
					}

					// For example, with 20 items and 8 visible, loadMore fires when
					// firstVisibleItem reaches 12 (20 - 8); a later scroll arms it again once
					// firstVisibleItem exceeds the position recorded at arming.
					if (!loadFinished
							&& ((totalItemCount - visibleItemCount) <= firstVisibleItem)) {

						loadMore();
						loadFinished = true;

					}

				}
			});
		} else {
			showToast("使用基类下拉刷新，请将子类setContentView放在super.onCreate之前");
		}
	}

	public abstract void loadMore();

	public abstract void refreshData();

	/***
	 * 是否调用刷新接口，直接调用refreshData()方法
	 */
	@Override
	public void onRefresh() {
		// Unlike BaseActivity.onRefresh, the spinner is not stopped here, so refreshData must end
		// it.
		refreshData();
	}
}
