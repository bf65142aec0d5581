/*
 * The constructor enables JavaScript and DOM storage and installs a WebViewClient and a
 * WebChromeClient that forward every event to a single listener. A handler starts a timer at each
 * page start and cancels it when the page finishes or fails, so onTimeOut fires only for a load
 * still open after TIME_OUT milliseconds. get() and post() both build their parameters through
 * encode().
 */
package com.melrolix.unicom.basic.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLEncoder;
import java.util.Map;

/**
 * The program's WebView: opens pages by GET or POST with form parameters, and tells a status listener about
 * loading (progress, start, finish, title, errors, a page that takes over 30 s) and about touches.
 */
public class PBWebView extends WebView {

	/** Callbacks of the page; each screen overrides the ones it needs. */
	public static abstract class WebViewStatusListener {
		public void onProgressChanged(int newProgress) {}
		public void onDown() {}
		public void onPageStarted() {}
		public void onPageFinished() {}
		public boolean onShouldOverrideUrlLoading(String url) { return false; }
		public void onReceivedTitle(String title) {}
		public void onRecevieError() {}
		public void onTimeOut() {}
		public void onProgressDialogCancle() {}
	}

	private static final long TIME_OUT = 30000;
	/**
	 * The default is an empty listener, so events that arrive before setStatusListener, or that a
	 * screen does not override, do nothing and need no null checks.
	 */
	private WebViewStatusListener listener = new WebViewStatusListener() {};
	/**
	 * The handler is created on the thread that builds the view, so the timeout callback runs on
	 * that thread's looper.
	 */
	private final Handler handler = new Handler();
	private final Runnable timeOut = new Runnable() {
		@Override
		public void run() {
			listener.onTimeOut();
		}
	};

	@SuppressLint("SetJavaScriptEnabled")
	public PBWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load the url itself; returning true means the
				// listener has handled it.
				return listener.onShouldOverrideUrlLoading(url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Any pending timer is removed first, so a redirect or a new load restarts the 30
				// s count instead of leaving two timers running.
				handler.removeCallbacks(timeOut);
				handler.postDelayed(timeOut, TIME_OUT);
				listener.onPageStarted();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				handler.removeCallbacks(timeOut);
				listener.onPageFinished();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				handler.removeCallbacks(timeOut);
				listener.onRecevieError();
			}
		});
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				listener.onProgressChanged(newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				listener.onReceivedTitle(title);
			}
		});
	}

	public void setStatusListener(WebViewStatusListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the first touch of each gesture is reported, and the event still goes on to the
		// WebView.
		if (event.getAction() == MotionEvent.ACTION_DOWN) listener.onDown();
		return super.onTouchEvent(event);
	}

	private static String encode(Map<String, String> params) {
		StringBuilder query = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// "&" goes only between pairs, so a single parameter gives just "k=v".
				if (query.length() > 0) query.append('&');
				try {
					// Only values are URL-encoded; keys are added as they are. A null value
					// becomes "k=". Example: {desmobile: "a b"} gives "desmobile=a+b". Pairs
					// follow the map's iteration order, which a HashMap does not fix.
					query.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
				} catch (java.io.UnsupportedEncodingException ex) {
					// UTF-8 support is required on every Java platform, so this wrap is not
					// expected to run.
					throw new IllegalStateException(ex);
				}
			}
		}
		return query.toString();
	}

	/** GET of url with params in its query */
	public void get(String url, Map<String, String> params) {
		String query = encode(params);
		// Example: url "p?x=1" with the query "version=3" loads "p?x=1&version=3". An empty query
		// loads the url unchanged.
		loadUrl(query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query);
	}

	/** POST of params as a form to url */
	public void post(String url, Map<String, String> params) {
		// The body is the same encoded string as the GET query, sent as bytes in the platform's
		// default charset.
		postUrl(url, encode(params).getBytes());
	}

	public void loadURL(String url) {
		loadUrl(url);
	}
}
