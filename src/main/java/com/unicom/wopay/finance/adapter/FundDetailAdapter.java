/*
 * Drives an ExpandableListView using the shared list row. Group rows show a heading and an expand
 * or collapse label; child rows hide the title and show name, value and description. groups and
 * children are parallel lists indexed by group position.
 */
package com.unicom.wopay.finance.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.unicom.wopay.R;
import com.unicom.wopay.finance.bean.FundProductInfo;

import java.util.ArrayList;

/**
 * 基金概况/费率：每组一个标题，组内每行是名称、值和说明。
 */
public class FundDetailAdapter extends BaseExpandableListAdapter {
	private final Activity activity;
	private final ArrayList<String> groups;
	/**
	 * children.get(i) holds the rows of groups.get(i).
	 */
	private final ArrayList<ArrayList<FundProductInfo>> children;

	public FundDetailAdapter(Activity activity, ArrayList<String> groups, ArrayList<ArrayList<FundProductInfo>> children) {
		this.activity = activity;
		this.groups = groups;
		this.children = children;
	}

	@Override
	public int getGroupCount() {
		// A null groups list means no groups. getGroup and getGroupView still index groups
		// directly.
		return groups == null ? 0 : groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group past the end of children reports 0, e.g. 3 groups with 2 child lists gives the
		// third group no rows.
		return children == null || groupPosition >= children.size() ? 0 : children.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are just positions. hasStableIds returns false, so the list does not rely on them
		// across data changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View row = row(convertView, parent);
		// The last text follows the current expanded state, so it switches whenever the group is
		// redrawn.
		RowAdapter.show(row, groups.get(groupPosition), "", "", isExpanded ? "收起" : "展开");
		return row;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View row = row(convertView, parent);
		FundProductInfo info = children.get(groupPosition).get(childPosition);
		RowAdapter.show(row, "", info.getDetailName(), info.getDetailValue(), info.getDetailDes());
		// Children hide the title. row() turns it back on, so a recycled child view can safely
		// serve as a group.
		row.findViewById(R.id.wopay_foundation_purchace_protitle).setVisibility(View.GONE);
		return row;
	}

	/**
	 * Group and child rows share one layout. Making the title visible here undoes what
	 * getChildView hid when a view moves between the two kinds.
	 */
	private View row(View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: activity.getLayoutInflater().inflate(R.layout.wopay_finance_list_item, parent, false);
		row.findViewById(R.id.wopay_foundation_purchace_protitle).setVisibility(View.VISIBLE);
		return row;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are display only and never report as selectable.
		return false;
	}
}
