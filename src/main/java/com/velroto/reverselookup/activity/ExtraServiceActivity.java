/*
 * Opens the web page from the "url" intent extra in a WebView, reusing the extra-info layout. The
 * title bar shows the "title" extra or, when that is absent, the loaded page's own title. The
 * shared WebViewFactoryApi configures the web view and reports page events to a listener here.
 * That listener switches the loading and reload overlays, logs JavaScript alerts and confirms, and
 * closes the activity when the page asks for a back press. The reload and back bars use a click
 * handler that dispatches on view tags.
 */
package com.velroto.reverselookup.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velroto.recognition.lib.VelrotoResourceMap;
import com.velroto.reverselookup.WebViewFactoryApi;

public class ExtraServiceActivity extends Activity implements
		View.OnClickListener {
	protected static final String TAG = ExtraServiceActivity.class
			.getSimpleName();
	RelativeLayout loadingView, reloadView;
	private RelativeLayout backView;
	private WebView webView;
	private String url;
	String title;
	TextView titleView;

	private WebViewFactoryApi factory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(VelrotoResourceMap.getLayoutId(getApplicationContext(),
				"velroto_recognition_activity_extrainfo"));
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		factory = WebViewFactoryApi.getInstance();
		initViews();
	}

	private void initViews() {
		webView = (WebView) findViewById(VelrotoResourceMap.getViewId(
				getApplicationContext(), "velroto_recognition_mWebView"));
		backView = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(
				getApplicationContext(), "velroto_recognition_rl_back"));
		loadingView = (RelativeLayout) findViewById(VelrotoResourceMap
				.getViewId(getApplicationContext(),
						"velroto_recognition_view_loading"));
		reloadView = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(
				getApplicationContext(), "velroto_recognition_rl_reload"));
		titleView = (TextView) findViewById(VelrotoResourceMap.getViewId(
				getApplicationContext(), "velroto_recognition_tv_topbar_title"));

		// A missing title extra leaves the bar empty until onPageFinished fills it from the page.
		titleView.setText(title);

		reloadView.setOnClickListener(this);
		backView.setOnClickListener(this);
		// tags select the action in onClick
		reloadView.setTag(1);
		backView.setTag(2);

		factory.initExtraWebView(webView, new WebViewFactoryApi.DefaultExtraWebViewListener() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				loadingView.setVisibility(View.GONE);
				reloadView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				loadingView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				loadingView.setVisibility(View.GONE);

				// Only a null title extra triggers the fallback, so an explicit title stays in
				// place across reloads.
				if (title == null) {
					titleView.setText(view.getTitle());
				}
			}

			// Both JavaScript dialog callbacks only log the message, then return whatever the
			// default listener's handling returns.
			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, JsResult result) {
				Log.e(TAG, "onJsConfirm url:" + url + ",message:" + message);
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				Log.e(TAG, "onJsAlert url:" + url + ",message:" + message);
				return super.onJsAlert(view, url, message, result);
			}
			
			@Override
			public void onBackPress() {
				Log.e(TAG, "onBackPress js invoke");
				finish();
			}
		});

		webView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		switch ((Integer) v.getTag()) {
		case 1:
			// Hiding the reload view before reloading lets onPageStarted show the loading view in
			// its place.
			reloadView.setVisibility(View.GONE);
			webView.reload();
			break;
		case 2:
			// The back bar closes the activity directly, without going back through the page
			// history.
			finish();
			break;
		default:
			break;
		}
	}
}
