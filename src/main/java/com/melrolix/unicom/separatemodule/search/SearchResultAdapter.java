/*
 * Lists SearchResult names, one text row per item, over a list that callers can swap with setList.
 */
package com.melrolix.unicom.separatemodule.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrolix.unicom.ui.R;

import java.util.List;

/**
 * 搜索结果列表
 */
public class SearchResultAdapter extends BaseAdapter {
	private final Context context;
	private List<SearchResult> list;

	public SearchResultAdapter(Context context, List<SearchResult> list) {
		this.context = context;
		this.list = list;
	}

	public List<SearchResult> getList() {
		return list;
	}

	public void setList(List<SearchResult> list) {
		// Replaces the backing list without notifying the view; callers call notifyDataSetChanged
		// afterwards, as HistorySearchFragment does.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SearchResult getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are inflated only when no recycled view is offered; recycled rows only get
			// their text replaced.
			convertView = LayoutInflater.from(context).inflate(R.layout.search_listview_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.search_listview_item_textview)).setText(getItem(position).getName());
		return convertView;
	}
}
