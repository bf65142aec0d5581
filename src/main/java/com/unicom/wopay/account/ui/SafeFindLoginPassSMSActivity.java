/*
 * Drives the SMS-code step of resetting a login password, started with the user's mobile number in
 * the "mobile" extra. onCreate looks up the bound mobile (queryBoundMobile), and the result
 * reaches messageHandler, which shows a masked hint and enables the send button. Sending a code
 * (sendVerifyCode) stores the returned code index and starts a countdown that holds back
 * resending. The "other way" path chains queryUserNumber, queryBankCardBound and
 * querySecurityQuestion into openOtherWayList. Each request is an XML POST queued on the
 * application's Volley queue, and later requests rely on fields filled by earlier responses.
 */
package com.unicom.wopay.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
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
import com.unicom.wopay.utils.RegExpValidatorUtils;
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
 * 找回登录密码短信验证
 */
public class SafeFindLoginPassSMSActivity extends BaseActivity {
    /**
     * Used both as the log tag and as the Volley request tag for every request this screen queues.
     */
    private static final String LOG_TAG = SafeFindLoginPassSMSActivity.class.getSimpleName();
    MySharedPreferences userNumberPrefs;
    /**
     * Loaded from preferences in onCreate and filled by queryUserNumber; when it is non-empty,
     * both click paths skip the user-number lookup.
     */
    String userNumber;
    
    private TextView mobileHintView;
    private TextView otherWayView;
    private Button nextButton;
    private TextView sendCodeButton;
    private MyEditText verifyCodeEdit;
    
    String mobile;//传入的手机号码
    /**
     * Set only in messageHandler after queryBoundMobile succeeds; sendVerifyCode sends the SMS to
     * this number, and the submit screen receives it as "boundMoblie".
     */
    private String boundMobile;//查询出来的手机号码
    String question;//安全问题
    String questionId;//问题编号
    String bankCardBound;//绑定的银行卡信息    
    /**
     * Set only by a successful sendVerifyCode response and never cleared; an empty value blocks
     * the next button and makes isVerifyCodeValid fail.
     */
    private String verifyCodeIndex;//验证码索引，系统返回值
    
    /**
     * Set true when a send succeeds and reset to false when the countdown finishes.
     */
    private boolean codeSent = false;//验证码是否已发送
    /**
     * Written only by queryBoundMobile's response handling before each toast it shows.
     */
    private String errorMessage = "";
    
    private Handler handler = new Handler();

    /**
     * Keeps the next button enabled only while both a code index and some typed text exist. It
     * runs only on text edits, so the button state changes on the next edit after verifyCodeIndex
     * is set.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {                
        }            
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }            
        @Override
        public void afterTextChanged(Editable s) {
            if(!TextUtils.isEmpty(verifyCodeIndex) && !TextUtils.isEmpty(verifyCodeEdit.getText().toString())){
                nextButton.setEnabled(true);
            }else {
                nextButton.setEnabled(false);
            }
        }
    };
    
    /**
     * Holds the running countdown and is set back to null in onFinish.
     */
    CountDownTimer countDownTimer = null;
    /**
     * Posted after a code index arrives: it enables the input, focuses it and disables resending
     * until the countdown ends.
     */
    Runnable countDownRunnable = new Runnable() {
        public void run() {
            verifyCodeEdit.setEnabled(true);                
            verifyCodeEdit.requestFocus();
            sendCodeButton.setEnabled(false);
            // Runs 120001 ms with a tick every 1000 ms; the label uses integer division, so 120001
            // / 1000 gives about 120 on the first tick, and later ticks count down from there.
            countDownTimer = new CountDownTimer(120001, 1000) {
                public void onTick(long millisUntilFinished) {
                    sendCodeButton.setText(millisUntilFinished / 1000 + "s后重发");
                }
                public void onFinish() {                        
                    // On finish, resending is allowed again and the button label is restored; an
                    // index that has already arrived stays valid.
                    sendCodeButton.setEnabled(true);
                    verifyCodeEdit.setEnabled(true);                    
                    codeSent = false;
                    sendCodeButton.setText("获取验证码");
                    // When no index was received, the input is disabled and cleared, so nothing
                    // can be submitted without a new code.
                    if(TextUtils.isEmpty(verifyCodeIndex)) {
                        //如果倒计时结束，验证码没过来，禁止下一步
                        verifyCodeEdit.setEnabled(false);
                        verifyCodeEdit.setText("");
                    }
                    
                    countDownTimer = null;
                }
            };
            countDownTimer.start();                
        }
    };
    
