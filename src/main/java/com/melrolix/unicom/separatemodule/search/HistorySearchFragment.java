/*
 * Shows the stored search history in a list, reloaded from SearchHistoryDao whenever the fragment
 * resumes or the clear button is pressed. Tapping an entry that has a URL bumps its time so it
 * moves to the top. It then opens the entry through IntentManager, with the login flag taken from
 * needLogin.
 */
package com.melrolix.unicom.separatemodule.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melrolix.unicom.basic.server.IntentManager;
import com.melrolix.unicom.ui.R;

import java.util.ArrayList;

/**
 * 搜索页“历史搜索”标签：点击打开该业务，清空按钮删除全部历史
 */
public class HistorySearchFragment extends Fragment {
	/**
	 * Created in onCreateView, so it is null until the view exists.
	 */
	private SearchHistoryDao dao;
	private SearchResultAdapter adapter;
	private Button clearButton;
	private RelativeLayout noHistoryLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_history, container, false);
		dao = new SearchHistoryDao(getActivity());
		adapter = new SearchResultAdapter(getActivity(), new ArrayList<SearchResult>());
		ListView listView = (ListView) view.findViewById(R.id.lv_history);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				SearchResult r = adapter.getItem(position);
				// Entries without a URL are ignored, so the tap neither reorders the list nor
				// navigates.
				if (!TextUtils.isEmpty(r.getUrl())) {
					// Refreshing the timestamp before navigating puts this entry first when
					// onResume reloads the list.
					dao.updateLatest(r.getName());
					IntentManager.generateIntentAndGo(getActivity(), r.getUrl(), r.getName(), "1".equals(r.getNeedLogin()),
							"post");
				}
			}
		});
		noHistoryLayout = (RelativeLayout) view.findViewById(R.id.rl_nohistory);
		clearButton = (Button) view.findViewById(R.id.bt_clear);
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dao.deleteAll();
				// The list is read back from the database rather than cleared in memory, so the
				// empty state comes from the same path as a normal reload.
				notifyHistoryDataSetChanged();
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading here picks up entries that the hot-search tab inserted while this tab was
		// hidden.
		notifyHistoryDataSetChanged();
	}

	/** 重新读取历史记录 */
	public void notifyHistoryDataSetChanged() {
		// Guards calls that arrive before onCreateView has built the adapter and views.
		if (adapter == null) return;
		adapter.setList(dao.getAllData());
		adapter.notifyDataSetChanged();
		// The clear button and the empty-state layout never show together: an empty list hides the
		// button and shows the no-history view.
		boolean empty = adapter.getCount() == 0;
		clearButton.setVisibility(empty ? View.GONE : View.VISIBLE);
		noHistoryLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
	}
}
