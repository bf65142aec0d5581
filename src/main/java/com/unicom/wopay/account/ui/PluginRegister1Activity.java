/*
 * Collects a new login password in a guarded input field during registration and checks its length
 * and strength. It then asks the server for a cipher key and passes the password outputs, mobile
 * number, cipher key, auth code and verification index on to PluginRegister2Activity. onCreate
 * reads the intent extras, builds the views and registers a broadcast receiver. Text-change
 * broadcasts then refresh the strength indicators and the enabled state of the next button.
 * Tapping next runs validatePassword, then requestCipherKey, whose success listener stores
 * cipherKey and starts the next screen. The receiver is unregistered in onDestroy.
 */
package com.unicom.wopay.account.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.ltzf.passguard.LTPassGuardEdit;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.unicom.wopay.R;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.RegExpValidatorUtils;
import com.unicom.wopay.utils.diy.MyStrengEditText;
import com.unicom.wopay.utils.net.HttpState;
import com.unicom.wopay.utils.net.RequestUrlBuild;
import com.unicom.wopay.utils.net.RequestXmlBuild;
import com.unicom.wopay.utils.net.ResponceXmlAnalyze;
import com.unicom.wopay.utils.net.ResponceXmlBean;
import com.unicom.wopay.utils.net.XMLHttpClient;

import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 登录密码
 */
public class PluginRegister1Activity extends BaseActivity implements View.OnClickListener {
    /**
     * Also used as the tag for the network request added to the application's request queue.
     */
    private static final String TAG = PluginRegister1Activity.class.getSimpleName();
    /**
     * Read once from the launching intent in readIntentExtras and forwarded unchanged to the next
     * screen.
     */
    private String mobileNum, virifyCodeIndex, authCode;
    private MyStrengEditText passwordEdit;
    private ImageView passwordStrengthLow, passwordStrengthMiddle, passwordStrengthHigh;
    private ImageView textStrengthLow, textStrengthMiddle, textStrengthHigh;// 文字下面的密码强度指示
    private Button nextButton;

    /**
     * The receiver is registered after initViews because its handler touches passwordEdit, the
     * indicator images and nextButton, which must already be assigned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wopay_account_plugin_regster1);
        MyApplication.instance.addTaggedActivity(this, "all");
        readIntentExtras();
        initViews();
        registerTextChangeReceiver();
    }

    @Override
    protected void onDestroy() {
        unregisterTextChangeReceiver();
        super.onDestroy();
    }

    // 界面组件
    private void initViews() {
        //标题
        initTitleBar(R.string.wopay_account_plugin_kt_title);
        // 输入框
        LTPassGuardEdit.setLicense(getString(R.string.wopay_keybox_license));
        // The regex limits input to letters, digits and the symbols `~!@#$%^. The cap of 24 pairs
        // with the minimum of 8 that validatePassword checks.
        passwordEdit = (MyStrengEditText) findViewById(R.id.wopay_account_plugin_reg_loginPassEdt);
        passwordEdit.setMatchRegex("^[A-Za-z0-9`~!@#$%^]+$");
        passwordEdit.setEncrypt(true);
        passwordEdit.setButtonPress(true);
        passwordEdit.setMaxLength(24);
        passwordEdit.initPassGuardKeyBoard();
        // 新密码强度指示
        passwordStrengthLow = (ImageView) findViewById(R.id.wopay_register_password_strength_low);
        passwordStrengthMiddle = (ImageView) findViewById(R.id.wopay_register_password_strength_middle);
        passwordStrengthHigh = (ImageView) findViewById(R.id.wopay_register_password_strength_high);
        textStrengthLow = (ImageView) findViewById(R.id.wopay_register_text_strength_low);
        textStrengthMiddle = (ImageView) findViewById(R.id.wopay_register_text_strength_middle);
        textStrengthHigh = (ImageView) findViewById(R.id.wopay_register_text_strength_high);

        // 下一步按钮
        nextButton = (Button) findViewById(R.id.wopay_account_plugin_reg_nextBtn);
        // Clicks are routed through onClick, which runs validatePassword for this button id.
        nextButton.setOnClickListener(this);
    }

    /**
     * Called only from the success listener of requestCipherKey, so cipherKey has already been set
     * on this activity and on the field when the extras are built.
     */
    private void startRegister2Activity() {
        Intent intent = new Intent(this, PluginRegister2Activity.class);
        intent.putExtra("loginPass", passwordEdit.getOutput4());
        intent.putExtra("loginPass2", passwordEdit.getOutput2());
        intent.putExtra("mobileNum", mobileNum);
        intent.putExtra("cipherKey", cipherKey);
        intent.putExtra("authCode", authCode);
        intent.putExtra("virifyCodeIndex", virifyCodeIndex);
        goActivity(intent);
    }