    /**
     * Receives the bound mobile from queryBoundMobile through message what 1; the key "moblie"
     * must match the one used in putString there.
     */
    Handler messageHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Bundle b = null;
            switch (msg.what) {
                case 1:
                    b = msg.getData();
                    boundMobile = b.getString("moblie");
                    String rText = RegExpValidatorUtils.getRuleText(boundMobile);
                    // Relies on getRuleText returning at least three space-separated groups; the
                    // first and third are shown around a fixed "****", so a text "A B C" gives the
                    // hint "A **** C".
                    String[] rArray = rText.split(" ");
                    mobileHintView.setText("请输入" + rArray[0] +" **** " + rArray[2]+"的短信验证码");
                    // The send button is enabled only here, once a bound mobile is known, because
                    // sendVerifyCode sends to boundMobile.
                    sendCodeButton.setEnabled(true);
                    // Stores the mobile passed in by the intent, not the bound one just received.
                    userNumberPrefs.setMobile(mobile);
                    break;
            }
        };
    };
    
    /**
     * Looks up the user number for mobile and caches it in the field and in preferences, then
     * continues by flag: 1 sends the SMS code and 3 goes on to the bank card query. Any other flag
     * only stores the number.
     */
    private void queryUserNumber(final int flag){
        
        showLoadingDialog();
        String url_CX05 = RequestUrlBuild.getUrl_CX05(SafeFindLoginPassSMSActivity.this);
        String requestXmlString = RequestXmlBuild.getXML_CX05(SafeFindLoginPassSMSActivity.this, "2",mobile);
        XMLHttpClient request = new XMLHttpClient(SafeFindLoginPassSMSActivity.this,
                Request.Method.POST, url_CX05, requestXmlString,
                new Response.Listener<XmlPullParser>() {
                    @Override
                    public void onResponse(XmlPullParser xmlResponse) {
                        closeLoadingDialog();
                        ResponceXmlBean bean = ResponceXmlAnalyze.analyzeXml(xmlResponse);
                        
                        // Each failure branch only toasts, so the flag's next step is skipped and
                        // the user has to click again.
                        if (bean == null) {//解析出来的实例为空，约定爱为系统繁忙
                            showToast(getString(R.string.wopay_comm_server_not_responding));
                        } else if(!bean.getResultcode().equals("0")){//解析出来resultcode非0，返回失败信息，约定为服务器请求错误
                            String errorText = getString(R.string.wopay_comm_server_request_error);
                            if(!TextUtils.isEmpty(bean.getReason())){
                                errorText = bean.getReason();
                            }
                            showToast(errorText);
                        } else if(bean.getResults() == null || bean.getResults().size() == 0){//返回结果为空，约定为无数据状态
                            showToast(getString(R.string.wopay_comm_server_not_data));
                        } else {
                            HashMap<String, String> resultsMap = bean.getResults().get(0);
                            // The first result row is read; a missing key gives "", which is
                            // treated like a null value below.
                            String userNumber = resultsMap.containsKey("201101")?resultsMap.get("201101"):"";   
                            
                            if(userNumber == null || "".equals(userNumber)){
                                showToast("未获取到用户信息");
                                return;
                            }
                            SafeFindLoginPassSMSActivity.this.userNumber = userNumber;
                            userNumberPrefs.setUserNumber(userNumber);  
                            
                            if(flag == 3){
                                queryBankCardBound(userNumber);
                            }else if(flag == 1){
                                sendVerifyCode();
                            }
                        }                        
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        closeLoadingDialog();
                        // The Volley error's class simple name is the lookup key in HttpState's
                        // message map; the toast shows whatever that map returns for it.
                        String state = error.getClass().getSimpleName();
                        String errorMsg = HttpState.getHttpStateMap().get(state);                        
                        showToast(errorMsg);
                    }
                });
        // Requests run asynchronously, so the flag's next step happens only inside onResponse.
        MyApplication.getInstance().addToRequestQueue(request, LOG_TAG);
    }
    
    //查询安全问题
    private void querySecurityQuestion() {
        // The only request method here with its own network check; without a connection it returns
        // before the other-way list opens.
        if(!AndroidTools.isNetworkConnected(this)) {
            showToast(getString(R.string.wopay_comm_network_not_connected));
            return;
        }
        
        showLoadingDialog();
        String url_CX03 = RequestUrlBuild.getUrl_CX03(SafeFindLoginPassSMSActivity.this);
        String requestXmlString = RequestXmlBuild.getXML_CX03(SafeFindLoginPassSMSActivity.this, "2",mobile);
        XMLHttpClient request = new XMLHttpClient(SafeFindLoginPassSMSActivity.this,
                Request.Method.POST, url_CX03, requestXmlString,
                new Response.Listener<XmlPullParser>() {
                    @Override
                    public void onResponse(XmlPullParser xmlResponse) {
                        closeLoadingDialog();
                        ResponceXmlBean bean = ResponceXmlAnalyze.analyzeXml(xmlResponse);
                        // Every response and error outcome ends in openOtherWayList; only the
                        // stored question data differs.
                        if (bean == null) {//解析出来的实例为空，也跳到别的方式列表
                            openOtherWayList();
                        } else {
                            if(TextUtils.isEmpty(bean.getResultcode()) || !bean.getResultcode().equals("0")) {
                                String error = "";
                                if(!TextUtils.isEmpty(bean.getReason())){
                                    error = bean.getReason();
                                }
                                //系统繁忙，也直接跳别的方式列表
                                openOtherWayList();
                            } else {//解析出来resultcode为0
                                if(bean.getResults() != null && bean.getResults().size() > 0) {                        
                                    HashMap<String, String> resultsMap = bean.getResults().get(0);
                                    String questionText = resultsMap.containsKey("201102") ? resultsMap.get("201102") : "";
                                    String questionIDText = resultsMap.containsKey("201104") ? resultsMap.get("201104") : "";                            
                                    
                                    // Question and id are stored only as a pair: if either is
                                    // empty, both are cleared, so the next screen never gets one
                                    // without the other.
                                    if(!TextUtils.isEmpty(questionText) && !TextUtils.isEmpty(questionIDText)){                                
                                        question = questionText;
                                        questionId = questionIDText; 
                                    } else {
                                        question = "";
                                        questionId = "";                                         
                                    }                                    
                                    openOtherWayList();
                                } else {
                                    String error = "";
                                    if(!TextUtils.isEmpty(bean.getReason())) {
                                        error = bean.getReason();
                                    }
                                    openOtherWayList();
                                }                                
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        closeLoadingDialog();
                        String state = error.getClass().getSimpleName();
                        String errorMsg = HttpState.getHttpStateMap().get(state);
                        MyLog.e(LOG_TAG, "state:" + state + "===errorMsg:" + errorMsg);
                        openOtherWayList();
                    }
                });
        MyApplication.getInstance().addToRequestQueue(request, LOG_TAG);
    }
    
    // 查询绑定手机号码
    private void queryBoundMobile() {
        
        // Has no network check of its own; onCreate calls it only when mobile is non-empty.
        showLoadingDialog();
        String url_KJSZ03 = RequestUrlBuild.getUrl_KJSZ03(SafeFindLoginPassSMSActivity.this);
        String requestXmlString = RequestXmlBuild.getXML_KJSZ03(SafeFindLoginPassSMSActivity.this,mobile);
        XMLHttpClient request = new XMLHttpClient(SafeFindLoginPassSMSActivity.this,
                Request.Method.POST, url_KJSZ03, requestXmlString,
                new Response.Listener<XmlPullParser>() {
                    @Override
                    public void onResponse(XmlPullParser xmlResponse) {
                        closeLoadingDialog();
                        ResponceXmlBean bean = ResponceXmlAnalyze.analyzeXml(xmlResponse);
                        if (bean == null) {//解析出来的实例为空，约定爱为系统繁忙
                            showToast(getString(R.string.wopay_comm_server_not_responding));
                        } else {
                            // An empty or non-"0" result code counts as failure, and the server
                            // reason replaces the generic error text when present.
                            if (TextUtils.isEmpty(bean.getResultcode()) || !bean.getResultcode().equals("0")) {
                                errorMessage = getString(R.string.wopay_comm_server_request_error);
                                if(!TextUtils.isEmpty(bean.getReason())) {
                                    errorMessage = bean.getReason();
                                }
                                showToast(errorMessage);
                            } else {
                                if (bean.getResults() != null) {
                                    if (bean.getResults().size() > 0) {
                                        HashMap<String, String> map = bean.getResults().get(0);
                                        String moblieNumber = map.containsKey("201101") ? map.get("201101") : "";
                                        // An empty bound number disables sending, since
                                        // sendVerifyCode needs boundMobile.
                                        if(TextUtils.isEmpty(moblieNumber)) {
                                            showToast("未查询到绑定手机号");
                                            sendCodeButton.setEnabled(false);
                                        }else {                                            
                                            // The number is handed to messageHandler, which
                                            // updates the hint, enables sending and saves mobile.
                                            Message msg = new Message();
                                            msg.what = 1;
                                            msg.getData().putString("moblie", moblieNumber);
                                            messageHandler.sendMessage(msg);  
                                        }
                                    } else {
                                        // Empty rows and null rows take the same path: a default
                                        // text, replaced by the server reason when one exists.
                                        errorMessage = "系统未返回数据";
                                        if(!TextUtils.isEmpty(bean.getReason())){
                                            errorMessage = bean.getReason();
                                        }
                                        showToast(errorMessage);
                                    }
                                } else {
                                    errorMessage = "系统未返回数据";
                                    if(!TextUtils.isEmpty(bean.getReason())){
                                        errorMessage = bean.getReason();
                                    }
                                    showToast(errorMessage);
                                }                                
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        closeLoadingDialog();
                        String state = error.getClass().getSimpleName();
                        String errorMsg = HttpState.getHttpStateMap().get(state);
                        showToast(errorMsg);
                    }
                });
        MyApplication.getInstance().addToRequestQueue(request, LOG_TAG);
    } 
        
    // 手机短信验证码
    private void sendVerifyCode() {
        // 设置等待页面
        showLoadingDialog();
        // Uses boundMobile, so it should run only after messageHandler has set it; "101" is passed
        // as given to the request builder.
        String url_YZ11 = RequestUrlBuild.getUrl_YZ11(this);
        String requestXmlString = RequestXmlBuild.getXML_YZ11(this,
                boundMobile,"101");
        XMLHttpClient request = new XMLHttpClient(this,
                Request.Method.POST, url_YZ11, requestXmlString,
                new Response.Listener<XmlPullParser>() {
                    @Override
                    public void onResponse(XmlPullParser xmlResponse) {
                        closeLoadingDialog();
                        ResponceXmlBean bean = ResponceXmlAnalyze
                                .analyzeXml(xmlResponse);
                        if (bean == null) {// 解析出来的实例为空，约定爱为系统繁忙
                            showToast("服务器无响应.");
                        } else {
                            
                            if (TextUtils.isEmpty(bean.getResultcode()) || !bean
                                    .getResultcode().equals("0")) {
                                String error = "系统错误";
                                if(!TextUtils.isEmpty(bean.getReason())){
                                    error = bean.getReason();
                                }
                                showToast(error);
                            }else {
                                // The code index is the "201101" value of the first result row.
                                if (bean.getResults() != null && bean.getResults().size() >0) {
                                    //获得验证码索引
                                    HashMap<String, String> map = bean.getResults().get(0);
                                    String sucess = map.containsKey("201101") ? map.get("201101")
                                            : "";
                                    // codeSent becomes true even when the returned index is empty
                                    // and no countdown starts.
                                    codeSent = true;
                                    if(!TextUtils.isEmpty(sucess)){
                                        verifyCodeIndex = sucess;
                                        // Posted to the handler so the countdown is started
                                        // through handler rather than inline in the response
                                        // callback.
                                        handler.post(countDownRunnable);
                                    }else {
                                        showToast("验证码获取失败.");                                           
                                    }
                                } else {
                                    String error = "系统未返回数据";
                                    if(!TextUtils.isEmpty(bean.getReason())){
                                        error = bean.getReason();
                                    }
                                    showToast(error);
                                }
                            }                            
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        closeLoadingDialog();
                        String state = error.getClass().getSimpleName();
                        String errorMsg = HttpState.getHttpStateMap().get(state);
                        MyLog.e(LOG_TAG, "state:" + state + "===errorMsg:" + errorMsg);
                        showToast(errorMsg);
                    }
                });
        MyApplication.getInstance().addToRequestQueue(request,LOG_TAG);
    } 
    
    // 查询银行卡绑定信息
    public void queryBankCardBound(String mobileNumber) {
        // Queries the bank card bound to the given user number. Every outcome, including errors,
        // goes on to querySecurityQuestion, so the other-way list always follows.
        showLoadingDialog();
        String url_CX23 = RequestUrlBuild.getUrl_CX23(SafeFindLoginPassSMSActivity.this);
        String requestXmlString = RequestXmlBuild.getXML_CX23(SafeFindLoginPassSMSActivity.this,mobileNumber);
        XMLHttpClient request = new XMLHttpClient(SafeFindLoginPassSMSActivity.this,
                Request.Method.POST, url_CX23, requestXmlString,
                new Response.Listener<XmlPullParser>() {
                    @Override
                    public void onResponse(XmlPullParser xmlResponse) {
                        closeLoadingDialog();
                        ResponceXmlBean bean = ResponceXmlAnalyze.analyzeXml(xmlResponse);
                        if (bean == null) {//解析出来的实例为空，也继续查询安全问题
                            querySecurityQuestion();
                        } else {                            
                            if (TextUtils.isEmpty(bean.getResultcode()) || !bean
                                    .getResultcode().equals("0")) {
                                String error = "";
                                if(!TextUtils.isEmpty(bean.getReason())){
                                    error = bean.getReason();
                                }                                
                                querySecurityQuestion();
                            } else {
                                // Null or empty results fall back to an empty map, so the key
                                // lookup below yields "" and leaves bankCardBound unchanged.
                                HashMap<String, String> map = (bean.getResults() == null || bean.getResults().size() == 0) ? new HashMap<String, String>() : bean.getResults().get(0);
                                String accountNumber = map.containsKey("201101") ? map.get("201101") : "";                                
                                // bankCardBound is only overwritten with a non-empty value and
                                // keeps its earlier value otherwise.
                                if(!TextUtils.isEmpty(accountNumber)){
                                    bankCardBound = accountNumber;  //用户绑定的银行卡
                                }  
                                querySecurityQuestion();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        closeLoadingDialog();
                        String state = error.getClass().getSimpleName();
                        String errorMsg = HttpState.getHttpStateMap().get(state);
                        MyLog.e(LOG_TAG, "state:" + state + "===errorMsg:" + errorMsg);
                        querySecurityQuestion();
                    }
                });
        MyApplication.getInstance().addToRequestQueue(request,LOG_TAG);
    }
    
    //验证码验证
    public boolean isVerifyCodeValid() {
        // Checks in order: an index exists, the input without spaces is not empty, and it has at
        // least 6 characters. For example, "12 34 5" becomes "12345", length 5, and is rejected.
        String verifyCode = verifyCodeEdit.getText().toString();
        boolean codePass = false;
        if (TextUtils.isEmpty(verifyCodeIndex)) {
            showToast("请先获取验证码.");
        } else if (TextUtils.isEmpty(verifyCode.replaceAll(" ", ""))) {
            showToast("请输入验证码.");
        } else if (verifyCode.replaceAll(" ", "").length() < 6) {
            showToast("验证码输错啦.");
        }else {
            codePass = true;
        }
        return codePass;
    } 
    
    /**
     * Passes the stored question, question id and bank card values as extras; any of them can
     * still be null if the queries never set them.
     */
    public void openOtherWayList(){
        Intent intent = new Intent(SafeFindLoginPassSMSActivity.this, SafeFindLoginPassOtherWayListActivity.class);
        intent.putExtra("question", question);
        intent.putExtra("questionID", questionId);
        intent.putExtra("isonBindBankCard", bankCardBound);
        startActivity(intent);
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Hides the keyboard first, then checks for a network connection, then ignores fast
        // repeated clicks, before dispatching on the view id.
        AndroidTools.keyBoxGone(this, v);
        if(!AndroidTools.isNetworkConnected(this)){
            showToast(getString(R.string.no_network)); 
            return;
        }        
        if(ContinuationClickUtils.isFastDoubleClick()){
            return;
        }        
        switch (v.getId()) {
            // Sends the code directly when the user number is cached; otherwise queryUserNumber(1)
            // fetches it and then sends the code.
            case R.id.getVifiryCodeBtn://获取验证码
                if(!TextUtils.isEmpty(userNumber)){
                    sendVerifyCode();
                }else {
                    queryUserNumber(1);
                }
                break;
            // Opens the submit screen only after isVerifyCodeValid passes; the code and its index
            // are passed there as extras.
            case R.id.forget_nextBtn://下一步
                if(isVerifyCodeValid()){
                    Intent intent = new Intent(this, SafeFindLoginPassSubmitActivity.class);
                    intent.putExtra("mobile", mobile);
                    intent.putExtra("boundMoblie", boundMobile);
                    // The raw input text is passed as typed, including any spaces.
                    intent.putExtra("vifiryCode", verifyCodeEdit.getText().toString());
                    intent.putExtra("mVirifyCodeIndex", verifyCodeIndex);                    
                    // Flag 1 is passed to the submit screen under "findloginpassway_flag".
                    intent.putExtra("findloginpassway_flag", 1);
                    startActivity(intent);
                }                
                break;
            // Starts the other-way chain, with queryUserNumber(3) first when no user number is
            // cached yet.
            case R.id.forget_password_other_way://找回其它方式
                if(!TextUtils.isEmpty(userNumber)){
                    queryBankCardBound(userNumber);
                }else {
                    queryUserNumber(3);
                }
                break;
        }
    }

    /**
     * Builds the view, reads the cached user number and the "mobile" extra, and starts the
     * bound-mobile lookup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {        
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.wopay_safefindpass_sms);
        userNumberPrefs = new MySharedPreferences(this);
        userNumber = userNumberPrefs.getUserNumber();
        
        initTitleBar(R.string.wopay_forget_login_pass_title);
        mobileHintView = (TextView) findViewById(R.id.forget_usermoblie);
        otherWayView = (TextView) findViewById(R.id.forget_password_other_way);
        nextButton = (Button) findViewById(R.id.forget_nextBtn);
        sendCodeButton = (TextView)findViewById(R.id.getVifiryCodeBtn);
        verifyCodeEdit = (MyEditText)findViewById(R.id.vifiryCodeEdt);
        verifyCodeEdit.setRule(10);
        verifyCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The watcher needs nextButton and verifyCodeIndex, so it is attached after the views are
        // found.
        verifyCodeEdit.addTextChangedListener(textWatcher);
        otherWayView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        
        Bundle bundle = this.getIntent().getExtras();
        // getExtras() is used without a null check, so this screen expects to be started with
        // extras.
        mobile = bundle.getString("mobile");
        // Without a mobile, no lookup runs and sending stays disabled, because boundMobile can
        // never be set.
        if(!TextUtils.isEmpty(mobile)) {
            queryBoundMobile();//查询到手机号之前不允许发送验证码
        } else {
            showToast("未查询到绑定手机号");
            sendCodeButton.setEnabled(false);
        }
    }

}
