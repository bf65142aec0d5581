/*
 * Shows the alternative ways to recover the login password and sends each tap to the matching
 * screen. onCreate reads the question, question ID and bank-card flag extras and uses them to
 * decide which rows are visible. The security-question row posts a CX03 query for the stored
 * mobile number and then always opens SafeFindLoginPassSecurityQuestion, on success, business
 * error or network error alike. The stored question and ID are replaced only when the reply
 * carries both values. The manual-service row shows a bottom dialog that is built the first time
 * it is needed.
 */
package com.unicom.wopay.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.unicom.wopay.R;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.base.dialog.BottomDialog;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.ContinuationClickUtils;
import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.MySharedPreferences;
import com.unicom.wopay.utils.net.HttpState;
import com.unicom.wopay.utils.net.RequestUrlBuild;
import com.unicom.wopay.utils.net.RequestXmlBuild;
import com.unicom.wopay.utils.net.ResponceXmlAnalyze;
import com.unicom.wopay.utils.net.ResponceXmlBean;
import com.unicom.wopay.utils.net.XMLHttpClient;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * 登录密码验证方式选择列表
 */
public class SafeFindLoginPassOtherWayListActivity extends BaseActivity {

    private static final String TAG = SafeFindLoginPassOtherWayListActivity.class
            .getSimpleName();

    private LinearLayout layoutFindById;

    private LinearLayout layoutFindBySecurityQuestion;

    private LinearLayout layoutFindByArtificialService;

    private Button backButton;

    /**
     * Starts from the "question" extra and may be replaced by the CX03 reply; it is passed on as
     * the "question" extra.
     */
    private String securityQuestion;

    private String securityQuestionId;

    /**
     * Taken from the "isonBindBankCard" extra; only the value "1" makes the ID row visible.
     */
    private String bindBankCardFlag;

    /**
     * Built lazily by showArtificialServiceDialog and reused on later taps, so its state is shared
     * between calls.
     */
    BottomDialog dialog = null;

    /**
     * 弹出拨打人工服务电话的Dialog
     */
    private void showArtificialServiceDialog() {
        // The style arguments are passed once, at construction; later calls reuse this instance as
        // it is.
        if (dialog == null)
            dialog = new BottomDialog(this, R.style.myCommonDimDialog,
                    R.style.dialog_bottom_anim, Gravity.BOTTOM, true);
        // Dismisses any copy that is still showing before it is shown again, so a repeated tap
        // redisplays the same dialog.
        dismissDialog();
        dialog.show();
    }

