/*
 * The screen uses the webdetail layout with the "more" button hidden and loads the page in a
 * PBWebView. The progress bar is hidden when loading finishes or fails, and the error layout is
 * shown on failure. Login cookies are written before the first request, so that request carries
 * the session.
 */
package com.melrolix.unicom.basic.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrolix.unicom.basic.server.UnicomCookieManager;
import com.melrolix.unicom.basic.server.UserManager;
import com.melrolix.unicom.ui.App;
import com.melrolix.unicom.ui.BaseActivity;
import com.melrolix.unicom.ui.R;

import java.util.HashMap;
import java.util.Map;

/**
 * A plain web page of the account (password, announcements, share pages): extras url, title and requestType
 * ("get", else POST); desmobile and version go along. Back steps back in the page's history.
 */
public class AccountWebActivity extends BaseActivity {

	private PBWebView wv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webdetail);
		String title = getIntent().getStringExtra("title");
		// An empty or missing title leaves the layout's own text in place.
		if (!TextUtils.isEmpty(title)) ((TextView) findViewById(R.id.webdetail_title_textview)).setText(title);
		findViewById(R.id.webdetail_more_imagebutton).setVisibility(View.GONE);
		View close = findViewById(R.id.webdetail_close_imagebutton);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final ProgressBar progressBar = (ProgressBar) findViewById(R.id.webdetail_progressbar);
		wv = (PBWebView) findViewById(R.id.webdetail_webview);
		wv.setStatusListener(new PBWebView.WebViewStatusListener() {
			@Override
			public void onPageFinished() {
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onRecevieError() {
				progressBar.setVisibility(View.GONE);
				findViewById(R.id.webdetail_error_layout).setVisibility(View.VISIBLE);
			}
		});
		// This must run before the get/post below; otherwise the page's first request goes out
		// without the session cookies.
		if (App.hasLogined()) UnicomCookieManager.addLoginCookie();
		Map<String, String> params = new HashMap<String, String>();
		// This is "" when no desmobile is saved, so the parameter is sent empty rather than left
		// out.
		params.put("desmobile", new UserManager(getApplicationContext()).getPassBackDesmobile());
		params.put("version", getString(R.string.version_argument));
		String url = getIntent().getStringExtra("url");
		// The match ignores case. Any other value, including a missing extra, posts the parameters
		// as a form.
		if ("get".equalsIgnoreCase(getIntent().getStringExtra("requestType"))) {
			wv.get(url, params);
		} else {
			wv.post(url, params);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the page has no history, Back falls through to the default handling, which closes
		// the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && wv.canGoBack()) {
			wv.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
