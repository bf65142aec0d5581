/*
 * Hosts a web page inside BaseWebViewActivity, loading the URL from the intent, with the "data"
 * map appended as a query string when one is supplied. onCreate registers the activity on the
 * EventBus and sets the shared financeEnter and nameIdReturnClass values; onDestroy clears
 * financeEnter and unregisters, so these two methods must stay paired. While the activity is
 * registered, each RefreshWebEvent reloads the current page on the main thread. A non-zero
 * requestCode from the intent is set as the result code both at start and at destroy.
 */
package com.unicom.wopay.finance.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import com.unicom.wopay.R;
import com.unicom.wopay.base.BaseWebViewActivity;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.utils.Constants;
import com.unicom.wopay.utils.DeviceUtils;
import com.unicom.wopay.utils.event.RefreshWebEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FinanceWebViewActivity extends BaseWebViewActivity {

    private static final String TAG = FinanceWebViewActivity.class
            .getSimpleName();

    String url;
    private WebView webView;
    public Context context = this;
    private HashMap<String, String> extraData = null;
    private int requestCode = 0;
    private TextView titleView = null;

    protected void setupWebView() {
        super.initWebView(webView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wopay_life_webview);
        // 刷新webview的监听
        EventBus.getDefault().register(this);
        MyApplication.nameIdReturnClass = FinanceWebViewActivity.class.getName();
        Constants.financeEnter = "finance";
        String title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("URL");
        if (getIntent().getExtras() != null) {
            extraData = (HashMap<String, String>) getIntent().getExtras().get(
                    "data");
        }
        requestCode = getIntent().getIntExtra("requestCode", 0);
        if (requestCode != 0) {
            setResult(requestCode);
        }
        if (!TextUtils.isEmpty(title)) {
            // Strips the 《 and 》 brackets, so "《Terms》" becomes "Terms".
            title = title.replaceAll("《", "").replaceAll("》", "");
        }
        initView(title);
        titleView = (TextView) findViewById(R.id.wopay_header_titleTv);
        webView = (WebView) findViewById(R.id.webView);
        String useragent = webView.getSettings().getUserAgentString();
        // Appends " wopaywallet/" and the app version name to the WebView's default user agent.
        String wopay_user_agent = " wopaywallet/"
                + DeviceUtils.getVersionName(this);
        useragent = useragent + wopay_user_agent;
        webView.getSettings().setUserAgentString(useragent);
        // Must run after webView is found above, since it passes that field to initWebView.
        setupWebView();
        if (url != null) {
            if (extraData != null) {
                String postData = "";
                // Pairs come out in HashMap iteration order: {a=1, b=2} builds "a=1&b=2&", and the
                // substring drops the trailing ampersand to give "a=1&b=2".
                for (Map.Entry<String, String> entry : extraData.entrySet()) {
                    postData += entry.getKey() + "=" + entry.getValue() + "&";
                }
                postData = postData.substring(0, postData.length() - 1);
                webView.loadUrl(url + "?" + postData);
                // The home URL is the bare url, without the query string.
                setHomeUrl(url);
            } else {
                setHomeUrl(url);
                webView.loadUrl(url);
            }
        }

    }

    @Override
    protected void onDestroy() {
        if (requestCode != 0) {
            setResult(requestCode);
        }
        Constants.financeEnter = "";
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // 刷新webview
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandle(RefreshWebEvent dataEvent) {
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