    /**
     * 消失拨打人工服务电话的Dialog
     */
    private void dismissDialog() {
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * 请求密码找回问题的问题列表
     */
    private void requestSecurityQuestion() {
        // Without a connection the user only gets a toast, and the question screen is not opened.
        if (!AndroidTools.isNetworkConnected(this)) {
            showToast(getString(R.string.wopay_comm_network_not_connected));
            return;
        }
        // The loading dialog is closed in both the success listener and the error listener, so
        // each outcome clears it.
        showLoadingDialog();
        String url = RequestUrlBuild.getUrl_CX03(this);
        // mPrefs is assigned in onCreate, which runs before any click can reach this method.
        String xmlRequest = RequestXmlBuild.getXML_CX03(this, "2",
                mPrefs.getMobile());
        XMLHttpClient httpclient = new XMLHttpClient(this,
                Request.Method.POST, url, xmlRequest, new Response.Listener() {

                    @Override
                    public void onResponse(Object response) {
                        parseResponse((XmlPullParser) response);
                    }

                    /**
                     * 解析
                     * 
                     * @param response
                     */
                    protected void parseResponse(XmlPullParser response) {
                        closeLoadingDialog();
                        ResponceXmlBean result = ResponceXmlAnalyze
                                .analyzeXml(response);
                        // An unparseable reply still opens the question screen with whatever
                        // question and ID the fields already hold.
                        if (result == null) {
                            openSecurityQuestion();
                            return;
                        }
                        // 业务错误返回
                        if (TextUtils.isEmpty(result.getResultcode())
                                || !result.getResultcode().equals("0")) {
                            if (!TextUtils.isEmpty(result.getReason())) {
                                result.getReason();
                            }
                            openSecurityQuestion();
                            return;
                        }
                        // 业务返回数据
                        if (result.getResults() == null
                                || result.getResults().size() <= 0) {
                            if (!TextUtils.isEmpty(result.getReason())) {
                                result.getReason();
                            }
                            openSecurityQuestion();
                            return;
                        }

                        String question = "";
                        String questionID = "";
                        // Only the first result map is read; any further rows are ignored.
                        HashMap<String, String> map = result
                                .getResults().get(0);
                        if (map.containsKey("201102")) {
                            question = map.get("201102");
                        }
                        if (map.containsKey("201104")) {
                            questionID = map.get("201104");
                        }
                        // Both values must be non-empty before either field changes, so a reply
                        // with only one of them leaves the pair as it was.
                        if (!TextUtils.isEmpty(question)
                                && !TextUtils.isEmpty(questionID)) {
                            securityQuestion = question;
                            securityQuestionId = questionID;
                        }
                        openSecurityQuestion();
                        return;
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        closeLoadingDialog();
                        // The Volley error class name is the lookup key into the HttpState message
                        // table; the message is only logged.
                        String state = error.getClass().getSimpleName();
                        String errorMsg = HttpState.getHttpStateMap()
                                .get(state);
                        MyLog.e(TAG, "state:" + state + "===errorMsg:"
                                + errorMsg);
                        // Network failures fall back to the same navigation as a successful reply,
                        // using the current fields.
                        openSecurityQuestion();
                    }
                });
        MyApplication.getInstance().addToRequestQueue(httpclient, TAG);

    }

    /**
     * Public and without a network call; it reads the two fields as they stand when it is called.
     */
    public void openSecurityQuestion() {
        Intent intent = new Intent(this, SafeFindLoginPassSecurityQuestion.class);
        intent.putExtra("question", securityQuestion);
        intent.putExtra("questionID", securityQuestionId);
        startActivity(intent);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        AndroidTools.keyBoxGone(this, v);
        // Fast repeated taps are dropped after the keyboard is hidden, so a double tap cannot
        // start two requests or two screens.
        if (ContinuationClickUtils.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.wopay_account_backBtn) {
            finish();
        } else if (v.getId() == R.id.forget_layout_findbyid) {
            startActivity(new Intent(this,
                    SafeFindLoginPassOnBindBankList.class));
        } else if (v.getId() == R.id.forget_layout_findbysecurityquestion) {
            requestSecurityQuestion();
        } else if (v.getId() == R.id.forget_layout_findbyartificialservice) {
            showArtificialServiceDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wopay_safefindpass_otherwaylist);
        // Must be set before any click, because requestSecurityQuestion reads the mobile number
        // from it.
        mPrefs = new MySharedPreferences(this);
        layoutFindById = (LinearLayout) findViewById(R.id.forget_layout_findbyid);
        layoutFindBySecurityQuestion = (LinearLayout) findViewById(R.id.forget_layout_findbysecurityquestion);
        layoutFindByArtificialService = (LinearLayout) findViewById(R.id.forget_layout_findbyartificialservice);
        backButton = (Button) findViewById(R.id.wopay_account_backBtn);
        backButton.setOnClickListener(this);

        layoutFindById.setOnClickListener(this);
        layoutFindBySecurityQuestion.setOnClickListener(this);
        layoutFindByArtificialService.setOnClickListener(this);

        // Null and empty extras are both treated as absent by the visibility checks below.
        securityQuestion = getIntent().getStringExtra("question");
        securityQuestionId = getIntent().getStringExtra("questionID");
        bindBankCardFlag = getIntent().getStringExtra("isonBindBankCard");

        // An empty question hides the row, so requestSecurityQuestion can only be started when a
        // question was passed in.
        if (securityQuestion == null || "".equals(securityQuestion)) {
            layoutFindBySecurityQuestion.setVisibility(View.GONE);
        } else {
            layoutFindBySecurityQuestion.setVisibility(View.VISIBLE);
        }

        // A null, empty or any value other than "1" hides the ID row.
        if (!TextUtils.isEmpty(bindBankCardFlag)) {
            if (bindBankCardFlag.equals("1"))
                layoutFindById.setVisibility(View.VISIBLE);
            else {
                layoutFindById.setVisibility(View.GONE);
            }
        } else {
            layoutFindById.setVisibility(View.GONE);
        }
    }

}
