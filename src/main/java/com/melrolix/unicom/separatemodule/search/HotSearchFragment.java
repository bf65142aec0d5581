/*
 * Builds the hot-search list and starts GetSearchConentAsyncTask to fill its adapter, handing it
 * the network-failure layout as well. Tapping an entry that has a URL saves it to history,
 * replacing any entry with the same name, and then opens it.
 */
package com.melrolix.unicom.separatemodule.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melrolix.unicom.basic.server.IntentManager;
import com.melrolix.unicom.ui.R;

import java.util.ArrayList;

/**
 * 搜索页“热门搜索”标签：加载热门推荐，点击记入历史并打开该业务
 */
public class HotSearchFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_hot, container, false);
		final SearchHistoryDao dao = new SearchHistoryDao(getActivity());
		final SearchResultAdapter adapter = new SearchResultAdapter(getActivity(), new ArrayList<SearchResult>());
		ListView listView = (ListView) view.findViewById(R.id.lv_hot);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				SearchResult r = adapter.getItem(position);
				// Entries without a URL are neither saved nor opened.
				if (!TextUtils.isEmpty(r.getUrl())) {
					// insert deletes any row with the same name first, so a repeated tap keeps one
					// history entry and makes it the newest.
					dao.insert(r);
					IntentManager.generateIntentAndGo(getActivity(), r.getUrl(), r.getName(), "1".equals(r.getNeedLogin()),
							"post");
				}
			}
		});
		RelativeLayout netFailLayout = (RelativeLayout) view.findViewById(R.id.rl_hot_netfail);
		// Starts hidden each time the view is created; the task gets the only other reference to
		// it.
		netFailLayout.setVisibility(View.GONE);
		GetSearchConentAsyncTask task = new GetSearchConentAsyncTask(getActivity(), adapter);
		task.setRl_netfail(netFailLayout);
		// The request runs once per view creation, so the recommendations are fetched again
		// whenever the view is rebuilt.
		task.execute("hotRecommend", "");
		return view;
	}
}
