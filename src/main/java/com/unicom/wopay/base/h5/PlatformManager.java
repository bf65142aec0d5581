/*
 * Keeps process-wide static state for one H5 page. getInstance wraps the given WebView with a
 * logging listener, while the singleton itself is created only once. The three-argument
 * registerH5MethodListener runs a page function and stores the H5Response that receiveFromH5 later
 * gives the reply to.
 */
package com.unicom.wopay.base.h5;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

public class PlatformManager {

	private static PlatformManager mInstance = null;
	private static BaseWebView mBaseWebView = null;
	private static WebView mWebView = null;
	private static H5Response mH5Response = null;

	private PlatformManager() {
	}

	public static PlatformManager getInstance(Context context, WebView webView) {
		// Each call replaces the WebView and wrapper for every holder of the singleton.
		PlatformManager.mWebView = webView;

		mBaseWebView = new BaseWebView(webView);
		mBaseWebView.setOnWebViewAndChromeListener(new WebViewAndChromeListenerImp());

		if (mInstance == null) {
			mInstance = new PlatformManager();
		}
		return mInstance;
	}

	/**
	 * 从h5接收数据
	 * 
	 * @param code
	 * @param data
	 */
	public static void receiveFromH5(String code, String data) {
		// Needs an earlier three-argument registerH5MethodListener call; only the response stored
		// most recently gets the data.
		mH5Response.onResponse(code, data);
	}

	// 发送信号给JS
	public void registerH5MethodListener(String name, String data) {
		// data goes in unquoted, so it must already be a JavaScript expression; the name " cb "
		// with data "{a:1}" gives "javascript:cb({a:1})".
		String cmd = "javascript:" + name.trim() + "(" + data + ")";
		mWebView.loadUrl(cmd);
	}

	// 发送信号给JS
	public void registerH5MethodListener(String name, String data,
			H5Response h5Response) {
		mH5Response = h5Response;
		String cmd = "javascript:" + name.trim() + "(" + data + ")";
		mWebView.loadUrl(cmd);
	}

	private static class WebViewAndChromeListenerImp extends
			BaseWebView.WebViewAndChromeListener {

		@Override
		public void onCreateWindowListener() {
			Log.i("=============", "onCreateWindowListener");
		}

		@Override
		public void onCloseWindowListener() {
			Log.i("=============", "onCloseWindowListener");
		}

		@Override
		public void onProgressChangedListener() {
			Log.i("=============", "onProgressChangedListener");
		}

		@Override
		public void onReceivedErrorListener() {
			Log.i("=============", "onReceivedErrorListener");
		}

		@Override
		public void onPageFinishedListener() {
			Log.i("=============", "onPageFinishedListener");
		}

		@Override
		public void onPageStartedListener() {
			Log.i("=============", "onPageStartedListener");
		}

	}

}
