/*
 * Shows the plugin account-opening screen: the masked mobile number, an SMS code field and an
 * agreement box. onCreate reads the intent extras, which also stores the external user id in
 * preferences, then builds the views and registers the text-change receiver. The get-code button
 * sends a YZ07 request; on success the returned index is kept and a 120-second countdown locks the
 * button. Submit forwards the code index, the typed code and the number to
 * PluginRegister1Activity, and is enabled only while the code has six characters and the box is
 * checked.
 */
package com.unicom.wopay.account.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 *=========================================<br>
 * 插件开户界面
 *=========================================
 */
public class PluginRegActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {


	private static final String LOG_TAG = PluginRegActivity.class.getSimpleName();

	private String mobileNum;
	private String externalUserId;
	private String userId;
	private String maskedMobile;

	// 页面元素
	private TextView mobileText; 	// 手机号码
	private CheckBox agreeCheckBox;
	private Button submitButton;
	private MyEditText codeEdit;		// 短信验证码
	private Button getCodeButton;

	/**
	 * Stays empty until a YZ07 request succeeds; submit passes it on under "virifyCodeIndex" even
	 * while it is empty.
	 */
	private String verifyCodeIndex = "";
	
	/**
	 * Created while the activity is built on the main thread, so posted runnables such as
	 * startCountdown run there too.
	 */
	private Handler handler = new Handler();

	private void initViews() {
		initTitleBar(R.string.wopay_account_plugin_kt_title);
		mobileText = (TextView) findViewById(R.id.wopay_account_plugin_reg_mobile_tv);
		mobileText.setText(maskedMobile);
		agreeCheckBox = (CheckBox)findViewById(R.id.wopay_account_plugin_reg_checkb);
		submitButton = (Button)findViewById(R.id.wopay_account_plugin_reg_submitBtn);
		codeEdit = (MyEditText) findViewById(R.id.wopay_account_plugin_reg_msgPassEdt);
		codeEdit.setRule(10);
		codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

		getCodeButton = (Button)findViewById(R.id.wopay_account_plugin_reg_getVifiryCodeBtn);
		getCodeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		agreeCheckBox.setOnCheckedChangeListener(this);

	}

	private void readIntentExtras() {
		// getExtras returns null when the intent carries no extras, in which case these calls
		// throw.
		mobileNum = getIntent().getExtras().getString("mobileNum");
		externalUserId = getIntent().getExtras().getString("exUserId");
		// The external id is saved to preferences as soon as the screen opens, before any request
		// is made.
		mPrefs.setExUserId(externalUserId);
		userId = getIntent().getExtras().getString("userId");
		maskedMobile = RegExpValidatorUtils.getRuleText(mobileNum);
	}

