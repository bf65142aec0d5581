/*
 * List sized to all of its rows, for use inside a scroll view that does the scrolling.
 */
package com.unicom.wopay.finance.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在滚动页面里的列表：按全部行的高度展开，不自己滚动。
 */
public class FinanceListViewEx extends ListView {

	public FinanceListViewEx(Context context) {
		super(context);
	}

	public FinanceListViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size a MeasureSpec can hold, whose top two bits carry the mode,
		// makes ListView measure every row.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
