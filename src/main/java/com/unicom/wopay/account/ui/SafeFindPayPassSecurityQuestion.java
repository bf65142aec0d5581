/*
 * Shows a security question handed over by the SMS step, checks the typed answer, and sends it to
 * the MM05 interface together with the SMS code and its index. The answer is hashed with MD5
 * before sending. On a zero result code, the question, its ID, the plain answer and way flag 2 are
 * passed to SafeFindPayPassSubmitActivity. The SMS code and index come only from intent extras
 * read in onCreate, so this screen depends on the keys used by the activity that starts it.
 */
package com.unicom.wopay.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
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
import com.unicom.wopay.utils.aes.Encode;
import com.unicom.wopay.utils.diy.MyEditText;
import com.unicom.wopay.utils.net.HttpState;
import com.unicom.wopay.utils.net.RequestUrlBuild;
import com.unicom.wopay.utils.net.RequestXmlBuild;
import com.unicom.wopay.utils.net.ResponceXmlAnalyze;
import com.unicom.wopay.utils.net.ResponceXmlBean;
import com.unicom.wopay.utils.net.XMLHttpClient;

import org.xmlpull.v1.XmlPullParser;

/**
 * 回答密保问题
 */
public class SafeFindPayPassSecurityQuestion extends BaseActivity {
    private static final String logTag = SafeFindLoginPassOtherWayListActivity.class
            .getSimpleName();
    private Button backButton;
    private Button nextButton;
    private TextView questionText;
    private MyEditText answerEdit;
    private String verifyCode; // 短信验证码
    private String verifyCodeIndex; // 短信验证码流水号
    String question;
    String questionID;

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
            // The next button tracks only whether the answer field is non-empty; the check for
            // spaces happens on click.
            if (!TextUtils.isEmpty(answerEdit.getText().toString())) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        }
    };

    private void submitAnswer() {
        // Network state is checked first, so no loading dialog is shown while offline.
        if (!AndroidTools.isNetworkConnected(this)){
            showToast(getString(R.string.wopay_comm_network_not_connected));
        } else {
            showLoadingDialog();
            String answer = answerEdit.getText().toString();
            // 调用接口MM05，校验密保问题及答案，成功后跳转到设置支付密码
            String requestUrl = RequestUrlBuild.getUrl_MM05(this);
            String phoneNum = mPrefs.getUserInfo().getBoundPhone();
            if (TextUtils.isEmpty("safePhoneNum")) {
                phoneNum = mPrefs.getMobile();
            }
            // The request carries "0", the stored mobile number, the question ID, the MD5 of the
            // answer, and the SMS code with its index as received from the previous screen.
            String requestXML = RequestXmlBuild.getXML_MM05(this,
                    "0", mPrefs.getMobile(),
                    questionID, Encode.Md5(answer, false), verifyCode, verifyCodeIndex);

            // 使用自定义xml解析器请求网络数据
            XMLHttpClient httpclient = new XMLHttpClient(this,
                    Request.Method.POST, requestUrl, requestXML,
                    new Response.Listener<XmlPullParser>() {
                        @Override
                        public void onResponse(XmlPullParser response) {
                            handleResponse(response);
                        }

                        public void handleResponse(XmlPullParser response) {
                            closeLoadingDialog();
                            ResponceXmlBean xmlResponce = ResponceXmlAnalyze
                                    .analyzeXml(response);

                            // Uses the same result rules as the SMS step: null means no reply, and
                            // any result code other than 0 shows the server's reason or a generic
                            // error.
                            if (xmlResponce == null) {
                                showToast("服务器无响应.");
                            } else if (TextUtils.isEmpty(xmlResponce
                                    .getResultcode())
                                    || !xmlResponce.getResultcode().equals("0")) {
                                String msg = !TextUtils.isEmpty(xmlResponce
                                        .getReason()) ? xmlResponce.getReason()
                                        : "系统错误";
                                showToast(msg);
                            } else {
                                // On success the answer is passed on in plain text exactly as
                                // typed, together with flag 2, which marks the security-question
                                // way.
                                Intent intent2 = new Intent(
                                        SafeFindPayPassSecurityQuestion.this,
                                        SafeFindPayPassSubmitActivity.class);
                                intent2.putExtra("question", question);
                                intent2.putExtra("questionID", questionID);
                                intent2.putExtra("answer", answerEdit.getText()
                                        .toString());
                                intent2.putExtra("findloginpassway_flag", 2);
                                startActivity(intent2);
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    closeLoadingDialog();
                    // The error's class name is looked up in HttpState's map to get the message
                    // that is logged and shown.
                    String state = error.getClass().getSimpleName();
                    String errorMsg = HttpState.getHttpStateMap().get(
                            state);
                    MyLog.e(logTag, "state:" + state + "===errorMsg:"
                            + errorMsg);
                    showToast(errorMsg);
                }
            });
            MyApplication.getInstance().addToRequestQueue(httpclient, logTag);
        }
    }

    @Override
    public void onClick(View v) {
        AndroidTools.keyBoxGone(this, v);
        if(!ContinuationClickUtils.isFastDoubleClick()) {
            if (v.getId() == R.id.wopay_account_backBtn) {
                skipActivity(contextChild, toClassPath);
            } else if (v.getId() == R.id.forget_nextBtn) {
                // Empty answers and answers containing any space are rejected before anything is
                // sent; only an answer that passes both checks triggers the network request.
                if (TextUtils.isEmpty(answerEdit.getText().toString())) {
                    showToast("请输入密保答案.");
                } else if (answerEdit.getText().toString().indexOf(" ") != -1) {
                    showToast("不能用空格呦");
                } else {
                    submitAnswer();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wopay_safefindpaypass_security_question);
        // Uses the same tag as the SMS step, grouping the recovery screens in the application.
        MyApplication.instance.addTaggedActivity(this, "findpaypassmemoryflag");
        backButton = (Button) findViewById(R.id.wopay_account_backBtn);
        answerEdit = (MyEditText) findViewById(R.id.answerEdt);
        nextButton = (Button) findViewById(R.id.forget_nextBtn);
        questionText = (TextView) findViewById(R.id.forget_qusetiontext);
        answerEdit.addTextChangedListener(textWatcher);
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // These keys must match the ones put by SafeFindPayPassSMSActivity; missing extras leave
        // the fields null.
        verifyCode = getIntent().getStringExtra("vifiryCode");
        verifyCodeIndex = getIntent().getStringExtra("mVirifyCodeIndex");
        question = getIntent().getStringExtra("question");
        questionID = getIntent().getStringExtra("questionID");
        // A null or empty question shows a failure message instead of the title plus question, but
        // the answer can still be submitted.
        if (question == null || "".equals(question)) {
            questionText.setText("获取密码信息失败，请从新获取");
        } else {
            questionText.setText(getString(R.string.wopay_forget_login_pass_security_question_title)
                    + question);
        }
        contextChild = this;
        // Back returns to the list of other recovery ways, the same target as the SMS step.
        toClassPath = "com.unicom.wopay.account.ui.SafeFindPayPassOtherWayListActivity";
    }
}