	private void registerTextReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.unicom.wopay.utils.broadcast.textChange");
		registerReceiver(textChangeReceiver, intentFilter);
	}

	private void unregisterTextReceiver() {
		unregisterReceiver(textChangeReceiver);
	}

	/**
	 * 获取短信验证码。<br>
	 * 调用接口YZ07
	 */
	private void requestVerifyCode() {

		// Spaces are stripped before validation, so a number shown as "186 1234 5678" is checked
		// as eleven digits.
		if (TextUtils.isEmpty(mobileNum)) {
			showToast("请输入手机号");
			return;
		} else if (!RegExpValidatorUtils.IsMobile(mobileNum.replace(" ", ""))) {
			showToast("请输入正确的手机号");
			return;
		}
		
		// A stored user state of "0" sends type "jh"; any other value, including null, sends "zc".
		String verifyType = "0".equals(mPrefs.getUserState())?"jh":"zc";

		// No loading dialog or request is started without a network connection.
		if (!AndroidTools.isNetworkConnected(this)) {
			showToast(getString(R.string.wopay_comm_network_not_connected));
		} else {
			showLoadingDialog();
			String url = RequestUrlBuild.getUrl_YZ07(this);
			String requestXml = RequestXmlBuild.getXML_YZ07(this, mobileNum,verifyType);

			XMLHttpClient xmlRequest = new XMLHttpClient(this, Request.Method.POST, url, requestXml, 
					new Response.Listener<Object>() {

				public void parseResponse(XmlPullParser response) {

					// The dialog is closed first, so every branch below leaves it dismissed.
					closeLoadingDialog();

					ResponceXmlBean responceXmlBean = ResponceXmlAnalyze.analyzeXml(response);
					if (responceXmlBean == null) {
						showToast("服务器无响应");
						return;
					} else {
						if (!TextUtils.isEmpty(responceXmlBean.getResultcode()) && responceXmlBean.getResultcode().equals("0")) {

							if (responceXmlBean.getResults() != null && responceXmlBean.getResults().size() > 0) {

								HashMap<String, String> result = responceXmlBean.getResults().get(0);
								String index = "";
								String wotelnum = "";
								if (result.containsKey("201101")) {
									index = result.get("201101");
								}
								if (result.containsKey("201102")) {
									wotelnum = result.get("201102");
								}
								// Without a returned index the countdown is not started and
								// verifyCodeIndex keeps its previous value.
								if (TextUtils.isEmpty(index)) {
									showToast("验证码获取失败");
								} else {
									verifyCodeIndex = index;
									handler.post(startCountdown); // 开始120秒倒计时
								}
							} else {
								String resultMessage = responceXmlBean.getReason();
								if (TextUtils.isEmpty(resultMessage)) {
									resultMessage = "系统未返回数据";
								}
								showToast(resultMessage);
							}
						} else {
							String resultMessage = responceXmlBean.getReason();
							if (TextUtils.isEmpty(resultMessage)) {
								resultMessage = "系统错误";
							}
							showToast(resultMessage);
						}
					}
				}

				public void onResponse(Object response) {
					parseResponse((XmlPullParser) response);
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

			(MyApplication.getInstance()).addToRequestQueue(xmlRequest, LOG_TAG);
		}

	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if(view.getId() == R.id.wopay_account_plugin_reg_submitBtn){

			// No code check happens here; the button is only enabled by the six-character rule and
			// the agreement box.
			Intent intent = new Intent(this, PluginRegister1Activity.class);            //开户
			intent.putExtra("virifyCodeIndex", verifyCodeIndex);
			intent.putExtra("authCode", codeEdit.getText().toString()); //将验证码传递给开户界面
			intent.putExtra("mobileNum", mobileNum);                    //手机号码
			goActivity(intent);

		}else if(view.getId() == R.id.wopay_account_plugin_reg_getVifiryCodeBtn){
			requestVerifyCode();
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		setContentView(R.layout.wopay_account_plugin_reg);

		MyApplication.instance.addTaggedActivity(this, "all");
		
		readIntentExtras();

		initViews();
		
		registerTextReceiver();
	}

	@Override
	protected void onDestroy() {
		unregisterTextReceiver();
		super.onDestroy();
	}

	private BroadcastReceiver textChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.unicom.wopay.utils.broadcast.textChange".equals(intent.getAction())) {
				// Spaces are removed before counting, so "123 456" counts as six characters and
				// enables submit when the box is ticked.
				if (codeEdit.getText().toString().replace(" ", "").length() == 6 && agreeCheckBox.isChecked()) {
					submitButton.setEnabled(true);
				} else {
					submitButton.setEnabled(false);
				}
			}
		}
	};

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked && codeEdit.getText().toString().replace(" ", "").length() == 6) {
			submitButton.setEnabled(true);
		} else {
			submitButton.setEnabled(false);
		}
	}

	//倒计时
	CountDownTimer countDownTimer = null;
	Runnable startCountdown = new Runnable() {

		@Override
		public void run() {
			// The code field is enabled and the get-code button locked for the whole countdown.
			codeEdit.setEnabled(true);
			getCodeButton.setEnabled(false);
			// 120001 ms makes the first tick show 120001 / 1000 = 120 seconds rather than 119,
			// then one tick per second.
			countDownTimer = new CountDownTimer(120001, 1000) {
				public void onFinish() {
					getCodeButton.setEnabled(true);
					getCodeButton.setText("获取验证码");
					// If no index was ever kept, the code field is disabled and cleared so a code
					// cannot be submitted without one.
					if (TextUtils.isEmpty(verifyCodeIndex)) {
						codeEdit.setEnabled(false);
						codeEdit.setText("");
					}
					countDownTimer = null;
				}

				public void onTick(long millisUntilFinished) {
					getCodeButton.setText(millisUntilFinished / 1000 + "秒后重新获取");
				}

			}.start();
		}
	};

}
