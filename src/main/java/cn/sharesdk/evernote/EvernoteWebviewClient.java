/*
 * Watches the login web view for URLs that start with the stored prefix b_3; it stops loading,
 * calls a.finish() and reads the oauth_verifier. With a verifier, a background TokenFetchThread
 * exchanges it for an access token; without one, c.onCancel runs.
 */
package cn.sharesdk.evernote;

import android.text.TextUtils;
import android.webkit.WebView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.authorize.b;
import cn.sharesdk.framework.authorize.g;
import cn.sharesdk.framework.utils.R;

public class EvernoteWebviewClient extends b {
	/**
	 * Read by TokenFetchThread to reach the shared EvernoteApi.
	 */
	Platform platform;

	public EvernoteWebviewClient(g authHelper) {
		super(authHelper);
		this.platform = authHelper.a().getPlatform();
	}

	protected void handleCallbackUrl(String url) {
		String verifier = R.urlToBundle(url).getString("oauth_verifier");
		if (TextUtils.isEmpty(verifier)) {
			if (c != null) {
				c.onCancel();
			}
			return;
		}

		// The network exchange runs off the thread that delivers web view callbacks.
		TokenFetchThread tft = new TokenFetchThread(this, verifier);
		tft.start();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean ret = false;
		if (url.startsWith(b_3)) {
			view.stopLoading();
			a.finish();
			handleCallbackUrl(url);
			ret = true;
		} else {
			ret = super.shouldOverrideUrlLoading(view, url);
		}
		return ret;
	}

}
