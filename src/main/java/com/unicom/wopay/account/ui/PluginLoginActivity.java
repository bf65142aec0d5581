/*
 * Shows a login screen for a wallet account reached from a plugin, with a masked mobile number and
 * a guarded password field. onCreate reads the intent extras first, because initViews uses the
 * masked number and the type value to pick titles, hints and button text. Submitting either goes
 * straight to bindAndLogin when type is "binded", or first checks the password through the ZHT01
 * JSON call, which keeps agreementId before bindAndLogin runs. bindAndLogin posts a DL04 XML
 * login, copies the reply into a UserInfo and the shared preferences, and onLoginSuccess then
 * reports agreementId through BindEvents.callback and closes the screen. The submit button is
 * enabled only while the agreement box is checked and the password is not empty, and this is
 * re-checked both on checkbox changes and on text-change broadcasts.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.ltzf.passguard.LTPassGuardEdit;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.unicom.wopay.R;
import com.unicom.wopay.account.model.UserInfo;
import com.unicom.wopay.bind.BindEvents;
import com.unicom.wopay.bind.bean.BindInfo;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.RegExpValidatorUtils;
import com.unicom.wopay.utils.Tools;
import com.unicom.wopay.utils.bean.JSONModel;
import com.unicom.wopay.utils.diy.MyStrengEditText;
import com.unicom.wopay.utils.net.HttpState;
import com.unicom.wopay.utils.net.JsonHttpClient;
import com.unicom.wopay.utils.net.JsonResponseInterface;
import com.unicom.wopay.utils.net.RequestUrlBuild;
import com.unicom.wopay.utils.net.RequestXmlBuild;
import com.unicom.wopay.utils.net.ResponceXmlAnalyze;
import com.unicom.wopay.utils.net.ResponceXmlBean;
import com.unicom.wopay.utils.net.XMLHttpClient;

import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 *=========================================<br>
 * 插件登录界面
 *=========================================
 */
