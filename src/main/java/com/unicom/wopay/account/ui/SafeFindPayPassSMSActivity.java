/*
 * Drives the SMS step of recovering the payment password: it masks and shows the bound phone, asks
 * the YZ11 interface to send a code, and forwards the typed code with the server's code index to
 * the next screen. Clicking the code button posts the request; a successful reply stores the index
 * from key 201101 and posts a runnable that starts a two-minute resend countdown. The field
 * verifyCodeIndex is shared by the text watcher, the validity check, the countdown and the
 * next-step intent, so the next button stays off until a reply has filled it. Which screen comes
 * next depends on the integer extra read in onCreate.
 */
package com.unicom.wopay.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.unicom.wopay.R;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.ContinuationClickUtils;
import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.MySharedPreferences;
import com.unicom.wopay.utils.diy.MyEditText;
import com.unicom.wopay.utils.net.HttpState;
import com.unicom.wopay.utils.net.RequestUrlBuild;
import com.unicom.wopay.utils.net.RequestXmlBuild;
import com.unicom.wopay.utils.net.ResponceXmlAnalyze;
import com.unicom.wopay.utils.net.ResponceXmlBean;
import com.unicom.wopay.utils.net.XMLHttpClient;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * 短信找回支付密码
 */
public class SafeFindPayPassSMSActivity extends BaseActivity {
    private static final String logTag = SafeFindPayPassSMSActivity.class
            .getSimpleName();
    private Button backButton;
    private Button nextButton;
    private TextView mobileText;
    private MyEditText verifyCodeEdit;
    private TextView verifyCodeButton;
    String mobile;
    MySharedPreferences prefs;
    String userNumber;
    String boundPhone;
    String questionID;
    /**
     * Code index returned by the server under key 201101; it is empty until a send succeeds, and
     * it is passed on with the typed code so the two can be matched later.
     */
    private String verifyCodeIndex;
    /**
     * Read from the extra findloginpassway_flag in onCreate; it is 0 when that extra is absent,
     * which matches neither branch in onClick.
     */
    private int wayFlag = 0; // 找回方式的标志位 2:密保问题 3:绑定银行账户
    /**
     * Set true when a successful reply arrives and cleared when the countdown ends.
     */
    private boolean codeSent = false;
    /**
     * Created on the main thread and used to run startCountdown there.
     */
    private Handler handler = new Handler();
    String question;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both conditions must hold: an index from a successful send and a non-empty field.
            // Because this runs only on text changes, an index that arrives after typing takes
            // effect with the next keystroke.
            if (!TextUtils.isEmpty(verifyCodeIndex)
                    && !TextUtils
                    .isEmpty(verifyCodeEdit.getText().toString())) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        }
    };

    /**
     * 请求验证码，接口YZ11
     */
    private void requestVerifyCode() {
        showLoadingDialog();
        String requestUrl = RequestUrlBuild.getUrl_YZ11(this);
        String requestXML = RequestXmlBuild.getXML_YZ11(this,
                boundPhone, "102"); // 业务类型
        // 使用自定义xml解析器请求网络数据
        XMLHttpClient httpclient = new XMLHttpClient(this,
                Request.Method.POST, requestUrl, requestXML,
                new Response.Listener<XmlPullParser>() {
                    @Override
                    public void onResponse(XmlPullParser response) {
                        handleResponse(response);
                    }

                    public void handleResponse(XmlPullParser response) {
                        // Result code 0 means success. An empty or other code shows the server's
                        // reason, or a generic error if there is none. On success only the first
                        // result map is read, and its 201101 entry becomes the index.
                        closeLoadingDialog();
                        ResponceXmlBean xmlResponce = ResponceXmlAnalyze
                                .analyzeXml(response);
                        if (xmlResponce == null) {
                            showToast("服务器无响应.");
                        } else if (TextUtils.isEmpty(xmlResponce
                                .getResultcode())
                                || !xmlResponce.getResultcode().equals("0")) {
                            String msg = !TextUtils.isEmpty(xmlResponce
                                    .getReason()) ? xmlResponce.getReason()
                                    : "系统错误";
                            showToast(msg);
                        } else if (xmlResponce.getResults() != null
                                && xmlResponce.getResults().size() > 0) {
                            HashMap<String, String> resultsMap = xmlResponce
                                    .getResults().get(0);
                            String index = "";
                            if (resultsMap.containsKey("201101")) {
                                index = resultsMap.get("201101");
                            }
                            // This is set before the index is checked, so a success reply without
                            // an index still marks a code as sent.
                            codeSent = true;

                            if (!TextUtils.isEmpty(index)) {
                                verifyCodeIndex = index;
                                // Posted through the handler so the countdown and the view changes
                                // run on the main thread's queue.
                                handler.post(startCountdown);
                            } else {
                                showToast("验证码获取失败.");
                            }
                        } else {
                            String msg = !TextUtils.isEmpty(xmlResponce
                                    .getReason()) ? xmlResponce.getReason()
                                    : "系统未返回数据";
                            showToast(msg);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                closeLoadingDialog();
                // The Volley error's class name is the key looked up in HttpState's map to get the
                // message that is logged and shown.
                String state = error.getClass().getSimpleName();
                String errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(logTag, "state:" + state + "===errorMsg:"
                        + errorMsg);
                showToast(errorMsg);
            }
        });
        // Tagged with logTag so this screen's requests can be found in the shared queue by that
        // tag.
        MyApplication.getInstance().addToRequestQueue(httpclient, logTag);
    }

    /**
     * Checks run in order. An index must exist, the code with its spaces removed must be
     * non-empty, and it must have at least six characters. The first failure shows its toast and
     * returns false. For example, "12 34 5" strips to "12345", which has five characters and is
     * rejected.
     */
    public boolean isVerifyCodeValid() {
        String code = verifyCodeEdit.getText().toString();
        boolean valid = false;
        if (TextUtils.isEmpty(verifyCodeIndex)) {
            showToast("请先获取验证码.");
        } else if (TextUtils.isEmpty(code.replaceAll(" ", ""))) {
            showToast("请输入验证码.");
        } else if (code.replaceAll(" ", "").length() < 6) {
            showToast("验证码输错啦.");
        } else {
            valid = true;
        }
        return valid;
    }

    CountDownTimer countDownTimer = null;
    Runnable startCountdown = new Runnable() {
        @Override
        public void run() {
            verifyCodeEdit.setEnabled(true);
            verifyCodeEdit.requestFocus();
            verifyCodeButton.setEnabled(false);
            // Runs for 120001 ms with one-second ticks. onTick divides the remaining time by 1000,
            // so a first tick just under 120001 shows 120s, and later ticks count down from there.
            countDownTimer = new CountDownTimer(120001, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    verifyCodeButton.setText(millisUntilFinished / 1000 + "s后重发");

                }

                @Override
                public void onFinish() {
                    // When the countdown ends the button is usable again. If no index was ever
                    // received, the field is emptied and locked, so no code can be typed without
                    // one.
                    verifyCodeButton.setEnabled(true);
                    verifyCodeEdit.setEnabled(true);
                    codeSent = false;
                    verifyCodeButton.setText("获取验证码");
                    if (TextUtils.isEmpty(verifyCodeIndex)) {
                        verifyCodeEdit.setEnabled(false);
                        verifyCodeEdit.setText("");
                    }
                    // Cleared so the finished timer is no longer referenced.
                    countDownTimer = null;
                }
            }.start();
        }
    };

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before anything else, and rapid repeated clicks are ignored by
        // the ContinuationClickUtils check.
        AndroidTools.keyBoxGone(this, v);
        if(!ContinuationClickUtils.isFastDoubleClick()) {
            if (v.getId() == R.id.wopay_account_backBtn) {
                // Uses contextChild and toClassPath, set at the end of onCreate, to return to the
                // list of other recovery ways.
                skipActivity(contextChild, toClassPath);
            } else if (v.getId() == R.id.getVifiryCodeBtn) {// 获取短信验证码
                // Requires the user number from preferences, even though the request itself sends
                // the bound phone.
                if (!TextUtils.isEmpty(userNumber)) {
                    requestVerifyCode();
                } else {
                    showToast(getString(R.string.wopay_getuserinfo_fail));
                }
            } else if (v.getId() == R.id.forget_nextBtn) {
                if (isVerifyCodeValid()) {
                    Intent intent = new Intent();
                    // Only flags 2 and 3 set a target class. Both screens receive the typed code
                    // and the index under the keys vifiryCode and mVirifyCodeIndex, and the
                    // question screen also gets the question and its ID.
                    switch (wayFlag) {
                        case 2:
                            // 密保问题
                            intent.setClass(this,
                                    SafeFindPayPassSecurityQuestion.class);
                            intent.putExtra("question", question);
                            intent.putExtra("questionID", questionID);
                            intent.putExtra("vifiryCode", verifyCodeEdit.getText()
                                    .toString());
                            intent.putExtra("mVirifyCodeIndex", verifyCodeIndex);
                            break;
                        case 3:
                            // 绑定银行账号
                            intent.setClass(this,
                                    SafeFindPayPassOnBindBankList.class);
                            intent.putExtra("vifiryCode", verifyCodeEdit.getText()
                                    .toString());
                            intent.putExtra("mVirifyCodeIndex",
                                    verifyCodeIndex);
                            break;
                    }
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wopay_safefindpaypass_sms);
        // Registered under the same tag that SafeFindPayPassSecurityQuestion uses, so the
        // application can treat these recovery screens as a group.
        MyApplication.instance.addTaggedActivity(this, "findpaypassmemoryflag");
        prefs = new MySharedPreferences(this);
        userNumber = prefs.getUserNumber();
        mobile = prefs.getMobile();
        mobileText = (TextView) findViewById(R.id.forget_usermoblie);
        backButton = (Button) findViewById(R.id.wopay_account_backBtn);
        nextButton = (Button) findViewById(R.id.forget_nextBtn);
        verifyCodeButton = (TextView) findViewById(R.id.getVifiryCodeBtn);
        verifyCodeEdit = (MyEditText) findViewById(R.id.vifiryCodeEdt);
        verifyCodeEdit.setRule(10);
        verifyCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        verifyCodeEdit.addTextChangedListener(textWatcher);
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        verifyCodeButton.setOnClickListener(this);

        // The masked form keeps the first three and last four characters, so 13812345678 becomes
        // 138 **** 5678. The substring calls need a number of at least four characters.
        boundPhone = prefs.getUserInfo().getBoundPhone();
        if (!TextUtils.isEmpty(boundPhone)) {
            String phoneStart = boundPhone.substring(0, 3);
            String phoneEnd = boundPhone.substring(
                    boundPhone.length() - 4, boundPhone.length());
            String phone = phoneStart + " **** " + phoneEnd;
            mobileText.setText("请输入" + phone + "的短信验证码");
            verifyCodeButton.setEnabled(true);
            prefs.setMobile(mobile);
        } else { // 这里没有获取到绑定的手机号
            showToast("未查询到绑定手机号");
            // Without a bound phone the code button stays disabled, so no code can be requested
            // from this screen.
            verifyCodeButton.setEnabled(false);
        }

        question = getIntent().getStringExtra("question");
        questionID = getIntent().getStringExtra("questionID");
        // Defaults to 0 when the extra is missing.
        wayFlag = getIntent().getIntExtra("findloginpassway_flag", 0);
        contextChild = this;
        toClassPath = "com.unicom.wopay.account.ui.SafeFindPayPassOtherWayListActivity";
    }
}
