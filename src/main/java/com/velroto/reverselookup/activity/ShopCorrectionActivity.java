/*
 * Shows a web form for correcting, giving feedback on, adding or contacting about an entry inside
 * a WebView, with the page chosen by an integer "type" extra on the launching intent. onCreate
 * runs a fixed order: set the layout, find the views and configure the WebView, attach the reload
 * listener, then build and load the target URL. Each step needs the views found by the step before
 * it. WebView callbacks switch between a loading overlay and a reload overlay. The back and reload
 * controls share one click handler that dispatches on the integer tag stored on each view.
 */
package com.velroto.reverselookup.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velroto.recognition.lib.VelrotoResourceMap;
import com.velroto.reverselookup.http.NetUtil;
import com.velroto.reverselookup.util.AppConfig;
import com.velroto.reverselookup.util.LogUtil;

/**
 * 信息更正页面
 */
public class ShopCorrectionActivity extends Activity implements OnClickListener {

	static final String TAG = ShopCorrectionActivity.class
			.getSimpleName();

	TextView titleText;

	RelativeLayout loadingLayout;
	RelativeLayout reloadLayout;

	/**
	 * Last URL built by loadCorrectionUrl; the reload control loads it again and skips loading
	 * while it is null.
	 */
	private String url = null;

	/**
	 * Read from the "type" extra with default 0, which equals CORRECTION, so an intent without
	 * this extra takes its URL from the "url" extra.
	 */
	private int type;

	private String shopId;

	private String telnum;

