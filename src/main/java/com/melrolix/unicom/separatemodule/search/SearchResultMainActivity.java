/*
 * Search screen built as an ActivityGroup, with a TabHost whose two tabs run HotSearchActivity and
 * HistorySearchActivity. A RadioGroup picks the tab. Each non-blank edit of the search box clears
 * the shared result list, hides the tab area and starts a GetSearchConentAsyncTask that fills
 * resultAdapter. Tapping a result stores it, and the typed query, in the history through
 * SearchHistoryDao before opening its URL. The flag isShowSearchResult lets the cancel button
 * first return to the tabs and only then close the screen.
 */
package com.melrolix.unicom.separatemodule.search;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.melrolix.unicom.basic.server.IntentManager;
import com.melrolix.unicom.ui.R;

import java.util.ArrayList;

/**
 * 
 * @功能描述 搜索主Activity
 */
public class SearchResultMainActivity extends ActivityGroup {
	private ImageView iv_search, iv_clear;
	private Button bt_cancel;
	private EditText tv_search;
	private TextView tv_search_result_title;
	private FrameLayout searchContent;
	private TabHost tabHost;
	private RadioGroup tabGroup;
	private RadioButton tabHotButton;
	private RadioButton tabHistoryButton;
	private RelativeLayout rl_netfail;
	private ListView lv_result;
	private ArrayList<SearchResult> resultList;
	private SearchResultAdapter resultAdapter;
	private SearchHistoryDao dao;
	protected static final String SUGGESTKEY = "suggest";
	/**
	 * Set when non-blank text is typed. Cleared when cancel returns to the tabs.
	 */
	private boolean isShowSearchResult = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_clear = (ImageView) findViewById(R.id.iv_clear);
		tv_search = (EditText) findViewById(R.id.tv_search);
		bt_cancel = (Button) findViewById(R.id.bt_cancel);
		searchContent = (FrameLayout) findViewById(R.id.first_search_content);
		tabHost = (TabHost) findViewById(R.id.tabhost);
		tabGroup = (RadioGroup) findViewById(R.id.tabGroup);
		tabHotButton = (RadioButton) findViewById(R.id.tabHot);
		tabHistoryButton = (RadioButton) findViewById(R.id.tabHistory);
		iv_clear.setVisibility(View.GONE);
		dao = new SearchHistoryDao(this);

		// 初始化Tab
		tabHost.setup();
		// Tab contents are Intents for activities, so the TabHost needs this group's local
		// activity manager to start them.
		tabHost.setup(getLocalActivityManager());
		Intent intentHotSearch = new Intent(SearchResultMainActivity.this, HotSearchActivity.class);
		TabHost.TabSpec tabSpecHotSearch = tabHost.newTabSpec("tab0").setIndicator("tab0").setContent(intentHotSearch);
		tabHost.addTab(tabSpecHotSearch);