public class PluginLoginActivity extends BaseActivity implements android.view.View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Used both as the log tag and as the request tag for the DL04 request queued on the
	 * application queue.
	 */
	protected static final String LOG_TAG = PluginLoginActivity.class.getSimpleName();
	private TextView mobileText;
	private TextView hintText;
	private TextView hintSecondText;
	private TextView hintThirdText;
	private TextView agreeText;
	private View remindPassView; //忘记密码
	private MyStrengEditText passwordEdit;
	private CheckBox agreeCheckBox;
	private Button submitButton;

	/**
	 * These defaults are replaced in readIntentExtras; getStringExtra returns null when an extra
	 * is missing, so after onCreate these fields may be null.
	 */
	private String externalUserId = "";
	private String mobileNum;
	private String userId = "";
	/**
	 * Set only by a ZHT01 reply with result code "0"; on the "binded" path it keeps its empty
	 * default when handed to BindEvents.
	 */
	private String agreementId = "";       //签约协议号
	
	/**
	 * Selects the screen mode: "binded" skips password verification and pre-checks the agreement
	 * box, "correct" only changes the button text, and any other value, null included, shows the
	 * bind-and-login text. The constant-first equals calls keep a null type from throwing.
	 */
	private String type = "";
	/**
	 * Display form of mobileNum; bindAndLogin reads the number back from mobileText, so this value
	 * is what DL04 and mPrefs.setMobile receive.
	 */
	private String maskedMobile;
	
	/**
	 * Depends on readIntentExtras having run, since it reads maskedMobile and type; it binds the
	 * views, configures the password keyboard and listeners, then applies the mode texts.
	 */
	private void initViews() {
		mobileText = (TextView) findViewById(R.id.wopay_account_plugin_login_mobile_tv);
		mobileText.setText(maskedMobile);
		agreeCheckBox = (CheckBox)findViewById(R.id.wopay_account_plugin_login_checkb);
		submitButton = (Button)findViewById(R.id.wopay_account_plugin_login_submitBtn);
		hintText = (TextView)findViewById(R.id.wopay_account_plugin_login_hint);
		hintSecondText = (TextView)findViewById(R.id.wopay_account_plugin_login_hint2);
		hintThirdText = (TextView)findViewById(R.id.wopay_account_plugin_login_hint3);
		remindPassView = findViewById(R.id.wopay_account_plugin_login_remindPass);
		agreeText = (TextView)findViewById(R.id.wopay_account_plugin_login_agree_tv);
		//密码控件
		LTPassGuardEdit.setLicense(getString(R.string.wopay_keybox_license));
		//密码控件的参数设置
		passwordEdit = (MyStrengEditText) findViewById(R.id.wopay_account_plugin_login_loginPassEdt);
		// Only letters, digits and the symbols shown are accepted, and setMaxLength caps input at
		// 24, matching the 1 to 24 range onSubmit checks.
		passwordEdit.setMatchRegex("^[A-Za-z0-9`~!@#$%^]+$");   // 限制密码可输入的字符
		passwordEdit.setEncrypt(true);
		passwordEdit.setButtonPress(true);
		passwordEdit.setMaxLength(24);
		passwordEdit.initPassGuardKeyBoard();
		submitButton.setOnClickListener(this);
		remindPassView.setOnClickListener(this);
		// The listener is attached before the setChecked calls below, so setChecked(true) in
		// "binded" mode fires onCheckedChanged; with an empty password that leaves the submit
		// button disabled.
		agreeCheckBox.setOnCheckedChangeListener(this);
		
		// Bound mode shows the third hint and pre-checks the agreement box, so the user only needs
		// to type the password.
		if("binded".equals(type)){//已绑定沃钱包
			initTitleBar(R.string.wopay_account_plugin_login_title2);
			hintText.setText(getString(R.string.wopay_account_plugin_login_tips3));
			hintSecondText.setText(getResources().getString(R.string.wopay_account_plugin_login_tips6));
			hintThirdText.setVisibility(View.VISIBLE);
			hintThirdText.setText(getResources().getString(R.string.wopay_account_plugin_login_tips7));
			agreeText.setText(getResources().getString(R.string.wopay_account_plugin_login_agree2));
			submitButton.setText("立即登录");
			agreeCheckBox.setChecked(true);
		}else{
			initTitleBar(R.string.wopay_account_plugin_login_title);
			// In the other modes the user must tick the agreement box before submit can be
			// enabled.
			agreeCheckBox.setChecked(false);
			if("correct".equals(type)){
				submitButton.setText("立即登录");
			}else{
				submitButton.setText("绑定并登录");
			}
			hintThirdText.setVisibility(View.GONE);
			hintText.setText(getString(R.string.wopay_account_plugin_login_tips1));
			hintSecondText.setText(getString(R.string.wopay_account_plugin_login_tips5));
			agreeText.setText(getResources().getString(R.string.wopay_account_plugin_login_agree));
		}
	}

	/**
	 * 验证登录密码<br>
	 * 调用接口ZHT01
	 */
	private void verifyLoginPass(String userID) {
		// The request uses the userId and externalUserId fields read from the intent, a fixed
		// conferType of 390, the stored app id and the password field's getOutput2 value.
		showLoadingDialog();
		String url = RequestUrlBuild.getUrl_ZHT01(this);

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userNo", userId);                          // 用户ID
		map.put("externalUserId", externalUserId);          // 第三方用户ID
		map.put("conferType", "390");
		map.put("appId", mPrefs.getAppId());
		map.put("loginPwd", passwordEdit.getOutput2());     // 登录密码

		JsonHttpClient.JsonRequest(this, "ZHT01", url, LOG_TAG, map, new JsonResponseInterface(this) {

			@Override
			public void onSuccess(final JSONModel jsonModel) {
				closeLoadingDialog();
				// Result code "0" keeps agreementId from the reply's app map and continues to the
				// DL04 login; "WZF108" also goes to the login; any other code only shows the
				// server's reason.
				if ("0".equals(jsonModel.getResultCode())) {
				    Map<String,String> Result	= jsonModel.getAppMap();
				    agreementId = Result.get("agreementId");       //签约协议号
				    bindAndLogin();
				}else if("WZF108".equals(jsonModel.getResultCode())){
					bindAndLogin();
					finish();
				}else{
					showToast(jsonModel.getReason());
				}
			}

			@Override
			public void onError(VolleyError volleyError) {
				// Only the loading dialog is closed; no message is shown for a failed ZHT01 call.
				closeLoadingDialog();
			}
		});
	}
	
	/**
	 * 忘记登录密码，跳转到找回登录密码界面
	 */
	private void goForgetPassword(){
		// The caller class name is stored before navigating; mobileNum must be non-null here or
		// replaceAll throws, and spaces are stripped from the number passed on.
		MyApplication.findLoginPassCaller = PluginLoginActivity.class.getName();
		Bundle  bundle = new Bundle();
		bundle.putString("mobile", mobileNum.replaceAll(" ", ""));
		goActivity(bundle,SafeFindLoginPassSMSActivity.class);
	}
	
	/**
	 * 提交按钮点击
	 */
	private void onSubmit() {

		// getOutput3 is compared with the same 24 limit given to setMaxLength: 0 or less shows a
		// prompt, 1 to 24 proceeds, anything larger does nothing.
		if(passwordEdit.getOutput3() <= 0){
			showToast("请输入登录密码");
		}else if(passwordEdit.getOutput3() >= 1 && passwordEdit.getOutput3() <= 24){

			// The bound path skips ZHT01 entirely, so agreementId stays empty when the bind
			// callback fires.
			if("binded".equals(type)){
				//已绑定沃钱包，直接登录
				bindAndLogin();
			}else{
				//未绑定沃钱包
				verifyLoginPass(userId);
			}

		}
	}
	
	/**
	 * Called before initViews in onCreate because the views and later requests read these fields.
	 */
	private void readIntentExtras() {
		mobileNum = getIntent().getStringExtra("mobileNum");
		externalUserId = getIntent().getStringExtra("exUserId");
		userId = getIntent().getStringExtra("userId");
		type = getIntent().getStringExtra("type");
		maskedMobile = RegExpValidatorUtils.getRuleText(mobileNum);
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		if(view.getId() == R.id.wopay_account_plugin_login_remindPass){
			goForgetPassword();
		}else if(view.getId() == R.id.wopay_account_plugin_login_submitBtn){
			onSubmit();
		}else if(view.getId() == R.id.wopay_header_backBtn){
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before initViews, since findViewById returns null without it.
		setContentView(R.layout.wopay_account_plugin_login);

		readIntentExtras();

		initViews();
		
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerTextReceiver();
	}
	
	@Override
	protected void onDestroy() {
		unregisterTextReceiver();
		super.onDestroy();
	}
	
	/**
	 * Applies the same enable rule as onCheckedChanged whenever the textChange broadcast arrives:
	 * checked box and a password output greater than 0.
	 */
	private BroadcastReceiver textChangeReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.unicom.wopay.utils.broadcast.textChange".equals(intent.getAction())) {
				if(agreeCheckBox.isChecked() && passwordEdit.getOutput3()>0){
					submitButton.setEnabled(true);
				}else{
					submitButton.setEnabled(false);
				}
			}
		}
	};
	
	private void registerTextReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.unicom.wopay.utils.broadcast.textChange");
		registerReceiver(textChangeReceiver, intentFilter);
	}
	
	private void unregisterTextReceiver() {
		unregisterReceiver(textChangeReceiver);
	}
	
  private void bindAndLogin() {
    // Logs in through DL04 with fixed values "1" for the min, pass and third type and empty
    // third-party code and order.
    showLoadingDialog();
    // Captured as finals because the response listener uses them after the reply arrives, for
    // preferences and for the changed-number check.
    final String mobile = mobileText.getText().toString();
    final String password = passwordEdit.getOutput2();
    String url = RequestUrlBuild.getUrl_DL04(this);
    String minTypeValue = "1";
    String passTypeValue = "1";
    String thirdCodeValue = "";
    String thirdTypeValue = "1";
    String thirdOrderValue = "";
    String xml = RequestXmlBuild.getXML_DL04(this, minTypeValue, passTypeValue, mobile, password, thirdCodeValue, thirdTypeValue, thirdOrderValue);
    XMLHttpClient xmlRequest = new XMLHttpClient(this, Request.Method.POST, url, xml,
        new Response.Listener<Object>() {
          public void parseResponse(XmlPullParser response) {
            ResponceXmlBean responceXmlBean = ResponceXmlAnalyze.analyzeXml(response);
            // Result code "-2100" only closes the dialog with no toast; other non-zero codes show
            // the reason or a fallback text and stop.
            if(responceXmlBean.getResultcode().equals("-2100")){
              closeLoadingDialog();
            }else if (!responceXmlBean.getResultcode().equals("0")) {
              closeLoadingDialog();
              String resultMessage = responceXmlBean.getReason();
              if (TextUtils.isEmpty(resultMessage)) {
                resultMessage = "服务器异常";
              }
              showToast(resultMessage);
              return;
            } else if (responceXmlBean.getResults() != null && responceXmlBean.getResults().size() > 0) {
              HashMap<String, String> loginResult = responceXmlBean.getResults().get(0);
              String cusId = Tools.convertObject(loginResult.get("201101"));
              String sessionId = Tools.convertObject(loginResult.get("201102"));
              String ssoId = Tools.convertObject(loginResult.get("201103"));
              String mm_id = Tools.convertObject(loginResult.get("201104"));
              String mm_isOpen = Tools.convertObject(loginResult.get("201105"));
              String mm_baseAmt = Tools.convertObject(loginResult.get("201106"));
              String mm_avlAmt = Tools.convertObject(loginResult.get("201107"));
              String p_isOpen = Tools.convertObject(loginResult.get("201108"));
              String p_scaling_fac = Tools.convertObject(loginResult.get("201109"));
              String p_status_code = Tools.convertObject(loginResult.get("201110"));
              String accessToken = Tools.convertObject(loginResult.get("201111"));
              String PayState = Tools.convertObject(loginResult.get("201112"));
              String PayPwdSet = Tools.convertObject(loginResult.get("201113"));
              String RealNameState = Tools.convertObject(loginResult.get("201114"));
              String UserState = Tools.convertObject(loginResult.get("201115"));
              String MaskMobile = Tools.convertObject(loginResult.get("201116"));
              String openPercent = Tools.convertObject(loginResult.get("201117"));
              String openPlatform = Tools.convertObject(loginResult.get("201118"));
              String openAuth = Tools.convertObject(loginResult.get("201119"));
              String channelSeq = Tools.convertObject(loginResult.get("201120"));
              String structure = Tools.convertObject(loginResult.get("201121"));
              String vacThreshold = Tools.convertObject(loginResult.get("201122"));
              
              String subStructure = Tools.convertObject(loginResult.get("201124"));
              String subType = Tools.convertObject(loginResult.get("201125"));
              
              MyLog.e(LOG_TAG, "***201117===="+openPercent);
              MyLog.e(LOG_TAG, "***201118===="+openPlatform);
              MyLog.e(LOG_TAG, "***201119===="+openAuth);
              MyLog.e(LOG_TAG, "***201120===="+channelSeq);
              MyLog.e(LOG_TAG, "***201125===="+subType);
              
              String innerSessionId = "";
              String autoLoginSation = "";
              String autoLoginSum = "";
              String autoLoginOrder = "";
              String autoLoginPhoneType = "";
              String autoLoginPhoneBrand = "";
              // Row 1 is optional; without it these auto-login values stay empty, and only
              // autoLoginPhoneBrand is still set on UserInfo below.
              if (responceXmlBean.getResults().size() > 1) {
                HashMap<String, String> autoLoginResult = responceXmlBean.getResults().get(1);
                innerSessionId = Tools.convertObject(autoLoginResult.get("301101"));
                autoLoginSation = Tools.convertObject(autoLoginResult.get("301102"));
                autoLoginSum = Tools.convertObject(autoLoginResult.get("301103"));
                autoLoginOrder = Tools.convertObject(autoLoginResult.get("301104"));
                autoLoginPhoneType = Tools.convertObject(autoLoginResult.get("301105"));
                autoLoginPhoneBrand = Tools.convertObject(autoLoginResult.get("301110"));
              }
              
              UserInfo userInfo = new UserInfo();
              userInfo.setCusId(cusId);
              userInfo.setSessionId(sessionId);
              userInfo.setSsoId(ssoId);
              userInfo.setMmId(mm_id);
              userInfo.setMmIsOpen(mm_isOpen);
              userInfo.setMmBaseAmt(mm_baseAmt);
              userInfo.setMmAvlAmt(mm_avlAmt);
              userInfo.setPIsOpen(p_isOpen);
              userInfo.setPScalingFac(p_scaling_fac);
              userInfo.setPStatusCode(p_status_code);
              userInfo.setAccessToken(accessToken);
              userInfo.setPayState(PayState);
              userInfo.setPayPwdSet(PayPwdSet);
              userInfo.setRealNameState(RealNameState);
              userInfo.setUserState(UserState);
              userInfo.setMaskMobile(MaskMobile);
              userInfo.setOpenPercent(openPercent);
              userInfo.setOpenPlatform(openPlatform);
              userInfo.setOpenAuth(openAuth);
              userInfo.setChannelSeq(channelSeq);
              userInfo.setStructure(structure);
              userInfo.setVacThreshold(vacThreshold);
              userInfo.setAutoLoginPhoneBrand(autoLoginPhoneBrand);
              userInfo.setSubStructure(subStructure);
              userInfo.setSubType(subType);
              if (responceXmlBean.getResults().size() > 1) {
                userInfo.setInnerSessionId(innerSessionId);
                userInfo.setAutoLoginSation(autoLoginSation);
                userInfo.setAutoLoginSum(autoLoginSum);
                userInfo.setAutoLoginOrder(autoLoginOrder);
                userInfo.setAutoLoginPhoneType(autoLoginPhoneType);
              }
              // When the number differs from the stored one, the gesture and pay-tip flags are
              // turned on and the stored gesture lock is cleared before the new user data
              // overwrites the preferences.
              if (!mPrefs.getMobile().equals(mobile)) { // 登录的号码与上次不同
                MyLog.e(LOG_TAG, "==================================");
                mPrefs.setIsOpenGesture(true);
                mPrefs.setPayTipShow(true);
                // 清空手势密码
                MyApplication.getInstance().getLockPatternUtils().clearLock();
              }
              // User data, number, password and login state 1 are written before onLoginSuccess,
              // which finishes the activity.
              mPrefs.setUserInfo(userInfo);
              mPrefs.setMobile(mobile);
              mPrefs.setPass(password);
              mPrefs.setUserNumber(cusId);
              mPrefs.setSessionID(p_scaling_fac);
              mPrefs.setSSOID(p_status_code);
              mPrefs.setLoginState(1);
              onLoginSuccess();
            } else {
              closeLoadingDialog();
              showToast("服务器未返回数据.");
              return;
            }
          }

          // Volley hands the reply over as an Object; it is cast to XmlPullParser and all handling
          // happens in parseResponse.
          public void onResponse(Object response) {
            parseResponse((XmlPullParser) response);
          }

        }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        closeLoadingDialog();
        // The message is looked up by the error's class name, e.g. a TimeoutError is looked up
        // under the key "TimeoutError"; a class missing from the map yields null for showToast.
        String state = error.getClass().getSimpleName();
        String errorMsg = HttpState.getHttpStateMap().get(state);
        MyLog.e(LOG_TAG, "state:" + state + "===errorMsg:" + errorMsg);
        showToast(errorMsg);
      }
    }
    );
    (MyApplication.getInstance()).addToRequestQueue(xmlRequest, LOG_TAG);
  }

	/**
	 * Resets the relogin, first-login and barcode flags and the password error count and time,
	 * then reports the bind and closes the screen.
	 */
	private void onLoginSuccess() {
		showToast("登录成功.");		
		mPrefs.clearConfirmLocation();
		mPrefs.setRelogin(false);
		mPrefs.setFirstLogin();
		mPrefs.setFirstBarcode();
		MyLog.e(LOG_TAG, ">>>>>>>prefs.setFirstLogin()="+Integer.toString(mPrefs.getFirstLogin()));
		mPrefs.setPassVerifyErrorCount(0);
		mPrefs.setPassVerifyErrorTime(0);//清空密码验证出错次数和时间

	    //通知绑定成功
		BindInfo bindInfo = new BindInfo();
		bindInfo.setAgreementId(agreementId);
		// BindEvents.callback must be set before a login completes; if it is null this call throws
		// and finish below is never reached.
		BindEvents.callback.bindSuccess(bindInfo);

		finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Mirrors the broadcast receiver's rule so that ticking the box with a password already
		// typed enables submit at once.
		if(isChecked && passwordEdit.getOutput3()>0){
			submitButton.setEnabled(true);
		}else{
			submitButton.setEnabled(false);
		}
	}
}
