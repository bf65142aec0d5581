/*
 * Wraps an existing WebView. The constructor configures its settings, exposes an
 * H5AndroidMethodRegister object to page scripts under the name injs, and installs private
 * WebViewClient and WebChromeClient subclasses. Those clients report page, progress, window and JS
 * dialog events to one WebViewAndChromeListener and then fall through to the default handling, so
 * the listener only observes. A listener must be set before any page loads, because the forwarding
 * callbacks dereference it without a check.
 */
package com.unicom.wopay.base.h5;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
public class BaseWebView {

    // Set once by the constructor and shared by getWebView and both clients.
    private WebView mWebView = null;
    // Stays null until setOnWebViewAndChromeListener is called.
    private WebViewAndChromeListener mCallback = null;

    public BaseWebView(WebView webView) {
        this.mWebView = webView;
        initWebView();
    }

    // Runs from the constructor and again on each getWebView call. Each run installs new client
    // instances and registers the injs bridge again. LOAD_NO_CACHE sends every load to the
    // network.
    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        // 获得webview的设置
        final WebSettings webSettings = mWebView.getSettings();
        // 设置可以运行java脚本
        webSettings.setJavaScriptEnabled(true);
        // 设置缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 支持缩放
        webSettings.setSupportZoom(true);
        // LoadWithOverviewMode 让webview读取网页宽度;并将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);
        // 不允许页面访问文件(file:///android_asset 下的页面仍可加载)
        webSettings.setAllowFileAccess(false);

        // 注入供js调用的接口
        mWebView.addJavascriptInterface(new H5AndroidMethodRegister(), "injs");
        // 设置WebViewClient之类的
        mWebView.setWebViewClient(new WopayWebViewClient());

        // 设置WebChromeClient
        mWebView.setWebChromeClient(new WopayWebChromeClinet());

    }

    /**
     * 获取WebView
     */
    public WebView getWebView() {
        // Re-running setup replaces any client set on the view elsewhere with this wrapper's
        // clients before the view is returned.
        initWebView();
        return this.mWebView;
    }


    public void setOnWebViewAndChromeListener(WebViewAndChromeListener callback){
        this.mCallback = callback;
    }

    private class WopayWebViewClient extends WebViewClient{

        /**
         * Compares the link's host with the current page's host. On a page from host a, a link to
         * host b fires an ACTION_VIEW intent and returns true, so the WebView does not load it.
         * Hostless or same-host links load in place. With no current URL, String.valueOf yields
         * the text null, whose host is null, so any link that has a host goes to an external app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 其他站点的链接交给系统浏览器打开，不在注入了js接口的页面中加载
            String host = Uri.parse(url).getHost();
            if (host != null && !host.equals(Uri.parse(String.valueOf(view.getUrl())).getHost())) {
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The listener is told before the default handling runs, and every forwarded event
            // below follows this order.
            mCallback.onPageStartedListener();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mCallback.onPageFinishedListener();
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            mCallback.onReceivedErrorListener();
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        /**
         * Authentication is left entirely to the default handling, and the listener is not told.
         */
        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default handling cancels the load on a certificate error, and the listener is
            // not told.
            super.onReceivedSslError(view, handler, error);
        }
    }

    private class WopayWebChromeClinet extends WebChromeClient{
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            mCallback.onProgressChangedListener();
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            Log.d("MyApplication", consoleMessage.message() + " -- From line "
                    + consoleMessage.lineNumber() + " of "
                    + consoleMessage.sourceId());
            // Returning true marks the message as handled, so only this debug log records it.
            return true;
        }

        // 创建窗口
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog,
                                      boolean isUserGesture, Message resultMsg) {
            // The default returns false, so no new window is opened after the listener is
            // notified.
            mCallback.onCreateWindowListener();
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public void onCloseWindow(WebView window) {
            mCallback.onCloseWindowListener();
            super.onCloseWindow(window);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            mCallback.onReceivedIconListener();
            super.onReceivedIcon(view, icon);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            mCallback.onReceivedTitleListener();
            super.onReceivedTitle(view, title);
        }

        // alert
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Each JS dialog hook returns the default false, which lets the WebView show its
            // standard dialog.
            mCallback.onJsAlertListener();
            return super.onJsAlert(view, url, message, result);
        }
        // confirm
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            mCallback.onJsConfirmListener();
            return super.onJsConfirm(view, url, message, result);
        }
        // prompt
        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            mCallback.onJsPromptListener();
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    // The six page, progress and window callbacks are required, while the others default to
    // no-ops. None of them take arguments, so a listener learns that an event happened but not its
    // URL, progress or text.
    public static abstract class WebViewAndChromeListener{
        public abstract void onPageStartedListener();
        public abstract void onPageFinishedListener();
        public abstract void onReceivedErrorListener();

        public abstract void onProgressChangedListener();

        public abstract void onCreateWindowListener();
        public abstract void onCloseWindowListener();

        public void onReceivedIconListener(){}

        public void onReceivedTitleListener(){}

        public void onJsAlertListener(){}
        public void onJsConfirmListener(){}
        public void onJsPromptListener(){}

    }
}
