/*
 * Shows either the user service agreement or the privacy policy in a WebView, chosen by the "type"
 * intent extra: "0" picks the agreement, and any other value, including a missing extra, picks the
 * policy. onCreate reads a stored config JSON and takes the HTML from a key supplied by
 * AgreementKeys, or from a default key name when that key is empty, then renders it directly. When
 * no text results, a bundled asset page for the same document is loaded instead.
 */
package com.melrolix.unicom.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melrolix.unicom.basic.storage.ConfigStore;
import com.melrolix.unicom.basic.preference.AgreementKeys;

import org.json.JSONObject;

public class YinsixieyiContentActivity extends Activity {

    private WebView webView;
    private ImageButton backButton;
    private TextView titleView;
    private String type;

    private ConfigStore configStore;
    /**
     * json 数据
     */
    private String configJson;
    /**
     * html 内容
     */
    private String agreementText;
    private AgreementKeys agreementKeys;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yinsixieyi_content);
        webView = (WebView) findViewById(R.id.xieyi_content);
        WebSettings settings = webView.getSettings();
        // 200 doubles the page text size relative to the default of 100 percent.
        settings.setTextZoom(200);
        backButton = (ImageButton) findViewById(R.id.back_imagebutton);
        titleView = (TextView) findViewById(R.id.title_textview);
        type = getIntent().getStringExtra("type");
        agreementKeys = new AgreementKeys(this);
        configStore = new ConfigStore(this);
        configJson = configStore.load("0", ConfigStore.CONFIG_KEY);
        if ("0".equals(type)) {
            titleView.setText("《用户服务协议》");
        } else {
            titleView.setText("《隐私政策》");
        }

        // If building the JSONObject throws, the exception is only printed and agreementText stays
        // null, which sends control to the asset fallback below.
        try {
            JSONObject jsonObject = new JSONObject(configJson);
            if ("0".equals(type)) {
                String userAgreementKey = agreementKeys.getUserAgreementKey();
                // An empty stored key falls back to "userAgreement"; optString returns an empty
                // string when the key is absent, which also leads to the asset page.
                agreementText = jsonObject.optString(TextUtils.isEmpty(userAgreementKey) ? "userAgreement" : userAgreementKey);
                titleView.setText("《用户服务协议》");
            } else {
                String privacyAgreementKey = agreementKeys.getPrivacyAgreementKey();
                agreementText = jsonObject.optString(TextUtils.isEmpty(privacyAgreementKey) ? "privacyAgreement" : privacyAgreementKey);
                titleView.setText("《隐私政策》");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (!TextUtils.isEmpty(agreementText)) {
            webView.loadDataWithBaseURL(null, agreementText, "text/html", "utf-8", null);
        } else {
            String url = "0".equals(type) ? "file:///android_asset/xieyi/fuwu_xieyi.html" : "file:///android_asset/xieyi/index.html";
            webView.loadUrl(url);
        }

    }
}
