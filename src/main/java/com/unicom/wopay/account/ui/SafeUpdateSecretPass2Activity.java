/*
 * Runs the second step of changing the security question: it shows the old question number and
 * text passed on from step one and submits a new answer. The old answer, questionNum and question
 * arrive as intent extras. questionId is set to questionNum at start-up and again whenever the
 * question button is pressed. A broadcast receiver enables submit only while the answer field has
 * text. submitNewAnswer checks the text, sends Md5 hashes of the old and new answers in an MM07
 * request, and on resultcode "0" sends a success broadcast and closes.
 */
package com.unicom.wopay.account.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import com.unicom.wopay.utils.aes.Encode;
import com.unicom.wopay.utils.broadcast.MyBroadcast;
import com.unicom.wopay.utils.diy.MyEditText;
import com.unicom.wopay.utils.net.HttpState;
import com.unicom.wopay.utils.net.RequestUrlBuild;
import com.unicom.wopay.utils.net.RequestXmlBuild;
import com.unicom.wopay.utils.net.ResponceXmlAnalyze;
import com.unicom.wopay.utils.net.ResponceXmlBean;
import com.unicom.wopay.utils.net.XMLHttpClient;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * 修改密保问题页第二步<br>
 * 		1、显示旧的密保问题<br>
 * 		2、输入新的密保答案，提交<br>
 * 		3、修改成功，提示成功并关闭页面<br>
 * 		4、修改失败，提示错误信息<br>
 */
public class SafeUpdateSecretPass2Activity extends BaseActivity {
	
	private static final String TAG=SafeUpdateSecretPass2Activity.class.getSimpleName();
	Handler handler;
	MySharedPreferences sharedPreferences;
	ArrayList<Object> choices;//密保问题选项
	/**
	 * Plain text of the old answer from step one's extra, hashed only at submit time.
	 */
	String answer;//旧的密保答案
	/**
	 * Old question number from step one, which resetQuestionId copies into questionId.
	 */
	String questionNum;//密保问题的序号
	String question;//密保问题
	
	Button backButton;//返回按钮
	Button submitButton;//提交按钮
	Button questionButton;//密保问题选择按钮
	MyEditText answerEdit;//新密保答案输入框
	TextView smsTipsText;//短信提示文本框
	TextView errorTipsText;//错误提示文本框
	TextView oldQuestionIdText,oldQuestionText;
	String questionId;//密保问题的序号
	
