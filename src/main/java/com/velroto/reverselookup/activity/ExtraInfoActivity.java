/*
 * Shows extra information for the URL passed in the "url" intent extra inside a WebView. onCreate
 * asks the shared WebViewFactoryApi for HTML derived from that URL and for a title taken from that
 * HTML. initViews then binds the views, hands the web view to the factory with a listener that
 * drives the loading and reload overlays and dialing, and loads the HTML. The reload and back bars
 * share one click handler that dispatches on view tags.
 */
package com.velroto.reverselookup.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velroto.recognition.lib.VelrotoResourceMap;
import com.velroto.reverselookup.WebViewFactoryApi;

public class ExtraInfoActivity extends Activity implements View.OnClickListener{
	protected static final String TAG = ExtraInfoActivity.class.getSimpleName();
	RelativeLayout loadingView, reloadView;
	private RelativeLayout backView;
	private WebView webView;
	private String url;
	private String extraInfo;
	private String title;
	
	private WebViewFactoryApi factory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(VelrotoResourceMap.getLayoutId(getApplicationContext(), "velroto_recognition_activity_extrainfo"));
		factory = WebViewFactoryApi.getInstance();
		url = getIntent().getStringExtra("url");
		// Without a url extra, extraInfo and title stay null, and the title bar keeps its layout
		// text.
		if (url != null) {
			extraInfo = factory.getUrlExtraInfo(url);
			title = factory.getWebTitle(extraInfo);
		}
		initViews();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
		webView = (WebView) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_mWebView"));
		backView = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_rl_back"));
		loadingView = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_view_loading"));
		reloadView = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_rl_reload"));
		// Page start shows the loading view and page finish hides it. An error swaps the loading
		// view for the reload view, and callPhone requests from the page go to dialPhone.
		factory.initExtraInfoWebView(webView, new WebViewFactoryApi.ExtraInfoWebViewListener() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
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
			}
			@Override
			public void callPhone(String number) {
				dialPhone(number);
			}
		});
		TextView titleTV = (TextView) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_tv_topbar_title"));
		if (title != null)
			titleTV.setText(title);
		// Using the original URL as base lets relative links and resources in the HTML resolve
		// against it.
		webView.loadDataWithBaseURL(url, extraInfo, "text/html", "UTF-8", null);
		reloadView.setOnClickListener(this);
		backView.setOnClickListener(this);
		// tags select the action in onClick
		reloadView.setTag(1);
		backView.setTag(2);
	}
	
	/**
	 * ACTION_DIAL opens the dialer with the number filled in but does not place the call; for
	 * example "12345" becomes the URI tel:12345.
	 */
	private void dialPhone(String number) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.DIAL");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.parse("tel:" + number));
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		switch ((Integer) v.getTag()) {
		case 1:
			// Hiding the reload view first leaves room for onPageStarted to show the loading view.
			reloadView.setVisibility(View.GONE);
			webView.reload();
			break;
		case 2:
			finish();
			break;
		default:
			break;
		}
	}
}
