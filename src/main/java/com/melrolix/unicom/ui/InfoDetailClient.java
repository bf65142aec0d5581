/*
 * Shows an information page in a WebView above the shared tab bar, configured from intent extras:
 * infoURL, returnIntent, parent and ItemTitle. The URL gets desmobile (from the inherited mobile
 * field) and version parameters, and the title falls back to a string resource. The value of
 * parent, from 1 to 5, both highlights one tab button and chooses the action that back() starts
 * when leaving. The returnIntent extra reaches only the js_invoke interface. The back key first
 * steps back through the WebView history, and only at the first page does it leave through back().
 */
package com.melrolix.unicom.ui;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrolix.unicom.base.HomeBaseActivity;
import com.melrolix.unicom.common.APNUtil;
import com.melrolix.unicom.jsinvoke.RemoteInvokeService;

// 信息页面
public class InfoDetailClient extends HomeBaseActivity {

	private WebView webview;
	private ImageView backButton;
	private int parent;
	/**
	 * Default action given to RemoteInvokeService. A non-empty returnIntent extra replaces it in
	 * onCreate.
	 */
	private String returnIntent = "com.melrolix.unicom.ui.homepageclient";
	private ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.infodetail);
		super.onCreate(savedInstanceState);
		backButton = (ImageView) findViewById(R.id.backImageview);
		Bundle bundle = this.getIntent().getExtras();
		String tmpReturnIntent = bundle.getString("returnIntent");
		
		// A missing or empty extra keeps the default action.
		if (!TextUtils.isEmpty(tmpReturnIntent)) {
			returnIntent = tmpReturnIntent;
		}
		
		// Starts the screen chosen by parent and then closes this one.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
				finish();
			}
		});

		progressDialog = ProgressDialog.show(this, "", getString(R.string.wait),
				true, true, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						back();
						finish();
					}
				});
		
		setProgressBarIndeterminateVisibility(true);

		String infoURL = bundle.getString("infoURL");
		// Uses "&" when a query already exists, otherwise "?". For example, "a/info" becomes
		// "a/info?desmobile=<mobile>&version=android".
		if (infoURL.contains("?")) {
			infoURL = infoURL + "&desmobile=" + mobile + "&version=android";
		}
		else {
			infoURL = infoURL + "?desmobile=" + mobile + "&version=android";
		}

		// Defaults to 0 when the extra is absent. That value matches no case in the tab switch
		// below or in back().
		parent = bundle.getInt("parent", 0);
		String ItemTitle = bundle.getString("ItemTitle");
		if(TextUtils.isEmpty(ItemTitle)){
			ItemTitle = getString(R.string.homepageTop);
		}		
		TextView titleview = (TextView) findViewById(R.id.titleTextView);
		titleview.setText(ItemTitle);
		webview = (WebView) findViewById(R.id.infoDetailWebView);
		// Sizes the view once at creation, to the full screen width and to the screen height less
		// 190 pixels.
		LinearLayout.LayoutParams LP_FF1 = new LinearLayout.LayoutParams(
				screenWidth, screenHeight - 190);
		webview.setLayoutParams(LP_FF1);

		webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		APNUtil.setProxyForWebView(this, webview);
		WebSettings setting = webview.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setBuiltInZoomControls(true);
		setting.setCacheMode(32768);
		setting.setDefaultTextEncodingName("UTF-8");
		webview.setWebViewClient(new WebViewClient() {
			// Same-host links load here with js_invoke kept. Other hosts are opened through
			// ACTION_VIEW, and a missing handler is only logged.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 其他站点的链接交给系统浏览器打开，不在带js_invoke接口的页面中加载
				if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(view.getUrl()).getHost())) {
					webview.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Every load error replaces the page with the bundled asset error page.
				webview.loadUrl("file:///android_asset/error.html");
			}
		});

		webview.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The dialog stays up until the page reports 100.
				if (newProgress == 100) {
					progressDialog.dismiss();
				}
				super.onProgressChanged(view, newProgress);
			}
		});

		// Registered before the load so the first page can call it. It receives the final infoURL
		// and the resolved returnIntent.
		webview.addJavascriptInterface(new RemoteInvokeService(this, webview,
				infoURL, returnIntent), "js_invoke");
		webview.loadUrl(infoURL);
		webview.requestFocus();
		
		// Lights the tab that opened this page. For example, parent 3 switches fillButton to its
		// lit drawable, and any value outside 1 to 5 leaves every button unchanged.
		switch (parent) {
		case 1:
			homeButton.setBackgroundResource(R.drawable.homelight);
			break;
		case 2:
			queryButton.setBackgroundResource(R.drawable.querylight);
			break;
		case 3:
			fillButton.setBackgroundResource(R.drawable.filllight);
			break;
		case 4:
			handleButton.setBackgroundResource(R.drawable.handlelight);
			break;
		case 5:
			moreButton.setBackgroundResource(R.drawable.morelight);
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks through the page history, and at the first page it leaves through back(). The
		// key is always consumed, while all other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webview.canGoBack()) {
				webview.goBack();
			} else {
				back();
			}

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * Maps parent to an action, for example 2 to the queryclient action. The local variable
	 * shadows the field, so the returnIntent extra has no effect here, and a parent outside 1 to 5
	 * leaves the action empty. The method starts that intent and then finishes this activity.
	 */
	private void back() {
		String returnIntent = "";

		switch (parent) {
		case 1:
			returnIntent = "com.melrolix.unicom.ui.homepageclient";
			break;
		case 2:
			returnIntent = "com.melrolix.unicom.ui.queryclient";
			break;
		case 3:
			returnIntent = "com.melrolix.unicom.ui.fillclient";
			break;
		case 4:
			returnIntent = "com.melrolix.unicom.ui.handleclient";
			break;
		case 5:
			returnIntent = "com.melrolix.unicom.ui.moreclient";
			break;
		}

		Intent intent = new Intent(returnIntent);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with the disable call in onPause, so WebView platform notifications are on only
		// while this screen is in front.
		WebView.enablePlatformNotifications();
	}

	@Override
	protected void onPause() {
		super.onPause();
		WebView.disablePlatformNotifications();
	}
}
