/*
 * Shows a web page from the intent's URL in a WebView with JavaScript, zoom and wide viewport on
 * and caching off. Pages can call refreshOnAndroid on the "wo" JavaScript object to reload that
 * starting URL, or to show the local error page when offline. MinShengWebViewClient swaps in the
 * error asset on load errors, cancels loads that hit an SSL error, and sends links to a different
 * host to the system browser. The error page is also shown at start when there is no network or no
 * URL.
 */
package com.unicom.wopay.finance.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.unicom.wopay.R;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.MyLog;

public class FinanecMinShengWebViewActivity extends BaseExActivity {

    private static final String TAG = FinanecMinShengWebViewActivity.class
            .getSimpleName();

    String url;
    private WebView webView;
    public Context context = this;

    /**
     * Loads the bundled asset page in place of the current content; it serves the offline,
     * missing-URL and load-error cases.
     */
    protected void showErrorPage() {
        webView.loadUrl("file:///android_asset/webloaderror.html");
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void configureWebView(WebView webView) {
        webView.requestFocus();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        WebSettings webSettings = webView.getSettings();

        // 设置WebView可触摸放大缩小
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // refreshOnAndroid is this object's only @JavascriptInterface method, so it is all that
        // pages can reach through "wo".
        Object obj = new Object() {
            @JavascriptInterface
            public void refreshOnAndroid() {
                // JavaScript bridge calls arrive off the UI thread, so the WebView work is posted
                // to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        boolean result = AndroidTools
                                .isNetworkConnected(context);
                        if (!result) {
                            showErrorPage();
                            showToast("您尚未连接网络.");
                        } else {
                            // Reloads the URL from the intent, not the page currently shown.
                            webView.loadUrl(url);
                        }
                    }
                });
            }

        };
        webView.addJavascriptInterface(obj, "wo");

        webView.setWebViewClient(new MinShengWebViewClient());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wopay_finance_minsheng_webview);
        String title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("URL");
        initHeaderTitle(title);

        webView = (WebView) findViewById(R.id.minsheng_webview);
        configureWebView(webView);

        // The network is checked first, so offline start shows the error page and a toast even
        // when a URL was given.
        if (!AndroidTools.isNetworkConnected(this)) {
            showErrorPage();
            showToast(getString(R.string.no_network));
        } else if (url != null) {
            webView.loadUrl(url);
        } else {
            showErrorPage();
        }

    }

    class MinShengWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            MyLog.e(TAG, "onPageFinished");
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            MyLog.e(TAG, "onPageStarted");
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            MyLog.e(TAG, "onReceivedError");
            // Replaces the failed page with the bundled error asset before the default handling
            // runs.
            showErrorPage();
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            MyLog.e(TAG, "onReceivedSslError");
            // Cancelling aborts the load on any certificate problem; this method shows no error
            // page itself.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            MyLog.e(TAG, "shouldOverrideUrlLoading");
            // Links to the page's own site open inside this WebView; links to another site open in
            // the system browser, away from the "wo" bridge.
            String host = Uri.parse(url).getHost();
            // When view.getUrl() is null, String.valueOf gives "null", whose parsed host is null,
            // so any link with a host opens externally; a link with no host stays in the WebView.
            if (host != null && !host.equals(Uri.parse(String.valueOf(view.getUrl())).getHost())) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
            view.loadUrl(url);
            return super.shouldOverrideUrlLoading(view, url);
        }

    }
}
