/*
 * Measures list content so a list inside a scrolling page can be sized to show every row. Each
 * helper asks the adapter for fresh row views, measures them with no size limit through measure,
 * and sums or reads the result. Only setListViewHeightBasedOnChildren1 writes the height back into
 * the layout params.
 */
package com.unicom.wopay.utils.net;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 嵌在滚动页面里的列表没有自己的滚动，需要按内容量出高度。
 */
public class ViewUtils {

	/** 把列表高度设为所有行高之和（含分隔线），返回该高度。 */
	public static int setListViewHeightBasedOnChildren1(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return 0;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// With three rows of 40, 50 and 60 px and a 2 px divider, the total is 150 plus 2 × 2
			// = 154.
			height += measure(adapter.getView(i, null, listView)).getMeasuredHeight();
		}
		height += listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		ViewGroup.LayoutParams lp = listView.getLayoutParams();
		if (lp != null) {
			lp.height = height;
			listView.setLayoutParams(lp);
		}
		return height;
	}

	/** 某组展开（expanded）或收起后，整个可展开列表的高度。 */
	public static int getExpanabelListViewHeight(ExpandableListView listView, int groupPosition, boolean expanded) {
		ExpandableListAdapter adapter = listView.getExpandableListAdapter();
		if (adapter == null) {
			return 0;
		}
		int height = 0;
		int rows = 0;
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			// The group being toggled uses the requested state rather than its current one, so the
			// height is known before the list itself changes.
			boolean open = g == groupPosition ? expanded : listView.isGroupExpanded(g);
			height += measure(adapter.getGroupView(g, open, null, listView)).getMeasuredHeight();
			rows++;
			if (open) {
				for (int c = 0; c < adapter.getChildrenCount(g); c++) {
					height += measure(adapter.getChildView(g, c, false, null, listView)).getMeasuredHeight();
					rows++;
				}
			}
		}
		return height + listView.getDividerHeight() * Math.max(rows - 1, 0);
	}

	/** 某一子项不折行时的宽度。 */
	public static int getExpanableListViewChildWidth(ExpandableListView listView, int groupPosition, int childPosition) {
		ExpandableListAdapter adapter = listView.getExpandableListAdapter();
		if (adapter == null || groupPosition >= adapter.getGroupCount()
				|| childPosition >= adapter.getChildrenCount(groupPosition)) {
			return 0;
		}
		return measure(adapter.getChildView(groupPosition, childPosition, false, null, listView)).getMeasuredWidth();
	}

	private static View measure(View view) {
		// UNSPECIFIED lets the view take its natural size, so a row reports its full size with no
		// width limit to wrap against.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return view;
	}
}
