/*
 * Verifies the user with an SMS code sent to the mobile number stored in preferences, and opens
 * CouponNormalActivity once the server accepts it. Tapping the get-code button posts a request for
 * a code. A result code of "0" sets codeRequested and starts a two-minute resend countdown on the
 * main thread. A broadcast receiver, registered in initView and unregistered in onDestroy,
 * re-evaluates which buttons are enabled whenever it hears the text-change action. Tapping next
 * checks that the field is not empty, then submits the code with spaces stripped.
 */
package com.unicom.wopay.coupons.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.RegExpValidatorUtils;
import com.unicom.wopay.utils.diy.MyEditText;
import com.unicom.wopay.utils.net.HttpState;
import com.unicom.wopay.utils.net.RequestUrlBuild;
import com.unicom.wopay.utils.net.RequestXmlBuild;
import com.unicom.wopay.utils.net.ResponceXmlAnalyze;
import com.unicom.wopay.utils.net.ResponceXmlBean;
import com.unicom.wopay.utils.net.XMLHttpClient;

import org.xmlpull.v1.XmlPullParser;

public class CouponSensitizeActivity extends BaseActivity implements View.OnClickListener{

	private Button getCodeButton;
	private Button nextButton;
	private MyEditText verifyCodeEdit;
	private TextView mobileNumView;
	private Handler handler;
	private String verifyCode;
	private String mobileNumber;
	private static final String TAG = null;
	/**
	 * True from a successful code request until the countdown finishes; the text-change receiver
	 * reads it to keep the get-code button disabled during that window.
	 */
	private boolean codeRequested;

