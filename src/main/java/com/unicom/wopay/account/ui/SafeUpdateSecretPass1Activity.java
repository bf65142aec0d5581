/*
 * Runs the first step of changing the security question: it shows the user's current question,
 * sends an SMS code to the stored mobile number, and checks the typed answer together with that
 * code on the server. The question comes from the launching intent's id and content extras, or
 * else from a CX03 request, and only a non-empty id unlocks the answer field. A broadcast receiver
 * re-checks the button states on every text-change broadcast. The verifyCode field and the
 * countdown timer tie the SMS request to the resend button. When the MM05 check returns resultcode
 * "0", the answer, question id and question text go to SafeUpdateSecretPass2Activity and this
 * screen closes.
 */
package com.unicom.wopay.account.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.unicom.wopay.utils.aes.Encode;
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
 * 修改密保问题页第一步<br>
 * 		1、获取用户密保问题信息，显示在页面上<br>
 * 		2、回答密保问题，并输入短信验证码<br>
 * 		3、提交，请求网络<br>
 * 		4、密保成功，进入修改密保问题页面第二步<br>
 * 		5、密保失败，提示用户错误信息<br>
 */
public class SafeUpdateSecretPass1Activity extends BaseActivity {
	
	private static final String TAG=SafeUpdateSecretPass1Activity.class.getSimpleName();
	Handler handler;
	MySharedPreferences sharedPreferences;				//偏好设置
	
	Button backButton;									//返回按钮
	Button submitButton;								//提交按钮
	TextView questionTextView;							//显示密保问题
	TextView phoneTipText;								//显示当前用户手机号
	MyEditText answerEdit;								//密保答案输入框
	MyEditText verifyCodeEdit;							//验证码输入框
	TextView getVerifyCodeButton;						//获取验证码按钮
	TextView errorTipsText;								//错误提示
	TextView errorTipsText2;								//错误提示
	
	/**
	 * Holds the value returned under key 201101 by the SMS request. It stays null until a request
	 * succeeds, and verifyAnswer sends it back to the server together with the typed code.
	 */
	String verifyCode;									//验证码
	/**
	 * Both fields are filled from the intent extras or from the question lookup, and
	 * openPass2Activity forwards them. questionId stays empty when no question is found, and that
	 * keeps the answer field disabled.
	 */
	String question = "";								//密保问题
	String questionId = "";								//密保问题的ID
	
	LinearLayout verifyCodeLayout;						//验证码布局
	
