/*
 * Shows hot search entries in a list inside a tab of the search screen, with rows filled by a
 * GetSearchConentAsyncTask that receives the list's adapter. Tapping a row that has a URL records
 * its name in the search history through SearchHistoryDao, opens the URL through IntentManager and
 * hides the keyboard.
 */
package com.melrolix.unicom.separatemodule.search;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melrolix.unicom.basic.server.IntentManager;
import com.melrolix.unicom.ui.R;

import java.util.ArrayList;

/**
 * 
 * @功能描述 获取网络上热门搜索的内容，并将热门搜索的内容显示在View上
 */
public class HotSearchActivity extends Activity {
	private ListView lv_hot;
	private RelativeLayout rl_netfail;
	private SearchHistoryDao dao;
	/**
	 * Backing list for the adapter. The task started at the end of onCreate gets the adapter, not
	 * this list.
	 */
	private ArrayList<SearchResult> list;
	private SearchResultAdapter adapter;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_hot);
		dao = new SearchHistoryDao(this);
		lv_hot = (ListView) findViewById(R.id.lv_hot);
		list = new ArrayList<SearchResult>();
		adapter = new SearchResultAdapter(this, list);
		lv_hot.setAdapter(adapter);
		rl_netfail = (RelativeLayout) findViewById(R.id.rl_hot_netfail);
		// Hidden at start. The same view is handed to the task before it runs, so the layout
		// starts with no failure banner.
		rl_netfail.setVisibility(View.GONE);

		lv_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Rows with an empty or null URL do nothing when tapped, and are not added to the
				// history.
				if (!TextUtils.isEmpty(adapter.getItem(position).getUrl())) {
					// 检查当前行的item的内容在SqlLite中是否存在，如果不存在，新插入。
					String history = adapter.getItem(position).getName();
					SearchResult searchResult = new SearchResult();
					// find returns -1 for a name not stored yet, so a name is inserted only once;
					// a repeat tap calls updateLatest on the existing row instead of adding a
					// duplicate.
					if (dao.find(history) == -1) {
						searchResult.setName(adapter.getItem(position).getName());
						searchResult.setUrl(adapter.getItem(position).getUrl());
						searchResult.setNeedLogin(adapter.getItem(position).getNeedLogin());
						dao.insert(searchResult);
					} else {
						dao.updateLatest(history);
					}
					// Only the exact string "1" passes true as the fourth argument; any other
					// value passes false.
					if (adapter.getItem(position).getNeedLogin().equals("1")) {
						IntentManager.generateBusinessIntentAndGo(HotSearchActivity.this, adapter.getItem(position).getUrl(), adapter.getItem(position).getName(), true, true, "post");
					} else {
						IntentManager.generateBusinessIntentAndGo(HotSearchActivity.this, adapter.getItem(position).getUrl(), adapter.getItem(position).getName(), false, true, "post");
					}
					((InputMethodManager) getSystemService(SearchResultMainActivity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(HotSearchActivity.this.getParent().getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});

		// The first argument selects the hot-recommend request, and the keyword is empty because
		// this list does not depend on user input.
		GetSearchConentAsyncTask asyncTask = new GetSearchConentAsyncTask(this, adapter);
		asyncTask.setRl_netfail(rl_netfail);
		asyncTask.execute("hotRecommend", "");
	}

}