	@Override
	@SuppressLint("ClickableViewAccessibility")
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.wopay_coupon_sensitizenum);
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		handler = new Handler();
		initTitleBar(R.string.wopay_coupon_sensitize_title);
		mobileNumber = mPrefs.getUserInfo().getMobile();
		mobileNumView = (TextView)findViewById(R.id.wopay_coupon_mobileNum);
		// Splits the formatted number on spaces and shows only the first and third groups, masking
		// the middle one, so getRuleText must return at least three space-separated groups or
		// array[2] throws.
		String[] array = RegExpValidatorUtils.getRuleText(mobileNumber).split(" ");
		mobileNumView.setText("请输入"+array[0] + " **** " + array[2]+"的短信验证码");
		verifyCodeEdit = (MyEditText)findViewById(R.id.wopay_coupon_vifiryCodeEdt);
		// Keeps the prompt consistent with the user's field by reusing the same formatted number.
		verifyCodeEdit.setRule(10);
		verifyCodeEdit.setBackgroudLine(true, "#EDEDED");
		getCodeButton = (Button)findViewById(R.id.wopay_coupon_getVifiryCodeBtn);
		nextButton = (Button)findViewById(R.id.wopay_coupon_nextBtn);
		getCodeButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		// Registered here and unregistered in onDestroy, so button state tracks typing only while
		// the activity exists.
		registerTextChangeReceiver();

		// Only warns here; the requests check connectivity again themselves before sending.
		if (!AndroidTools.isNetworkConnected(this)) {
			showToast(getString(R.string.wopay_comm_network_not_connected));
		} 
	}

	//验证验证码
	private void validateAndNext(){
		// Only empty input is rejected locally; the six-character rule is enforced by enabling the
		// next button in the receiver.
		if(TextUtils.isEmpty(verifyCodeEdit.getText().toString())){
			showToast("请输入手机验证码");
		}
		else{
			submitVerifyCode();
		}
	}


	private void registerTextChangeReceiver(){
		MyLog.e(TAG, "registerBroadcastReciver");
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.unicom.wopay.utils.broadcast.textChange");
		registerReceiver(textChangeReceiver, intentFilter);
	}
	/**
	 * Swallows any exception from unregistering, such as the IllegalArgumentException Android
	 * throws for a receiver that is not registered.
	 */
	private void unregisterTextChangeReceiver(){
		MyLog.e(TAG, "unRegisterBroadcastReciver");
		try {
			unregisterReceiver(textChangeReceiver);
		} catch (Exception e) {
		}
	}
	CountDownTimer countDownTimer = null;
	/**
	 * Posted through handler so the view changes and the CountDownTimer creation happen on the
	 * main thread after a successful code request.
	 */
	Runnable startCountdownTask = new Runnable() {
		public void run() { 
			verifyCodeEdit.setEnabled(true);
			verifyCodeEdit.requestFocus();
			getCodeButton.setEnabled(false);
			// The extra millisecond makes the first tick read 120001/1000 = 120, so the label
			// starts at "120s后重发" rather than 119, then falls once a second.
			countDownTimer = new CountDownTimer(120000+1, 1000) {
				public void onTick(long millisUntilFinished) {
					getCodeButton.setText(millisUntilFinished/1000+"s后重发");
				}
				// Re-enables resending and clears codeRequested, so the next text-change broadcast
				// enables the get-code button again.
				public void onFinish() {
					getCodeButton.setEnabled(true);
					codeRequested=false;
					getCodeButton.setText("获取验证码");
					if (TextUtils.isEmpty(verifyCode)) {
						verifyCodeEdit.setEnabled(false);
						verifyCodeEdit.setText("");
					}
					countDownTimer = null;
				}
			}.start(); 
		}
	};
	BroadcastReceiver textChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.unicom.wopay.utils.broadcast.textChange")) {

				// While a code request is pending, only the get-code button is forced off; the
				// input field is left as the countdown set it.
				if (!codeRequested) {
					getCodeButton.setEnabled(true);
					verifyCodeEdit.setEnabled(true);
				}else{
					getCodeButton.setEnabled(false);
				}

				// Spaces are stripped before counting, so "123 456" becomes "123456" with length 6
				// and enables next, while five or seven digits disable it.
				if (!TextUtils.isEmpty(verifyCodeEdit.getText().toString())&&
						verifyCodeEdit.getText().toString().replaceAll(" ", "").length()==6) {
					nextButton.setEnabled(true);
				}else{
					nextButton.setEnabled(false);
				}

			}
		}
	};


	private void requestVerifyCode(){
		if (!AndroidTools.isNetworkConnected(this)) {
			showToast(getString(R.string.wopay_comm_network_not_connected));
		} else {

			showLoadingDialog();
			String mobile = mPrefs.getUserInfo().getMobile();
			String user_id = mPrefs.getUserInfo().getUserId();
			String url = RequestUrlBuild.getUrl_DZJ02(this);
			String xml = RequestXmlBuild.getXML_DZJ02(this, mobile, user_id);
			XMLHttpClient xmlRequest=new XMLHttpClient(this, Request.Method.POST, url, xml, 
					new Response.Listener<XmlPullParser>() {

				@Override
				public void onResponse(XmlPullParser response) {
					parseResponse(response);
				}

				// Runs on any parsed reply; a null bean means nothing could be parsed, and a
				// result code other than "0" shows the server's reason, or a generic message if
				// the reason is empty.
				public void parseResponse(XmlPullParser response) {
					closeLoadingDialog();
					ResponceXmlBean xmlBean= ResponceXmlAnalyze.analyzeXml(response);//自己封装的解析类
					if (xmlBean==null) {
						showToast("服务器无响应.");
					} else {
						if (!TextUtils.isEmpty(xmlBean.getResultcode())&&xmlBean.getResultcode().equals("0")) {
							// Set before the countdown is posted, so a text-change broadcast
							// arriving in between already keeps the get-code button disabled.
							codeRequested =true;
							handler.post(startCountdownTask);	
						} else {
							String message = "系统错误";
							if (!TextUtils.isEmpty(xmlBean.getReason())) {
								message = xmlBean.getReason();
							}
							showToast(message);
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					closeLoadingDialog();
					// Volley errors are shown by looking up the error's class simple name in
					// HttpState's map of messages.
					String errorname=error.getClass().getSimpleName();
					String message=HttpState.getHttpStateMap().get(errorname);
					showToast(message);
				}
			});
			MyApplication.getInstance().addToRequestQueue(xmlRequest, TAG);
		}
	}

	private void submitVerifyCode(){
		// 网络不给力处理
		if (!AndroidTools.isNetworkConnected(this)) {
			showToast(getString(R.string.wopay_comm_network_not_connected));
		} else {
			// Spaces are removed so a code typed with separators is sent as bare digits, the same
			// form the receiver counted.
			String SMScode = verifyCodeEdit.getText().toString().replace(" ", "");
			showLoadingDialog();
			String mobile = mPrefs.getUserInfo().getMobile();
			String user_id = mPrefs.getUserNumber();
			String url = RequestUrlBuild.getUrl_DZJ07(this);
			String xml = RequestXmlBuild.getXML_DZJ07(this, mobile, user_id, "2", SMScode);
			XMLHttpClient xmlRequest = new XMLHttpClient(this, Request.Method.POST, url, xml, 
					new Response.Listener<XmlPullParser>() {

				@Override
				public void onResponse(XmlPullParser response) {
					parseResponse(response);
				}

				public void parseResponse(XmlPullParser response) {
					closeLoadingDialog();
					ResponceXmlBean xmlBean = ResponceXmlAnalyze.analyzeXml(response);//自己封装的解析类

					if (xmlBean == null) {
						showToast("服务器无响应.");
					} else {
						if (!TextUtils.isEmpty(xmlBean.getResultcode())&&xmlBean.getResultcode().equals("0")) {

							// 跳转到普通消费券页面
							Intent intent = new Intent(CouponSensitizeActivity.this, CouponNormalActivity.class);
							startActivity(intent);
							// Finishing after starting the coupon page stops the back button from
							// returning to this verification screen.
							finish();
						} else {
							String message = "系统错误";
							if (!TextUtils.isEmpty(xmlBean.getReason())) {
								message = xmlBean.getReason();
							}
							showToast(message);
						}
					}

				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					closeLoadingDialog();
					String errorname=error.getClass().getSimpleName();
					String message=HttpState.getHttpStateMap().get(errorname);
					showToast(message);				
				}
			});
			MyApplication.getInstance().addToRequestQueue(xmlRequest, TAG);
		}
	}


	@Override
	public void onClick(View v) {
		// The base class handles its own clicks first; the ids below then route to request, submit
		// or close.
		super.onClick(v);
		if (v.getId()==R.id.wopay_coupon_getVifiryCodeBtn) {
			requestVerifyCode();
		}else if (v.getId()==R.id.wopay_coupon_nextBtn) {
			validateAndNext();
		}else if (v.getId()==R.id.backBtn) {
			finish();
		}
	}


	@Override
	protected void onDestroy() {

		// Unregistered before super.onDestroy so the receiver cannot fire into views of a
		// destroyed activity.
		unregisterTextChangeReceiver();
		super.onDestroy();
	}
}
