/*
 * Runs the search screen: as the user types, each keyword goes to a remote search service and the
 * parsed matches replace a result list; when the query fails, returns a non-200 status or cannot
 * be parsed, a second "hotRecommend" request fills the list with hot suggestions under an
 * explanatory message. While the keyword is blank, a two-tab pager of history and hot-search
 * fragments is shown instead of the results. Both request callbacks and the adapter share the
 * resultList field, and each callback drops a response whose keyword no longer matches the edit
 * box. Tapping a result records it in the search history and opens its URL. Results returned from
 * the voice search activity arrive through the launching intent.
 */
package com.melrolix.unicom.separatemodule.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.melrolix.unicom.basic.server.IntentManager;
import com.melrolix.unicom.basic.server.UserManager;
import com.melrolix.unicom.basic.ui.TabsAdapter;
import com.melrolix.unicom.basic.view.TitleIndicator;
import com.melrolix.unicom.common.SharePreferenceUtil;
import com.melrolix.unicom.ui.App;
import com.melrolix.unicom.ui.BaseFragmentActivity;
import com.melrolix.unicom.ui.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

/**
 * 搜索主页面
 * 
 */
public class SearchMainActivity extends BaseFragmentActivity implements
        View.OnClickListener, TabsAdapter.OnTabsAdapterListener {
	/**
	 * Log tag for every message written by this screen.
	 */
	private final String TAG = "SearchMainActivity";
	/**
	 * Used both as the TabHost spec tag and as its indicator text; the visible tab titles come
	 * from the TitleIndicator list instead.
	 */
	public final static String Fragment_History = "Fragment_History";
	public final static String Fragment_Hot = "Fragment_Hot";
	private TabsAdapter mTabsAdapter;
	private TabHost mTabHost;
	private ViewPager mViewPager;
	/**
	 * Replaced wholesale by each successful parse rather than refilled. ResultAdapter reads this
	 * field on every call, so notifyDataSetChanged after an assignment is enough to show the new
	 * list.
	 */
	private List<SearchResult> resultList;
	private ResultAdapter resultAdapter;
	// 返回按钮
	private TextView backView;
	// 搜索关键字编辑框
	private EditText keywordEditText;
	// 取消按钮
	private Button cancleButton;
	// 语音搜索页面跳转按钮
	private LinearLayout yuyinLayout;
	// 搜索结果页面
	private LinearLayout resultLayout;
	private ListView resultListView;
	// 搜索结果异常提示文字
	private TextView errorTextView;
	// 包含搜索历史以及搜索热点的页面
	private LinearLayout fragmentLayout;
	/**
	 * Supplies the desmobile value sent with every search request.
	 */
	private UserManager userManager;
	private SharePreferenceUtil preference;
	/**
	 * Receives a copy of each tapped result so the history tab can list it later.
	 */
	private SearchHistoryDao historyDao;

	/**
	 * Tab strip kept in sync with the pager through onPageScrolled and onPageSelected.
	 */
	private TitleIndicator mTitleIndicator;

	// 返回结果是否为从语音页面返回
	private String fromYuYin = "";
	// 返回的语音搜索结果
	private String yuyinSearchContent = "";
	// 语音搜索关键字
	private String yuyinSearchKey = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_main);

		preference = App.getSharePreferenceUtil();
		userManager = new UserManager(getApplicationContext());
		historyDao = new SearchHistoryDao(getApplicationContext());
		
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();
		mViewPager = (ViewPager) findViewById(R.id.pager);
		// The activity passes itself as the listener, which is how the page callbacks below
		// receive pager events.
		mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager, this);

		mTabsAdapter.addTab(
				mTabHost.newTabSpec(Fragment_History)
						.setIndicator(Fragment_History),
				HistorySearchFragment.class, null);
		mTabsAdapter.addTab(
				mTabHost.newTabSpec(Fragment_Hot).setIndicator(Fragment_Hot),
				HotSearchFragment.class, null);
		mTitleIndicator = (TitleIndicator) findViewById(R.id.search_menu_pagerindicator);
		ArrayList<String> titles = new ArrayList<String>();
		titles.add("历史搜索");
		titles.add("热门搜索");
		// Titles are matched to pages by index, so their order must follow the addTab calls:
		// history first, then hot.
		mTitleIndicator.init(0, titles, mViewPager);

		resultList = new ArrayList<SearchResult>();
		resultAdapter = new ResultAdapter();
		// 初始化控件
		initUIElements();

		// Runs before the text watcher is attached, so filling the edit box with the voice keyword
		// here starts no keyword search and the voice results stay on screen.
		handleYuYin(getIntent());
		addEditTextChangedListener();
		resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Results without a URL ignore taps and are neither stored nor opened.
				if (!TextUtils.isEmpty(resultList.get(position).getUrl())) {


					// A fresh SearchResult carrying only name, URL and login flag is what gets
					// stored in history.
					SearchResult sr = new SearchResult();
					sr.setName(resultList.get(position).getName());
					sr.setUrl(resultList.get(position).getUrl());
					sr.setNeedLogin(resultList.get(position).getNeedLogin());
					historyDao.insert(sr);
					// A flag of "1" opens the page with the login requirement set to true; any
					// other value passes false.
					if(resultList.get(position).getNeedLogin().equals("1")){
						IntentManager.generateIntentAndGo(SearchMainActivity.this,
								resultList.get(position).getUrl(), resultList.get(position).getName(), true,"post");
					}else{
						IntentManager.generateIntentAndGo(SearchMainActivity.this,
								resultList.get(position).getUrl(), resultList.get(position).getName(), false,"post");
					}
					// getCurrentFocus can return null when no view has focus, so hiding the
					// keyboard is wrapped to keep a tap from failing.
					try{
						InputMethodManager imm = (InputMethodManager)  getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
					}catch(Exception e){
						e.printStackTrace();
					}
				
					
				}
			}
		});
	}

	private void addEditTextChangedListener() {
		keywordEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// A blank or whitespace-only keyword clears the results and brings back the
				// history and hot tabs instead of sending a request.
				if (TextUtils.isEmpty(keywordEditText.getText().toString()
						.trim())) {
					resultList.clear();
					resultAdapter.notifyDataSetChanged();
					resultLayout.setVisibility(View.GONE);
					errorTextView.setVisibility(View.GONE);
					fragmentLayout.setVisibility(View.VISIBLE);
				} else {
					// Sends the untrimmed text, matching the untrimmed comparison the response
					// callbacks make.
					startSearchKeyWord(keywordEditText.getText().toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 处理语音搜索返回的结果
	 * 
	 * @param intent
	 */
	private void handleYuYin(Intent intent) {

		// Any of these extras may be null when the intent did not come from voice search; only
		// fromYuYin is checked before use.
		fromYuYin = intent.getStringExtra("fromYuYin");
		yuyinSearchContent = intent.getStringExtra("yuyinSearchContent");
		yuyinSearchKey = intent.getStringExtra("yuyinSearchKey");
		if (fromYuYin != null && "fromYuYin".equals(fromYuYin)) {
			try {
				keywordEditText.setText(yuyinSearchKey);
				// Parses the JSON the voice screen already fetched, so no network request is made
				// on this path.
				resultList = SearchJsonUtils.changeJsonStringToSearchResultList(
						"keyword", yuyinSearchContent);
				resultAdapter.notifyDataSetChanged();
				resultLayout.setVisibility(View.VISIBLE);
				errorTextView.setVisibility(View.GONE);
				fragmentLayout.setVisibility(View.GONE);
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e(TAG, "搜索结果解析失败:" + e.getMessage());
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		keywordEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// The watcher added in onCreate is still attached, so the setText inside handleYuYin here
		// goes through it.
		handleYuYin(intent);
		addEditTextChangedListener();
	}

	/**
	 * Builds a "keyword" query from the fixed method and search fields, the shared parameters from
	 * SearchUtils, the app version string and the user's desmobile value, then sends it as an
	 * asynchronous GET. Its callbacks either show the results or fall back to startSearchHot.
	 */
	private void startSearchKeyWord(final String keyword) {
		RequestParams params = new RequestParams();
		params.put("method", "keyword");
		params.put("search", keyword);
		Map<String, String> map = SearchUtils.getSearchCommonParams();
		Set<Map.Entry<String, String>> set = map.entrySet();
		Iterator<Map.Entry<String, String>> ite = set.iterator();
		while (ite.hasNext()) {
			Map.Entry<String, String> entry = ite.next();
			Log.i(TAG, "key = " + entry.getKey() + "  value = "
					+ entry.getValue());
			params.put(entry.getKey(), entry.getValue());
		}

		params.put("version", getString(R.string.version_argument));

		params.put("desmobile", userManager.getPassBackDesmobile());
		App.getAsyncHttpClient().get("http://info.search.example/searchJB/search/api.do", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						Log.i(TAG, "搜索返回报文:" + content);
						// Drops responses that arrive out of order: typing "a" then "ab" sends two
						// requests, and if the reply for "a" comes last, the box now holds "ab"
						// and that reply is ignored.
						if (!keyword.equals(keywordEditText.getText().toString())) {
							return;
						}
						if (200 == statusCode) {
							try {
								resultList = SearchJsonUtils
										.changeJsonStringToSearchResultList(
												"keyword",
												content);
								resultAdapter.notifyDataSetChanged();
								resultLayout.setVisibility(View.VISIBLE);
								errorTextView.setVisibility(View.GONE);
								fragmentLayout.setVisibility(View.GONE);
							} catch (JSONException e) {
								e.printStackTrace();
								Log.e(TAG, "搜索结果解析失败:" + e.getMessage());
								// A reply that cannot be parsed as keyword results is treated like
								// a miss and falls back to hot suggestions.
								startSearchHot(keyword);
							}
						} else {
							startSearchHot(keyword);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						error.printStackTrace();
						Log.e(TAG, "搜索失败:" + error.getMessage());
						// Network errors take the same fallback path as a bad status.
						startSearchHot(keyword);
					}

					@Override
					public void onFinish() {
						super.onFinish();

					}

				});
	}

	/**
	 * Asks for hot recommendations with an empty search term. The keyword is used only to discard
	 * stale replies and to word the message.
	 */
	private void startSearchHot(final String keyword) {
		RequestParams params = new RequestParams();
		params.put("method", "hotRecommend");
		params.put("search", "");
		Map<String, String> map = SearchUtils.getSearchCommonParams();
		Set<Map.Entry<String, String>> set = map.entrySet();
		Iterator<Map.Entry<String, String>> ite = set.iterator();
		while (ite.hasNext()) {
			Map.Entry<String, String> entry = ite.next();
			Log.i(TAG, "key = " + entry.getKey() + "  value = "
					+ entry.getValue());
			params.put(entry.getKey(), entry.getValue());
		}
		params.put("version", getString(R.string.version_argument));

		params.put("desmobile", userManager.getPassBackDesmobile());
		App.getAsyncHttpClient().get("http://info.search.example/searchJB/search/api.do", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();

					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						Log.i(TAG, "热门搜索返回报文:" + content);
						// The same stale-reply check as the keyword search, so a fallback for an
						// old keyword cannot overwrite newer results.
						if (!keyword.equals(keywordEditText.getText().toString())) {
							return;
						}
						if (200 == statusCode) {
							try {
								resultList = SearchJsonUtils
										.changeJsonStringToSearchResultList(
												"hotRecommend",
												content);
								resultAdapter.notifyDataSetChanged();
								resultLayout.setVisibility(View.VISIBLE);
								fragmentLayout.setVisibility(View.GONE);
								// The message stays visible above the list, so hot items read as
								// suggestions for the missing keyword rather than as matches.
								errorTextView.setVisibility(View.VISIBLE);
								errorTextView
										.setText("您搜索的“"
												+ keyword
												+ "”结果不存在。您是否要搜索以下热点业务：");
							} catch (JSONException e) {
								e.printStackTrace();
								Log.e(TAG, "热门搜索结果解析失败:" + e.getMessage());
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						error.printStackTrace();
						Log.e(TAG, "热门搜索失败:" + error.getMessage());
					}
				});
	}

	/**
	 * 初始化控件
	 */
	private void initUIElements() {
		// The results and message start hidden and the fragment area shown, which matches the
		// blank-keyword state the watcher restores.
		resultLayout = (LinearLayout) findViewById(R.id.search_result_layout);
		resultLayout.setVisibility(View.GONE);

		errorTextView = (TextView) findViewById(R.id.search_result_error_textview);
		errorTextView.setVisibility(View.GONE);
		resultListView = (ListView) findViewById(R.id.search_result_listview);
		resultListView.setAdapter(resultAdapter);

		fragmentLayout = (LinearLayout) findViewById(R.id.search_fragment_layout);
		fragmentLayout.setVisibility(View.VISIBLE);

		backView = (TextView) findViewById(R.id.search_back_textview);
		backView.setOnClickListener(this);

		keywordEditText = (EditText) findViewById(R.id.search_keyword_edittext);

		cancleButton = (Button) findViewById(R.id.search_cancle_button);
		cancleButton.setOnClickListener(this);

		yuyinLayout = (LinearLayout) findViewById(R.id.search_yuyin_layout);
		yuyinLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_back_textview:
			finish();
			break;
		case R.id.search_cancle_button:

			// 搜索结果内容可见时，清空搜索关键字
			// 搜索结果内容不可见时，退出页面
			if (resultLayout.getVisibility() == View.VISIBLE) {
				// Clearing the text triggers the watcher, which empties the list and shows the
				// fragment area again.
				keywordEditText.setText("");
				// The tag is built from the pager id and the current tab index; pager id 100 on
				// tab 0 gives "android:switcher:100:0".
				Fragment f = getSupportFragmentManager().findFragmentByTag(
						"android:switcher:" + mViewPager.getId() + ":"
								+ mTabHost.getCurrentTab());
				// instanceof is already false for null, so only a live history fragment is
				// refreshed, picking up entries inserted by result taps.
				if (f instanceof HistorySearchFragment && f != null) {
					HistorySearchFragment hsf = (HistorySearchFragment) f;
					hsf.notifyHistoryDataSetChanged();
				}
			}else{
				finish();
			}
			
			break;
		case R.id.search_yuyin_layout:
			startActivity(new Intent(SearchMainActivity.this,
					YuYinSearchMainActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Converts page index plus pixel offset into a total scroll distance: a 720-pixel page
		// with no margin, position 1 and 100 pixels gives 820.
		mTitleIndicator
				.onScrolled((mViewPager.getWidth() + mViewPager.getPageMargin())
						* position + positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		try {
			mTitleIndicator.onSwitched(position);
			// Refreshing history whenever a page is selected keeps that tab current with items
			// tapped since it was last shown.
			Fragment f = getSupportFragmentManager().findFragmentByTag(
					"android:switcher:" + mViewPager.getId() + ":"
							+ mTabHost.getCurrentTab());
			if (f instanceof HistorySearchFragment && f != null) {
				HistorySearchFragment hsf = (HistorySearchFragment) f;
				hsf.notifyHistoryDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Draws one text row per SearchResult, showing only its name.
	 */
	class ResultAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return resultList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Log.i(TAG, "getView-->" + position);
			ViewHodler vh;
			// Rows are recycled: a new row is inflated and its holder stored as the view tag, and
			// a reused row gets its holder back from that tag.
			if (null == convertView) {
				vh = new ViewHodler();
				convertView = (LinearLayout) getLayoutInflater().inflate(
						R.layout.search_listview_item, null);
				vh.textView = (TextView) convertView
						.findViewById(R.id.search_listview_item_textview);
				convertView.setTag(vh);
			} else {

				vh = (ViewHodler) convertView.getTag();
				// Clears recycled text before setting the new name.
				vh.textView.setText(null);
			}

			SearchResult entity = resultList.get(position);
			vh.textView.setText(entity.getName());

			return convertView;
		}
	}

	/**
	 * Caches the row's views so getView avoids repeated findViewById calls; imageView is never
	 * assigned here.
	 */
	class ViewHodler {
		private TextView textView;
		private ImageView imageView;
	}
}