	private String ref;

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {

		// 打开JavaScript支持
		webView.getSettings().setJavaScriptEnabled(true);
		// 提高网页渲染的优先级
		webView.getSettings().setRenderPriority(RenderPriority.HIGH);

		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

		webView.getSettings().setDomStorageEnabled(true);
		// 启用数据库
		webView.getSettings().setDatabaseEnabled(true);

		// The database and app-cache paths share this one directory under the app's private files
		// directory.
		final String cacheDirPath = getFilesDir().getAbsolutePath()
				+ "/acme/acmepegging_sdk/";
		LogUtil.d(TAG, "cacheDirPath=" + cacheDirPath);
		webView.getSettings().setDatabasePath(cacheDirPath);

		webView.getSettings().setAppCachePath(cacheDirPath);

		webView.getSettings().setAppCacheEnabled(true);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Copies the loaded page's title into the top bar, so the bar shows whatever the
				// page declares.
				String webTitle = view.getTitle();
				titleText.setText(webTitle);
				titleText.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Every new load hides the reload overlay and shows the loading overlay until it
				// finishes or fails.
				reloadLayout.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
					String failingUrl) {

				// A failed load swaps the loading overlay for the reload overlay, whose click
				// retries with the stored url.
				loadingLayout.setVisibility(View.GONE);
				reloadLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.i(TAG, "intercept url:" + url);

				// Both branches load the URL into this same WebView, and returning true marks the
				// navigation as handled, so links never leave the activity; only the log line
				// differs for correction pages.
				if (url.matches(CORRECTION_DETAIL)) {
					LogUtil.d(TAG, "CORRECTION_DETAIL");
					view.loadUrl(url);
				} else {
					view.loadUrl(url);
				}
				return true;

			}
		});
		
		webView.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so the WebView's own long-press handling
				// never runs.
				return true;
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				LogUtil.i(TAG, "onJsAlert " + message);
				// An alert whose text contains 成功 (success) closes the screen; the toast uses the
				// application context so it can still show after finish.
				if (message != null) {
					if (message.contains("成功")) {
						finish();
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(getApplicationContext(),
								message, Toast.LENGTH_SHORT).show();
					}
				}
				// Cancelling the JsResult ends the page's alert call without a native dialog;
				// returning true tells the WebView the alert was handled here.
				result.cancel();
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, JsResult result) {
				// Confirm and prompt are only logged, then passed to the default WebChromeClient
				// behaviour.
				LogUtil.i(TAG, "onJsConfirm " + message);
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url,
					String message, String defaultValue, JsPromptResult result) {
				LogUtil.i(TAG, "onJsPrompt " + url);
				return super.onJsPrompt(view, url, message, defaultValue,
						result);
			}

		});

	}

	public void hideKeyboard() {
		// reloadLayout only supplies a window token; any view attached to this window would work.
		View view = reloadLayout;
		InputMethodManager inputManger = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManger.hideSoftInputFromWindow(view.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 设置布局
	 */
	protected void setLayout() {
		// The layout id is looked up from its name at runtime rather than through a generated
		// constant.
		setContentView(VelrotoResourceMap.getLayoutId(getApplicationContext(),
				"velroto_recognition_activity_correction"));
	}

	private WebView webView;

	/**
	 * 绑定View
	 */
	protected void bindViews() {
		// Every view id is resolved by name; webView must be found before initWebView, and the
		// callbacks it installs use titleText, loadingLayout and reloadLayout.
		RelativeLayout backLayout = (RelativeLayout) findViewById(VelrotoResourceMap
				.getViewId(getApplicationContext(), "velroto_recognition_rl_back"));
		loadingLayout = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(
				getApplicationContext(), "velroto_recognition_view_loading"));
		webView = (WebView) findViewById(VelrotoResourceMap.getViewId(
				getApplicationContext(), "velroto_recognition_mWebView"));
		titleText = (TextView) findViewById(VelrotoResourceMap.getViewId(
				getApplicationContext(), "velroto_recognition_tv_topbar_title"));

		reloadLayout = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(
				getApplicationContext(), "velroto_recognition_rl_reload"));
		initWebView();
		backLayout.setOnClickListener(this);
		// The BACK tag lets onClick tell this control apart from the reload overlay.
		backLayout.setTag(BACK);
	}

	/**
	 * 绑定监听器
	 */
	protected void bindListeners() {
		reloadLayout.setOnClickListener(this);
		reloadLayout.setTag(RELOAD);
	}

	/**
	 * 加载更正url
	 */
	protected void loadCorrectionUrl() {

		// 读取页面参数
		shopId = getIntent().getStringExtra("shopId");
		// A missing string extra comes back null, and StringBuffer appends it as the text "null".
		telnum = getIntent().getStringExtra("telnum");
		type = getIntent().getIntExtra("type", 0);
		ref = getIntent().getStringExtra("ref");
		StringBuffer sb = new StringBuffer();

		// Each page type joins its base endpoint with a query string; for type 4 and shopId "42"
		// the URL becomes the feedback base plus "?shopid=42&apikey=…&app=…&uid=…", and the telnum
		// variants also add "&t=".
		switch (type) {
		case CORRECTION:
			url = getIntent().getStringExtra("url");
			break;
		case FEEDBACK_PAGE:
			sb.append("?shopid=").append(shopId);
			sb.append("&apikey=").append(AppConfig.apiKey);
			sb.append("&app=").append(AppConfig.packageName);
			sb.append("&uid=").append(AppConfig.deviceId);
			url = H5_FEEDBACK_API + sb.toString();
			break;

		case FEEDBACK_WITH_TEL_PAGE:
			sb.append("?shopid=").append(shopId);
			sb.append("&apikey=").append(AppConfig.apiKey);
			sb.append("&app=").append(AppConfig.packageName);
			sb.append("&t=").append(telnum);
			sb.append("&uid=").append(AppConfig.deviceId);
			url = H5_FEEDBACK_API + sb.toString();
			break;

		case ERROR_TEL_PAGE:
			sb.append("?shopid=").append(shopId);
			sb.append("&apikey=").append(AppConfig.apiKey);
			sb.append("&app=").append(AppConfig.packageName);
			sb.append("&uid=").append(AppConfig.deviceId);
			url = H5_FEEDBACK_TELNUM_API + sb.toString();
			break;
		case ERROR_NAME_PAGE:
			sb.append("?shopid=").append(shopId);
			sb.append("&apikey=").append(AppConfig.apiKey);
			sb.append("&app=").append(AppConfig.packageName);
			sb.append("&uid=").append(AppConfig.deviceId);
			url = H5_FEEDBACK_NAME_API + sb.toString();
			break;
		case FAVOR_PAGE:

			sb.append("?shopid=").append(shopId);
			sb.append("&apikey=").append(AppConfig.apiKey);
			sb.append("&app=").append(AppConfig.packageName);
			sb.append("&uid=").append(AppConfig.deviceId);
			url = H5_FAVOR_API + sb.toString();
			break;
		case DUP_SHOP_PAGE:

			sb.append("?shopid=").append(shopId);
			sb.append("&apikey=").append(AppConfig.apiKey);
			sb.append("&app=").append(AppConfig.packageName);
			sb.append("&t=").append(telnum);
			sb.append("&uid=").append(AppConfig.deviceId);
			url = H5_FEEDBACK_DUP_API + sb.toString();
			break;

		case ADD_SHOP_PAGE:
			// The title is cleared first; onPageFinished later fills it with the page's own title.
			titleText.setText("");

			// Adding an entry has no shopid, so the query starts with apikey and carries the ref
			// extra.
			sb.append("?apikey=").append(AppConfig.apiKey);
			sb.append("&app=").append(AppConfig.packageName);
			sb.append("&ref=").append(ref);
			sb.append("&uid=").append(AppConfig.deviceId);
			sb.append("&t=").append(telnum);
			url = H5_ADD_SHOP_API + sb.toString();
			LogUtil.d(TAG, "H5_ADD_SHOP_API:" + url);
			break;

		case H5A_JINZHI_PAGER:
			// The contact page carries only the api key.
			sb.append("?apikey=").append(AppConfig.apiKey);
			url = H5A_JINZHI_API + sb.toString();
			webView.loadUrl(url);
			break;
			
		default:
			// An unlisted type leaves url as it was, null on the first run.
			break;
		}

		LogUtil.d(TAG, "onCreate load:" + url);
		webView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		// Only views given an Integer tag in bindViews or bindListeners get this listener, so the
		// cast has a value to unbox.
		int tag = (Integer) v.getTag();
		switch (tag) {
		case BACK:
			finish();
			hideKeyboard();
			break;
		case RELOAD:
			// The loading overlay is shown before the network check, and the check puts the reload
			// overlay back when no network is available.
			reloadLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
			if (NetUtil.hasNetwork(getApplicationContext())) {
				if (url != null) {
					webView.loadUrl(url);
				}
			}else {
				loadingLayout.setVisibility(View.GONE);
				reloadLayout.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setLayout, bindViews, bindListeners, loadCorrectionUrl must keep this order, since each
		// uses views the earlier calls set up.
		super.onCreate(savedInstanceState);
		setLayout();
		bindViews();
		bindListeners();
		loadCorrectionUrl();
	}

	/**
	 * Page types are the values of the "type" extra; RELOAD and BACK are view tags checked in a
	 * separate switch, so their sharing numbers with page types does no harm.
	 */
	private final static int ERROR_NAME_PAGE = 1;
	private final static int FEEDBACK_WITH_TEL_PAGE = 2;
	private final static int DUP_SHOP_PAGE = 3;
	private final static int FEEDBACK_PAGE = 4;
	private final static int ERROR_TEL_PAGE = 5;
	private final static int FAVOR_PAGE = 6;
	private final static int ADD_SHOP_PAGE = 9;
	private final static int H5A_JINZHI_PAGER = 10;
	private final static int RELOAD = 1;
	private final static int BACK = 2;
	private final static int CORRECTION = 0;

	/**
	 * Base endpoints; loadCorrectionUrl appends the query string for each page type.
	 */
	private final static String H5_FEEDBACK_API = "http://m.lookup.example/correction-others";
	private final static String H5_FEEDBACK_TELNUM_API = "http://m.lookup.example/correction-tels";
	private final static String H5_FEEDBACK_NAME_API = "http://m.lookup.example/correction-name";
	private final static String H5_FEEDBACK_DUP_API = "http://m.lookup.example/correction-private";
	private final static String H5_FAVOR_API = "http://m.lookup.example/correction-feedback";
	private final static String H5_ADD_SHOP_API = "http://m.lookup.example/correction-add";
	private final static String H5A_JINZHI_API = "http://m.lookup.example/contact";
	/**
	 * String.matches needs the whole URL to match, and the lazy trailing group accepts any
	 * remainder after the correction path.
	 */
	private final static String CORRECTION_DETAIL = "http://\\w*?\\.lookup\\.example/correction([\\s\\S]*?)";

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key first steps back through the WebView history; only with no history left
			// does it stop loading and close, and returning true keeps the system from handling
			// the key as well.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				if (webView != null) {
					webView.stopLoading();
				}

				finish();
				hideKeyboard();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);

	}
}
