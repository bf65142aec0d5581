/*
 * Exposes one JavaScript-callable method to a WebView page. Each call carries a JSON command,
 * which is parsed and carried out on the UI thread against the Activity and WebView given at
 * construction. The url field is the page to reload, and returnIntent is the action of the screen
 * to start on close.
 */
package com.melrolix.unicom.jsinvoke;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * The older pages' JavaScript object "js_invoke": interact({"type":"reload"|"close"|"redirect","url":..}) reloads
 * the page, leaves it (to the page it came from) or opens another.
 */
public class RemoteInvokeService {

	private final Activity activity;
	private final WebView webView;
	private final String url;
	private final String returnIntent;

	public RemoteInvokeService(Activity activity, WebView webView, String url, String returnIntent) {
		this.activity = activity;
		this.webView = webView;
		this.url = url;
		this.returnIntent = returnIntent;
	}

	@JavascriptInterface
	public void interact(final String json) {
		// JavascriptInterface methods run on a WebView background thread, while loadUrl,
		// startActivity and finish belong on the UI thread, so the whole command is posted there.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject o = new JSONObject(json);
					String type = o.optString("type");
					if ("reload".equals(type)) {
						webView.loadUrl(url);
					} else if ("redirect".equals(type) && !TextUtils.isEmpty(o.optString("url"))) {
						webView.loadUrl(o.optString("url"));
					} else if ("close".equals(type)) {
						// An empty returnIntent means close only finishes the activity; otherwise
						// an Intent with that action is started first.
						if (!TextUtils.isEmpty(returnIntent)) activity.startActivity(new Intent(returnIntent));
						activity.finish();
					}
				} catch (Exception e) {
					// Malformed JSON is only logged with the raw text. An unknown type, or a
					// redirect without a url, does nothing.
					android.util.Log.e("RemoteInvokeService", "js_invoke: " + json);
				}
			}
		});
	}
}