	//广播接收器：监听EditText的文本内容
	BroadcastReceiver textChangeReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The get-code button is enabled only when an answer is typed and its label reads
			// 获取验证码. While the countdown shows "Ns后重发" it stays disabled. Submit needs both the
			// answer and the code to be non-empty.
			if (action.equals("com.unicom.wopay.utils.broadcast.textChange")) {
				//密保答案不为空且获取验证码按钮可用
				if(!TextUtils.isEmpty(answerEdit.getText().toString()) 
						&& "获取验证码".equals(getVerifyCodeButton.getText().toString())){
					getVerifyCodeButton.setEnabled(true);
				}else{
					getVerifyCodeButton.setEnabled(false);
				}
				//验证码和密保答案都不为空
				if(!TextUtils.isEmpty(verifyCodeEdit.getText().toString()) 
						&& !TextUtils.isEmpty(answerEdit.getText().toString())){
					submitButton.setEnabled(true);
				}else{
					submitButton.setEnabled(false);
				}
			}
		}
	};
	
	//验证码倒计时显示
	CountDownTimer countDownTimer=null;
	/**
	 * Posted through handler only after a non-empty code arrives. It unlocks the code field, locks
	 * the resend button and starts a timer of 60*2*1000 + 1 = 120001 ms that ticks every 1000 ms.
	 */
	Runnable countDownRunnable=new Runnable() {
		
		@Override
		public void run() {
			verifyCodeEdit.setEnabled(true);
			getVerifyCodeButton.setEnabled(false);
			countDownTimer = new CountDownTimer(60*2*1000 + 1, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					// Integer division drops the remainder: 120001/1000 gives 120 and 59999/1000
					// gives 59, so the label counts down in whole seconds.
					getVerifyCodeButton.setText(millisUntilFinished/1000+"s后重发");
				}

				@Override
				public void onFinish() {
					// Restoring the label 获取验证码 lets the text-change receiver's label check enable
					// the button again. The code field is cleared and locked only if no code was
					// ever stored. Setting the timer to null lets the next run create a fresh one.
					getVerifyCodeButton.setEnabled(true);
					getVerifyCodeButton.setText("获取验证码");
					if(TextUtils.isEmpty(verifyCode)){
						verifyCodeEdit.setEnabled(false);
						verifyCodeEdit.setText("");
					 }
					updatePhoneTip();
					countDownTimer=null;
				}
			}.start();
		}
	};
	
	/**
	 * 提示错误
	 * @param tips
	 */
	private void showErrorTips(String tips){
		// An empty string both clears and hides the second error line, and onClick passes one
		// before each submit.
		errorTipsText2.setText(tips);
		if(TextUtils.isEmpty(tips)){
			errorTipsText2.setVisibility(View.GONE);
		}else{
			errorTipsText2.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The title is always shown. questionId is updated and the answer field is enabled only for a
	 * non-empty Id, so a call with an empty Id shows a message in the question slot and leaves the
	 * answer locked.
	 */
	private void showQuestion(String Id,String title){
		questionTextView.setText(title);
		question = title;
		if(!TextUtils.isEmpty(Id)){
			MyLog.e(TAG,"enable...................");
			questionId = Id;
			answerEdit.setEnabled(true);
		}
	}
	
	/***
	 * 更新提示语
	 */
	private void updatePhoneTip(){
		
		String mobile = sharedPreferences.getUserInfo().getMobile();
		// Needs a stored mobile of at least 7 characters, otherwise substring throws. It keeps the
		// first three characters and everything from index 7, so an 11-character number shows 3
		// characters, four asterisks, then its last 4. It runs at start-up and again when the
		// countdown ends, which also resets the colour to black.
		mobile = mobile.substring(0, 3) + "****" + mobile.substring(7);
		String temp = "请输入" + mobile + "的短信验证码";
		phoneTipText.setText(temp);
		phoneTipText.setTextColor(Color.BLACK);
	}
	
	/**
	 * 请求网络，获取短信验证码
	 */
	private void sendVerifyCode(){
		// Asks for an SMS code for the stored mobile, with the fixed argument "999". On resultcode
		// "0", the first result row must carry a non-empty value under key 201101, which is stored
		// before the countdown is posted. Any other outcome only shows an error, and the button
		// state does not change.
		showLoadingDialog();

		String url = RequestUrlBuild.getUrl_YZ11(SafeUpdateSecretPass1Activity.this);
		
		String xml = RequestXmlBuild.getXML_YZ11(SafeUpdateSecretPass1Activity.this, sharedPreferences.getUserInfo().getMobile(), "999");
			
		XMLHttpClient xmlHttpClient = new XMLHttpClient(SafeUpdateSecretPass1Activity.this, Request.Method.POST, url, xml,
				new Response.Listener<XmlPullParser>(){
					@Override
					public void onResponse(XmlPullParser response) {
							closeLoadingDialog();
							ResponceXmlBean responceXmlBean = ResponceXmlAnalyze
									.analyzeXml(response);
							if (null == responceXmlBean) {
								showErrorTips("服务器无响应.");
							} else if (!TextUtils.isEmpty(responceXmlBean
									.getResultcode())
									&& responceXmlBean.getResultcode().equals("0")) {
								
								if (null != responceXmlBean.getResults()
										&& responceXmlBean.getResults().size() > 0) {

									HashMap<String, String> hashMap = responceXmlBean
											.getResults().get(0);

									String code ="";
									if (hashMap.containsKey("201101")) {
										code = hashMap.get("201101");
									}
									if ( !TextUtils.isEmpty(code)) {
										verifyCode = code;
										// The handler was created in onCreate, so the runnable
										// runs on that thread's looper.
										handler.post(countDownRunnable);//开始倒计时
									}else{
										showErrorTips("验证码获取失败.");
									}
								} else {
									
									String reason = "系统未返回数据";
									if (!TextUtils.isEmpty(responceXmlBean
											.getReason()))
										reason = responceXmlBean.getReason();
									showErrorTips(reason);
									return;
								}
							} else {
								// A missing or non-zero resultcode ends up here. The server's
								// reason replaces the default text when it is present.
								String reason = "系统错误";
								if (!TextUtils.isEmpty(responceXmlBean
										.getReason()))
									reason = responceXmlBean.getReason();
								showErrorTips(reason);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							closeLoadingDialog();
							// The simple name of the VolleyError subclass is the key into
							// HttpState's message map, so each error type looks up its own toast
							// text.
							String state = volleyError.getClass().getSimpleName();
							String errorMsg = HttpState.getHttpStateMap().get(state);
							MyLog.e(TAG, "state:"+state+"===errorMsg:"+errorMsg);
							showToast(errorMsg);
						}
					});
			MyApplication.getInstance().addToRequestQueue(xmlHttpClient, TAG);
	}
	
	/**
	 * 请求网络，得到密保问题
	 */
	private void loadSecurityQuestion(){
		// Runs only when no id extra was supplied. The first result row must have non-empty values
		// under keys 201102 and 201104. If either is missing, showQuestion gets an empty id, so
		// the answer field stays disabled, and through the receiver so do the code and submit
		// buttons.
		showLoadingDialog();
		
		String url = RequestUrlBuild.getUrl_CX03(SafeUpdateSecretPass1Activity.this);
		String xml = RequestXmlBuild.getXML_CX03(SafeUpdateSecretPass1Activity.this, "2", sharedPreferences.getMobile());
		XMLHttpClient xmlHttpClient = new XMLHttpClient(
				SafeUpdateSecretPass1Activity.this, Request.Method.POST, url, xml,
				new Response.Listener<XmlPullParser>() {
					@Override
					public void onResponse(XmlPullParser response) {
						closeLoadingDialog();
						ResponceXmlBean responceXmlBean = ResponceXmlAnalyze.analyzeXml(response);
						if (null == responceXmlBean) {
							showErrorTips("系统错误.");
						} else if (!TextUtils.isEmpty(responceXmlBean
								.getResultcode())
								&& responceXmlBean.getResultcode().equals("0")) {
							
							if (null != responceXmlBean.getResults()
									&& responceXmlBean.getResults().size() > 0) {

								HashMap<String, String> hashMap = responceXmlBean
										.getResults().get(0);

								String title ="";
								if (hashMap.containsKey("201102")) { // 密保问题内容
									title = hashMap.get("201102");
								}
								String no = "";
								if (hashMap.containsKey("201104")) { // 密保问题的编号
									no = hashMap.get("201104");
								}
								if (TextUtils.isEmpty(title) || TextUtils.isEmpty(no)) {
									showQuestion("", "您没有设置密保问题，请联系人工客服555-0100进行处理");
									return;
								}
								question=title;
								questionId=no;
								showQuestion(questionId,question);
							} else {
								String reason = "系统未返回数据";
								if (!TextUtils.isEmpty(responceXmlBean
										.getReason()))
									reason = responceXmlBean.getReason();
								showErrorTips(reason);
							}
						} else {
							String reason = "系统错误";
							if (!TextUtils.isEmpty(responceXmlBean
									.getReason()))
								reason = responceXmlBean.getReason();
							showErrorTips(reason);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						closeLoadingDialog();
						String state = volleyError.getClass().getSimpleName();
						String errorMsg = HttpState.getHttpStateMap().get(state);
						showToast(errorMsg);
					}
				});
		MyApplication.getInstance().addToRequestQueue(xmlHttpClient, TAG);
	}
	
	/**
	 * 验证密保答案和短信验证码
	 */
	private void verifyAnswer(){
		// The checks run in order: empty answer, empty code, then connectivity. Each one stops
		// with a toast before any loading dialog appears.
		if(TextUtils.isEmpty(answerEdit.getText().toString())){
			showToast("请输入密保答案.");
			return;
		}else if(TextUtils.isEmpty(verifyCodeEdit.getText().toString())){
			showToast("请输入验证码.");
			return;
		}
		
		//没有网络
		if (!AndroidTools.isNetworkConnected(SafeUpdateSecretPass1Activity.this)) {
			showToast(getString(R.string.wopay_comm_network_not_connected));
			return;
		}
		
		showLoadingDialog();
		
		String answer = answerEdit.getText().toString();
		
		// Only the Md5 result of the answer is sent. The typed code goes with spaces removed, next
		// to the verifyCode stored by the last SMS request.
		String seqNo = Encode.Md5(answer, false);
		String url = RequestUrlBuild.getUrl_MM05(SafeUpdateSecretPass1Activity.this);
		String xml = RequestXmlBuild.getXML_MM05(SafeUpdateSecretPass1Activity.this, "0",
				sharedPreferences.getMobile(), questionId, seqNo, verifyCodeEdit.getText().toString().replace(" ", ""), verifyCode);
		XMLHttpClient xmlHttpClient = new XMLHttpClient(SafeUpdateSecretPass1Activity.this,
				Request.Method.POST, url, xml,
				new Response.Listener<XmlPullParser>() {
					@Override
					public void onResponse(XmlPullParser response) {
						closeLoadingDialog();
						ResponceXmlBean responceXmlBean = ResponceXmlAnalyze.analyzeXml(response);
						if (null == responceXmlBean) {
							showErrorTips("系统错误.");
						} else if (!TextUtils.isEmpty(responceXmlBean
								.getResultcode())
								&& responceXmlBean.getResultcode().equals("0")) {
							
							// Only resultcode "0" moves on to step two. Every branch closes the
							// loading dialog first.
							openPass2Activity();
						} else {
							String reason = "系统错误";
							if (!TextUtils.isEmpty(responceXmlBean
									.getReason()))
								reason = responceXmlBean.getReason();;
							showErrorTips(reason);
							return;
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						closeLoadingDialog();
						String state = volleyError.getClass().getSimpleName();
						String errorMsg = HttpState.getHttpStateMap().get(state);
						showToast(errorMsg);
					}
				});
		MyApplication.getInstance().addToRequestQueue(xmlHttpClient, TAG);
	}
	
	/**
	 * 跳转至第二步密保页面
	 */
	private void openPass2Activity(){
		Intent intent = new Intent(this,SafeUpdateSecretPass2Activity.class);
		// Step two reads the extras answer, questionNum and question. The answer is passed as
		// typed, and step two hashes it again for its own request. finish() removes this step, so
		// going back from step two does not land here.
		intent.putExtra("answer", answerEdit.getText().toString());
		MyLog.e(TAG,"old question no == "+questionId);
		intent.putExtra("questionNum", questionId);
		intent.putExtra("question", question);
		startActivity(intent);
		finish();
	}
	
	private void registerTextChangeReceiver() {
		MyLog.e(TAG, "registerBroadcastReciver");
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.unicom.wopay.utils.broadcast.textChange");//EditText文本监听
		registerReceiver(textChangeReceiver, intentFilter);
	}
	
	private void unregisterTextChangeReceiver(){
		MyLog.e(TAG, "unRegisterBroadcastReciver");
		try {
			// The empty catch absorbs the exception that unregisterReceiver throws for a receiver
			// that is not registered, so onDestroy can call this without checking first.
			unregisterReceiver(textChangeReceiver);
		}catch (Exception e) {
		}
	}
	
	@Override
	public void onClick(View v) {
		// The keyboard is hidden on every click. Clicks for which isFastDoubleClick returns true
		// are then dropped before any branch runs.
		AndroidTools.keyBoxGone(SafeUpdateSecretPass1Activity.this, v);
		if(!ContinuationClickUtils.isFastDoubleClick()){
		if(v.getId() == R.id.backBtn){
			finish();
		}else if(v.getId() == R.id.getVifiryCodeBtn){
			sendVerifyCode();
		}  else if(v.getId() == R.id.submitBtn) {
			// Clearing the old error first means only a failure from this submit is shown.
			showErrorTips("");
			verifyAnswer();
		}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.wopay_account_safe_update_secret_pass_1);
		super.onCreate(savedInstanceState);
		// sharedPreferences must exist before updatePhoneTip below, which reads the stored mobile
		// through it.
		sharedPreferences = new MySharedPreferences(this);
		handler = new Handler();
		
		backButton = (Button) findViewById(R.id.backBtn);
		questionTextView = (TextView) findViewById(R.id.questionTv);
		answerEdit = (MyEditText) findViewById(R.id.answerEdt);
		// The answer field starts locked, and only showQuestion with a non-empty id unlocks it.
		answerEdit.setEnabled(false);
		phoneTipText = (TextView) findViewById(R.id.phonetip_tv);
		
		updatePhoneTip();//设置手机号提示
		errorTipsText = (TextView) findViewById(R.id.errorTipsTV);
		errorTipsText2 = (TextView) findViewById(R.id.errorTipsTV2);
		submitButton = (Button) findViewById(R.id.submitBtn);
		verifyCodeLayout = (LinearLayout) findViewById(R.id.vifiryCodeLay);
		verifyCodeEdit = (MyEditText) findViewById(R.id.vifiryCodeEdt);
		verifyCodeEdit.setRule(10);
		verifyCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		getVerifyCodeButton = (TextView) findViewById(R.id.getVifiryCodeBtn);
		getVerifyCodeButton.setOnClickListener(this);
		// The button starts disabled, and the text-change receiver enables it once an answer is
		// typed.
		getVerifyCodeButton.setEnabled(false);
		
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		
		// The receiver is registered before the network check, so onDestroy always has a receiver
		// to remove, even after the early return.
		registerTextChangeReceiver();
		
		// Without a connection the question is never loaded, and the answer field stays disabled
		// for as long as this screen is open.
		if (!AndroidTools.isNetworkConnected(SafeUpdateSecretPass1Activity.this)) {
			showToast(getString(R.string.wopay_comm_network_not_connected));
			return;
		}
		
		// An id extra from the caller skips the CX03 lookup, and the content extra becomes the
		// question shown.
		if (getIntent().hasExtra("id")) {
			MyLog.e(TAG,"id=="+ getIntent().getStringExtra("id") +"||content=="+getIntent().getStringExtra("content"));
			questionId = getIntent().getStringExtra("id");
			question = getIntent().getStringExtra("content");
			showQuestion(getIntent().getStringExtra("id"),getIntent().getStringExtra("content"));
		}else{
			loadSecurityQuestion();
		}
	}
	
	@Override
	protected void onDestroy() {
		MyLog.e(TAG, "onDestroy");
		// The receiver registered in onCreate is removed here, at the matching end of the
		// lifecycle.
		unregisterTextChangeReceiver();
		closeLoadingDialog();
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		MyLog.e(TAG, "onPause");
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		MyLog.e(TAG, "onResume");
		super.onResume();
	}
	
	@Override
	public void onStart() {
		MyLog.e(TAG, "onStart");
		super.onStart();
	}

	@Override
	public void onStop() {
		MyLog.e(TAG, "onStop");
		super.onStop();
	}
}