    /**
     * Stays empty until a successful response. It is also set to empty when the first result row
     * lacks the "201101" key.
     */
    String cipherKey = "";// 加密因子

    // 请求加密因子
    private void requestCipherKey() {
        // The loading dialog is closed in both the success and error listeners. The request runs
        // asynchronously through the Volley queue.
        showLoadingDialog();
        String url_mm10 = RequestUrlBuild.getUrl_MM10(this);
        String xml_mm10 = RequestXmlBuild.getXML_MM10(this, "4", mobileNum);
        Response.Listener<XmlPullParser> successListener = new Response.Listener<XmlPullParser>() {
            @Override
            public void onResponse(XmlPullParser response) {
                closeLoadingDialog();

                // A null parsed bean ends the flow with a toast and leaves cipherKey untouched.
                ResponceXmlBean xmlBean = ResponceXmlAnalyze.analyzeXml(response);
                if (xmlBean == null) {
                    showToast("\u670d\u52a1\u5668\u65e0\u54cd\u5e94.");
                    return;
                }
                // 请求失败
                if (TextUtils.isEmpty(xmlBean.getResultcode()) || !xmlBean.getResultcode().equals("0")) {
                    String errorMsg;
                    if (!TextUtils.isEmpty(xmlBean.getReason())) {
                        errorMsg = xmlBean.getReason();
                    } else {
                        errorMsg = "\u7cfb\u7edf\u9519\u8bef";
                    }
                    showToast(errorMsg);
                    return;
                }

                List<?> results = xmlBean.getResults();
                // A success code with no result rows still stops here, without going to the next
                // screen.
                if (results == null || results.size() <= 0) {
                    showToast("\u7cfb\u7edf\u672a\u8fd4\u56de\u6570\u636e");
                    return;
                }

                // Only the first row is read. The unchecked cast assumes each result entry is a
                // string-to-string HashMap.
                HashMap<String, String> firstRow = (HashMap<String, String>) results.get(0);
                // If the key is absent, the flow still continues to the next screen with an empty
                // cipher key.
                cipherKey = firstRow.containsKey("201101") ? firstRow.get("201101") : "";
                // Set on the field before startRegister2Activity reads its outputs.
                passwordEdit.setCipherKey(cipherKey);
                MyLog.e(TAG, "cipherKey received");
                startRegister2Activity();
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                closeLoadingDialog();
                String errorMsg;
                // The Volley error's class simple name, for example TimeoutError, is the lookup
                // key in the HttpState map. A name with no entry yields null, which is then logged
                // and passed to showToast.
                String state = volleyError.getClass().getSimpleName();
                errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                showToast(errorMsg);
            }
        };

        XMLHttpClient xmlHttpClient = new XMLHttpClient(this, Request.Method.POST, url_mm10, xml_mm10,
                successListener, errorListener);
        // Queued under TAG.
        MyApplication.getInstance().addToRequestQueue(xmlHttpClient, TAG);
    }

    // 密码校验
    private void validatePassword() {
        // The checks run in order, and the first failure shows its toast and stops. For example, 6
        // characters fails the second check; 10 characters at level 1 fails the third; 10
        // characters at level 2 sends the request.
        if (passwordEdit.getOutput3() <= 0) {
            showToast("\u8bf7\u8f93\u5165\u767b\u5f55\u5bc6\u7801");
        } else if (passwordEdit.getOutput3() < 8) {
            showToast("\u767b\u5f55\u5bc6\u78018-24\u4f4d\uff0c\u592a\u957f\u592a\u77ed\u90fd\u4e0d\u597d\u54e6");
        } else if (passwordEdit.getPassLevel()[0] < 2) {
            showToast("\u767b\u5f55\u5bc6\u7801\u6570\u5b57\u548c\u5b57\u6bcd\u7ec4\u5408\u624d\u66f4\u5b89\u5168\u54e6");
        } else {
            requestCipherKey();
        }

    }