		Intent intentSearchHistory = new Intent(SearchResultMainActivity.this, HistorySearchActivity.class);
		TabHost.TabSpec tabSpecSearchHistory = tabHost.newTabSpec("tab1").setIndicator("tab1").setContent(intentSearchHistory);
		tabHost.addTab(tabSpecSearchHistory);

		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Tab indexes 0 and 1 follow the order in which the tabs were added above.
				switch (checkedId) {
				case R.id.tabHot:
					tabHotButton.setTextColor(getResources().getColor(R.color.tab_text_color_selected));
					tabHistoryButton.setTextColor(getResources().getColor(R.color.tab_text_color_unselected));
					tabHost.setCurrentTab(0);
					break;
				case R.id.tabHistory:
					tabHotButton.setTextColor(getResources().getColor(R.color.tab_text_color_unselected));
					tabHistoryButton.setTextColor(getResources().getColor(R.color.tab_text_color_selected));
					tabHost.setCurrentTab(1);
					break;

				default:
					break;
				}

			}
		});
		// Checking the button here fires the listener at once, which sets the starting text
		// colours and shows tab 0.
		tabGroup.check(R.id.tabHot);

		tv_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 清空列表
				resultAdapter.getList().clear();
				resultAdapter.notifyDataSetChanged();
				// For whitespace-only text no search runs. The clear button stays visible unless
				// the raw text is empty, and the tab area is not shown again.
				if (TextUtils.isEmpty(tv_search.getText().toString().trim())) {
					if (TextUtils.isEmpty(tv_search.getText().toString())) {
						iv_clear.setVisibility(View.GONE);
					}
					tv_search_result_title.setVisibility(View.GONE);
				} else {
					// Marks that results are on screen, so the next cancel press restores the tabs
					// instead of finishing.
					isShowSearchResult = true;
					iv_clear.setVisibility(View.VISIBLE);
					// 隐藏热门搜索和历史搜索的tab页面
					searchContent.setVisibility(View.GONE);
					rl_netfail.setVisibility(View.GONE);
					tv_search_result_title.setVisibility(View.GONE);
					GetSearchConentAsyncTask asyncTask = new GetSearchConentAsyncTask(SearchResultMainActivity.this, resultAdapter);
					asyncTask.setTv_search_result_title(tv_search_result_title);
					asyncTask.setRl_netfail(rl_netfail);
					// The trimmed text is sent, so "ab " and "ab" make the same request.
					asyncTask.execute("keyword", tv_search.getText().toString().trim());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		iv_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchContent.setVisibility(View.GONE);
				// The raw text is tested for emptiness, but the trimmed text is what gets stored
				// and searched.
				if (!TextUtils.isEmpty(tv_search.getText())) {
					// 检查在SqlLite中是否存在，如果不存在，新插入。
					if (dao.find(tv_search.getText().toString().trim()) == -1) {
						SearchResult searchResult = new SearchResult();
						searchResult.setName(tv_search.getText().toString().trim());
						searchResult.setUrl("");
						dao.insert(searchResult);
					}
					tv_search_result_title.setVisibility(View.GONE);
					// Unlike the typing path, no failure view is set on this task.
					GetSearchConentAsyncTask asyncTask = new GetSearchConentAsyncTask(SearchResultMainActivity.this, resultAdapter);
					asyncTask.setTv_search_result_title(tv_search_result_title);
					asyncTask.execute("keyword", tv_search.getText().toString().trim());
				}
			}
		});
		iv_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_search_result_title.setVisibility(View.GONE);
				// Setting the text fires onTextChanged, which clears the list too and hides the
				// clear button because the text is now empty.
				tv_search.setText(null);
				resultAdapter.getList().clear();
				resultAdapter.notifyDataSetChanged();
			}
		});

		bt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// First press leaves results and shows the tabs again on the hot tab. A press with
				// no results shown closes the activity.
				if (isShowSearchResult) {
					tv_search_result_title.setVisibility(View.GONE);
					// This also fires the text watcher, which empties the result list.
					tv_search.setText("");
					iv_clear.setVisibility(View.GONE);
					searchContent.setVisibility(View.VISIBLE);
					tabGroup.check(R.id.tabHot);
					isShowSearchResult = false;
				} else {
					finish();
				}
			}
		});

		// These views are looked up after the listeners above were registered. The listeners only
		// read them when events arrive after onCreate, by which time the fields are set.
		tv_search_result_title = (TextView) findViewById(R.id.tv_search_result_title);
		tv_search_result_title.setVisibility(View.GONE);
		rl_netfail = (RelativeLayout) findViewById(R.id.rl_netfail);
		rl_netfail.setVisibility(View.GONE);
		lv_result = (ListView) findViewById(R.id.lv_search_result);
		resultList = new ArrayList<SearchResult>();
		resultAdapter = new SearchResultAdapter(this, resultList);
		lv_result.setAdapter(resultAdapter);

		// Like the hot list's click handler, but it also saves the text typed in the search box as
		// a separate history entry with an empty URL.
		lv_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (!TextUtils.isEmpty(resultAdapter.getItem(position).getUrl())) {
					// 检查当前行的item的内容在SqlLite中是否存在，如果不存在，新插入。
					String history = resultAdapter.getItem(position).getName();
					SearchResult searchResult = new SearchResult();
					if (dao.find(history) == -1) {
						searchResult.setName(resultAdapter.getItem(position).getName());
						searchResult.setUrl(resultAdapter.getItem(position).getUrl());
						searchResult.setNeedLogin(resultAdapter.getItem(position).getNeedLogin());
						dao.insert(searchResult);
					} else {
						dao.updateLatest(resultAdapter.getItem(position).getName());
					}
					// 如果搜索框的内容在SqlLite中不存在，保存，作为新的历史记录
					if (dao.find(tv_search.getText().toString().trim()) == -1) {
						searchResult.setName(tv_search.getText().toString().trim());
						searchResult.setUrl("");
						searchResult.setNeedLogin("");
						dao.insert(searchResult);
					}
					// A needLogin value of exactly "1" passes true as the fourth argument; any
					// other value passes false.
					if (resultAdapter.getItem(position).getNeedLogin().equals("1")) {
						IntentManager.generateBusinessIntentAndGo(SearchResultMainActivity.this, resultAdapter.getItem(position).getUrl(), resultAdapter.getItem(position).getName(), true, true,
								"post");
					} else {
						IntentManager.generateBusinessIntentAndGo(SearchResultMainActivity.this, resultAdapter.getItem(position).getUrl(), resultAdapter.getItem(position).getName(), false, true,
								"post");
					}
					((InputMethodManager) getSystemService(SearchResultMainActivity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(SearchResultMainActivity.this.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});
		// Focus starts in the search box so the user can type at once.
		tv_search.requestFocus();
	}

}
