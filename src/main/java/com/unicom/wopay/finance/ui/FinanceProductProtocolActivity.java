/*
 * Shows a protocol page in a WebView with JavaScript enabled. The header title comes from the
 * "title" extra with its 《 and 》 brackets removed, and the page address from the "protocol" extra.
 * The WebView is destroyed in onDestroy before the base class is torn down.
 */
package com.unicom.wopay.finance.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;

import com.unicom.wopay.R;
import com.unicom.wopay.utils.MyLog;

@SuppressLint("SetJavaScriptEnabled")
public class FinanceProductProtocolActivity extends BaseExActivity{
	private static final String TAG = FinanceProductProtocolActivity.class.getSimpleName();
	
	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.wopay_finance_show_protocol);
		super.onCreate(savedInstanceState);
		
		String title=getIntent().getStringExtra("title");
		// Removes the book-title brackets so that, for example, "《X》" becomes "X"; both characters
		// are literal in the regex.
		title=title.replaceAll("《", "").replaceAll("》", "");
		initHeaderTitle(title);
		
		webView = (WebView) findViewById(R.id.wopay_finance_protocolwV);
		//给webview添加javaScript支持
		webView.getSettings().setJavaScriptEnabled(true);
		String url=getIntent().getStringExtra("protocol");
		MyLog.e(TAG, "url="+url);
		webView.loadUrl(url);
	}

	@Override
	public void onStart() {
		MyLog.e(TAG, "onStart");
		super.onStart();
	}

	@Override
	protected void onResume() {
		MyLog.e(TAG, "onResume");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MyLog.e(TAG, "onPause");
		super.onPause();
	}

	@Override
	public void onStop() {
		MyLog.e(TAG, "onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		MyLog.e(TAG, "onDestroy");
		webView.destroy();  //销毁webView
		super.onDestroy();
	}
}