    private void readIntentExtras() {
        // getExtras() is dereferenced directly, so the screen expects to be started with extras.
        // The number is passed through getRuleText before use.
        mobileNum = getIntent().getExtras().getString("mobileNum");
        mobileNum = RegExpValidatorUtils.getRuleText(mobileNum);

        virifyCodeIndex = getIntent().getExtras().getString("virifyCodeIndex");
        authCode = getIntent().getStringExtra("authCode");
        // Spaces are removed only for this check. An invalid number shows a toast, but the
        // activity keeps running with the stored value.
        if (!RegExpValidatorUtils.IsMobile(mobileNum.replace(" ", ""))) {
            showToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7");
        }
    }

    // 注册文字输入变化接收者
    private void registerTextChangeReceiver() {
        // Both actions are registered, but the receiver reacts only to textChange.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.unicom.wopay.utils.broadcast.questionChoice");
        intentFilter.addAction("com.unicom.wopay.utils.broadcast.textChange");
        registerReceiver(textChangeReceiver, intentFilter);
    }

    // 取消注册文字输入变化接收者
    private void unregisterTextChangeReceiver() {
        // The exception is swallowed, so unregistering a receiver that is not registered does not
        // crash onDestroy.
        try {
            unregisterReceiver(textChangeReceiver);
        } catch (Exception e) {
        }
    }

    // 监听文字变化广播
    BroadcastReceiver textChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // questionChoice broadcasts reach here and are ignored.
            if (intent.getAction().equals("com.unicom.wopay.utils.broadcast.textChange")) {
                updateStrengthIndicator();
            }
        }
    };

    // 密码强度指示器更新，及确认按钮状态
    public void updateStrengthIndicator() {
        // Any non-empty input enables the button whatever its level, leaving the strength rules to
        // validatePassword. Levels 3, 2 and 1 each show one matching pair of images (high, middle
        // or low), and any other level hides all six.
        if (passwordEdit.getOutput3() > 0) {
            int loginLevel = passwordEdit.getPassLevel()[0];
            MyLog.e(TAG, "loginLevel=" + loginLevel);
            nextButton.setEnabled(true);
            if (loginLevel == 3) {
                passwordStrengthLow.setVisibility(View.INVISIBLE);
                passwordStrengthMiddle.setVisibility(View.INVISIBLE);
                passwordStrengthHigh.setVisibility(View.VISIBLE);
                textStrengthLow.setVisibility(View.INVISIBLE);
                textStrengthMiddle.setVisibility(View.INVISIBLE);
                textStrengthHigh.setVisibility(View.VISIBLE);
            } else if (loginLevel == 2) {
                passwordStrengthLow.setVisibility(View.INVISIBLE);
                passwordStrengthMiddle.setVisibility(View.VISIBLE);
                passwordStrengthHigh.setVisibility(View.INVISIBLE);
                textStrengthLow.setVisibility(View.INVISIBLE);
                textStrengthMiddle.setVisibility(View.VISIBLE);
                textStrengthHigh.setVisibility(View.INVISIBLE);
            } else if (loginLevel == 1) {
                passwordStrengthLow.setVisibility(View.VISIBLE);
                passwordStrengthMiddle.setVisibility(View.INVISIBLE);
                passwordStrengthHigh.setVisibility(View.INVISIBLE);
                textStrengthLow.setVisibility(View.VISIBLE);
                textStrengthMiddle.setVisibility(View.INVISIBLE);
                textStrengthHigh.setVisibility(View.INVISIBLE);
            } else {
                passwordStrengthLow.setVisibility(View.INVISIBLE);
                passwordStrengthMiddle.setVisibility(View.INVISIBLE);
                passwordStrengthHigh.setVisibility(View.INVISIBLE);
                textStrengthLow.setVisibility(View.INVISIBLE);
                textStrengthMiddle.setVisibility(View.INVISIBLE);
                textStrengthHigh.setVisibility(View.INVISIBLE);
            }
        } else {
            passwordStrengthLow.setVisibility(View.INVISIBLE);
            passwordStrengthMiddle.setVisibility(View.INVISIBLE);
            passwordStrengthHigh.setVisibility(View.INVISIBLE);
            // 文字
            textStrengthLow.setVisibility(View.INVISIBLE);
            textStrengthMiddle.setVisibility(View.INVISIBLE);
            textStrengthHigh.setVisibility(View.INVISIBLE);
            nextButton.setEnabled(false);
        }
    }

    // 按键监听方法
    @Override
    public void onClick(View v) {
        // Only the next button's id is handled. Other clicks are left to the base class call.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.wopay_account_plugin_reg_nextBtn:
                validatePassword();
                break;
        }
    }

}