	//广播接收器：监听EditText的文本内容,监听密保问题选择
	BroadcastReceiver textChangeReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Both registered actions are handled the same way, so submit is enabled exactly when
			// the answer field has text.
			String action = intent.getAction();
					//密保答案不为空
					if(!TextUtils.isEmpty(answerEdit.getText().toString())){
						submitButton.setEnabled(true);
					}else{
						submitButton.setEnabled(false);
					}
				}
	};
	
	/**
	 * 显示错误提示
	 * @param tips
	 */
	private void showErrorTips(String tips){
		// An empty string clears and hides the error line, and onClick passes one before each
		// submit.
		errorTipsText.setText(tips);
		if(TextUtils.isEmpty(tips)){
			errorTipsText.setVisibility(View.GONE);
		}else{
			errorTipsText.setVisibility(View.VISIBLE);
		}
	}
	
	/***
	 * 将密保问题的ID设为旧密保问题的序号
	 * @param resetId
	 */
	private void resetQuestionId(boolean resetId){
		 // Whatever the flag, every call copies questionNum into questionId.
		 questionId=questionNum;
	}
	
	/**
	 * 请求网络，更改密保
	 */
	private void submitNewAnswer(){
		// The checks run in order: empty, then a length outside 2–24, then any space. For example,
		// "a" fails the length check, "a b" passes the length check but fails on the space, and a
		// 25-character answer is rejected before the space check is reached.
		if(TextUtils.isEmpty(answerEdit.getText().toString())){
			showErrorTips("请输入新密保答案.");
			return;
		}else if(answerEdit.getText().toString().length()<2 || answerEdit.getText().toString().length()>24){
			showErrorTips("2-24位，太长太短不好哦");
			return;
		}
		if (answerEdit.getText().toString().indexOf(" ") != -1) {
			showErrorTips("不能用空格呦");
			return;
		}
		showLoadingDialog();
		
		// Both answers go out as Encode.Md5 hashes. The old one comes from step one's extra, and
		// the new one from the field.
		String oldSeqNo = Encode.Md5(answer, false);
		String newSeqNo = Encode.Md5(answerEdit.getText().toString(), false);
		String q1="",q2="";
		
			// resetQuestionId is the only code that writes questionId, so q1 and q2 carry the same
			// number here.
			q1=questionNum;//旧密保问题序号
			q2=questionId;//密保问题序号
		
		String url = RequestUrlBuild.getUrl_MM07(SafeUpdateSecretPass2Activity.this);
		// The arguments run: fixed "0", stored mobile, old number, old hash, new number, new hash,
		// then two empty strings.
		String xml = RequestXmlBuild.getXML_MM07(SafeUpdateSecretPass2Activity.this, "0",
				sharedPreferences.getMobile(),q1,oldSeqNo,q2,newSeqNo,"","");
		XMLHttpClient xmlHttpClient = new XMLHttpClient(SafeUpdateSecretPass2Activity.this,
				Request.Method.POST, url, xml,
				new Response.Listener<XmlPullParser>() {
					@Override
					public void onResponse(XmlPullParser response) {
						closeLoadingDialog();
						ResponceXmlBean responceXmlBean = ResponceXmlAnalyze.analyzeXml(response);
						if (null == responceXmlBean) {
							showErrorTips("服务器无响应.");
						} else if (!TextUtils.isEmpty(responceXmlBean
								.getResultcode())
								&& responceXmlBean.getResultcode().equals("0")) {
							// On success, a toast is shown and the security-change broadcast from
							// MyBroadcast goes out before this screen finishes.
							showToast("密保问题修改成功.");
							MyBroadcast.sendSecurityPassSuccessBroadcast(SafeUpdateSecretPass2Activity.this); //发送安全信息修改成功广播
							finish();

						} else {
							String reason = "系统错误";
							if (!TextUtils.isEmpty(responceXmlBean
									.getReason()))
								reason = responceXmlBean.getReason();
							showErrorTips(reason);
							return;
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						closeLoadingDialog();
						// The simple name of the error class is the key into HttpState's message
						// map for the toast text.
						String state = volleyError.getClass().getSimpleName();
						String errorMsg = HttpState.getHttpStateMap().get(state);
						MyLog.e(TAG, "state:"+state+"===errorMsg:"+errorMsg);
						showToast(errorMsg);
					}
				});
		MyApplication.getInstance().addToRequestQueue(xmlHttpClient, TAG);
	}
	
	private void registerReceivers() {
		MyLog.e(TAG, "registerBroadcastReciver");
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.unicom.wopay.utils.broadcast.textChange");
		// questionChoice is registered next to textChange, and the same receiver handles both.
		intentFilter.addAction("com.unicom.wopay.utils.broadcast.questionChoice");
		registerReceiver(textChangeReceiver, intentFilter);
	}
	
	private void unregisterReceivers() {
		MyLog.e(TAG, "unRegisterBroadcastReciver");
		try {
			// The empty catch absorbs the exception for a receiver that is not registered, so
			// onDestroy can call this without checking first.
			unregisterReceiver(textChangeReceiver);
		}catch (Exception e) {
		}
	}
	
	@Override
	public void onClick(View v) {
		AndroidTools.keyBoxGone(SafeUpdateSecretPass2Activity.this, v);
	   // Back works offline, but every other button first needs a connection. Without one, neither
	   // the question reset nor the submit runs.
	   if(!ContinuationClickUtils.isFastDoubleClick()){
		if(v.getId() == R.id.backBtn){
			finish();
		} else{
			//没有网络
			if (!AndroidTools.isNetworkConnected(SafeUpdateSecretPass2Activity.this)) {
				showToast(getString(R.string.wopay_comm_network_not_connected));
				return;
			}	
			if(v.getId() == R.id.questionBtn){
				resetQuestionId(true);//重置密保问题
			}
			if(v.getId() == R.id.submitBtn){
				showErrorTips("");//重置错误提示
				submitNewAnswer();//提交新密保信息
			}
		}
	   }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.wopay_account_safe_update_secret_pass_2);
		super.onCreate(savedInstanceState);
		sharedPreferences = new MySharedPreferences(this);
		handler = new Handler();
		
		choices = new ArrayList<Object>();
		
		// getExtras() is used without a null check, so this screen must be started with the extras
		// that step one puts in.
		Bundle b = getIntent().getExtras();
		answer = b.getString("answer");
		questionNum = b.getString("questionNum");
		question = b.getString("question");
		MyLog.e("security_question","old id=="+questionNum);
		backButton = (Button) findViewById(R.id.backBtn);
		questionButton = (Button) findViewById(R.id.questionBtn);
		answerEdit = (MyEditText) findViewById(R.id.answerEdt);
		smsTipsText = (TextView) findViewById(R.id.smsTipsTV);
		errorTipsText = (TextView) findViewById(R.id.errorTipsTV);
		submitButton = (Button) findViewById(R.id.submitBtn);
		oldQuestionIdText = (TextView) findViewById(R.id.old_question_id_tv);
		// The old number and text are shown exactly as received from step one.
		oldQuestionIdText.setText(questionNum);
		oldQuestionText = (TextView) findViewById(R.id.old_question_tv);
		oldQuestionText.setText(question);
		
		backButton.setOnClickListener(this);
		questionButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		
		registerReceivers();
		// questionId is set before any click, so a submit without pressing the question button
		// still sends a number.
		resetQuestionId(false);
	}
	
	@Override
	protected void onDestroy() {
		MyLog.e(TAG, "onDestroy");
		unregisterReceivers();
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
