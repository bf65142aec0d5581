/*
 * Holds one callback contract for reloading a list, loading its next page and handling row clicks
 * by position.
 */
package com.unicom.wopay.base.adapter;

import android.view.View;

/**
 * 列表刷新/加载更多回调
 */
public class RefreshHelper {

	public interface LoadListener {
		void refreshData();

		void loadMore();

		void onItemClick(View view, int position);
	}
}
