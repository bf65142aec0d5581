/*
 * Adds no behaviour to the support-library SwipeRefreshLayout. Its two constructors allow the view
 * to be created in code or inflated from XML with attributes.
 */
package com.unicom.wopay.base.diy;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 沃钱包下拉刷新布局
 */
public class WopaySwipeRefreshLayout extends SwipeRefreshLayout {

	public WopaySwipeRefreshLayout(Context context) {
		super(context);
	}

	public WopaySwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
