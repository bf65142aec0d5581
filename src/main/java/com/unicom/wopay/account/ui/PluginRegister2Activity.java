/*
 * Collects a payment password on the second registration screen, checks it locally, then runs four
 * server calls in order: register (JH01), account lookup (CX05), open agreement (ZHT01) and login
 * (DL04). Each call starts only from the success callback of the one before it, so a failure at
 * any step shows a toast and ends the chain. Values from the previous screen arrive as Intent
 * extras and are kept in fields. The ZHT01 agreement id waits in a field until login succeeds, and
 * is then passed to the bind callback. A broadcast receiver redraws the strength icons whenever
 * the secure edit text reports a change.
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
import android.widget.ImageView;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.unicom.wopay.R;
import com.unicom.wopay.account.model.UserInfo;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.bind.BindEvents;
import com.unicom.wopay.bind.bean.BindInfo;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.Tools;
import com.unicom.wopay.utils.bean.JSONModel;
import com.unicom.wopay.utils.broadcast.MyBroadcast;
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

public class PluginRegister2Activity extends BaseActivity implements View.OnClickListener {

	private final String TAG = PluginRegister2Activity.class.getSimpleName();

	private Handler handler = new Handler();

	private MyStrengEditText passEdit;
	private Button nextButton;
	private ImageView pwdStrengthLowIcon,pwdStrengthMiddleIcon,pwdStrengthHighIcon;
	private ImageView textStrengthLowIcon,textStrengthMiddleIcon,textStrengthHighIcon;

	/**
	 * Sent with authCode in the JH01 request so the server can match the verification code the
	 * user entered.
	 */
	private String verifyCodeIndex;// 随机码
	private String authCode;// 验证码
	/**
	 * Sent as the login password in JH01. ZHT01, DL04 and the equality check in isPassValid use
	 * loginPass2 instead.
	 */
	private String loginPass;// 首次登录密码
	private String loginPass2;// 确认登录密码
	private String mobileNum;// 手机号码
	/**
	 * Applied to passEdit just before its encrypted output is read in submitRegister.
	 */
	private String cipherKey;// 密码控件的key

	/**
	 * Starts empty and is replaced by the ZHT01 appMap value. onLoginSuccess sends whatever it
	 * holds at that point.
	 */
	private String agreementId = "";// ZHT01 返回的协议号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wopay_account_plugin_regster2);
		// Tagging with "all" lets onLoginSuccess close this screen together with every other
		// activity tagged the same way.
		MyApplication.instance.addTaggedActivity(this, "all");

		// Extras are read before the views exist and before the receiver is registered. The
		// receiver touches views that initViews assigns, so registering it any earlier could hit
		// null fields.
		readIntentExtras();
		initViews();
		registerTextReceiver();
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy so the receiver cannot fire into views that are being
		// torn down.
		unregisterTextReceiver();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.wopay_account_plugin_reg2_nextBtn) {
			// Validation runs first, and the network chain starts only when isPassValid returns
			// true.
			submitIfValid();
		} else if (v.getId() == R.id.wopay_header_backBtn) {
			this.finish();
		}
	}

	private void initViews() {
		initTitleBar(R.string.wopay_account_plugin_kt_title);

		nextButton = (Button) this.findViewById(R.id.wopay_account_plugin_reg2_nextBtn);
		passEdit = (MyStrengEditText) this.findViewById(R.id.wopay_account_plugin_reg_PayPassEdt);
		// The lookaheads reject input made only of letters or only of the listed symbols. The
		// character class accepts only letters, digits and those symbols. For example, "abcdef"
		// and "!@#$%^" fail, while "abc123" passes.
		passEdit.setMatchRegex("^(?![a-zA-Z]+$)(?![`~!@#$%^]+$)[A-Za-z0-9`~!@#$%^]+$");
		passEdit.setEncrypt(true);
		passEdit.setButtonPress(true);
		// Together with the minimum of 6 checked in isPassValid, this gives the 6–24 range named
		// in the toast.
		passEdit.setMaxLength(24);
		// Called after the regex, encryption and length settings so the keyboard starts with that
		// configuration.
		passEdit.initPassGuardKeyBoard();

		pwdStrengthLowIcon = (ImageView) this.findViewById(R.id.wopay_register_password_strength_low );
		pwdStrengthMiddleIcon = (ImageView) this.findViewById(R.id.wopay_register_password_strength_middle );
		pwdStrengthHighIcon = (ImageView) this.findViewById(R.id.wopay_register_password_strength_high );
		textStrengthLowIcon = (ImageView) this.findViewById(R.id.wopay_register_text_strength_low );
		textStrengthMiddleIcon = (ImageView) this.findViewById(R.id.wopay_register_text_strength_middle );
		textStrengthHighIcon = (ImageView) this.findViewById(R.id.wopay_register_text_strength_high );

		// Only the next button is wired here. The back button reaches onClick through initTitleBar
		// and the base class.
		nextButton.setOnClickListener(this);
	}

	private void readIntentExtras() {
		// The launching Intent must carry extras, and each key must match the sender's spelling
		// exactly, including "virifyCodeIndex". Any key that is absent leaves its field null.
		Bundle extras = this.getIntent().getExtras();
		verifyCodeIndex = extras.getString("virifyCodeIndex");
		authCode = extras.getString("authCode");
		loginPass = extras.getString("loginPass");
		loginPass2 = extras.getString("loginPass2");
		mobileNum = extras.getString("mobileNum");
		cipherKey = extras.getString("cipherKey");
	}

	private void submitIfValid() {
		if (isPassValid() ) {
			submitRegister();
		}
	}

	/**
	 * The filter below also delivers questionChoice, but only textChange leads to a redraw. Every
	 * other action is ignored.
	 */
	BroadcastReceiver textChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.unicom.wopay.utils.broadcast.textChange")) {
				updateStrengthIndicator() ;
			}
		}
	};

	private void registerTextReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.unicom.wopay.utils.broadcast.questionChoice");
		filter.addAction("com.unicom.wopay.utils.broadcast.textChange");
		registerReceiver(textChangeReceiver, filter);
	}

	private void unregisterTextReceiver() {
		try {
			// Any exception from unregistering is swallowed, so onDestroy still reaches
			// super.onDestroy.
			unregisterReceiver(textChangeReceiver);
		} catch (Exception e) {
		}
	}



	/**
	 * 提交注册，完成接口调用 JH01、CX05、ZHT01
	 */
	private void submitRegister() {
		// The cipher key must be set before getOutput4 is called, because that call produces the
		// encrypted payment password sent as userPass.
		passEdit.setCipherKey(cipherKey);
		String userPass = passEdit.getOutput4();
		String userPasswd = loginPass ;
		// The default service type. It switches to readyRegister only when the stored user state
		// is "0".
		String servType = "commonRegister";

		// The loading dialog stays up across the request and is closed first thing in both the
		// response and error callbacks.
		showLoadingDialog();
		if ("0".equals(mPrefs.getUserState())) {// 准注册
			servType = "readyRegister";
		}

		if(mPrefs.getLoginState() == 1){
		}

		String url = RequestUrlBuild.getUrl_JH01(this);
		// Empty strings fill the request fields this screen does not collect. The mobile number,
		// both passwords, the service type and the verification pair fill the rest.
		String content = RequestXmlBuild.getXML_JH01_new(this, mobileNum, "", userPasswd, userPass, "", "", "", servType, verifyCodeIndex, authCode);
		XMLHttpClient xmlHttpClient = new XMLHttpClient(this, Method.POST, url, content,
				new Listener<XmlPullParser>() {
					@Override
					public void onResponse(XmlPullParser parser) {
						closeLoadingDialog();
						ResponceXmlBean bean = ResponceXmlAnalyze.analyzeXml(parser);
						if (bean == null) {
							showToast("服务器无响应.");
							return;
						}
						
						// Only a non-empty result code equal to "0" moves on to CX05. Any other
						// code shows the server reason if there is one, or a generic message if
						// not.
						if (!TextUtils.isEmpty(bean.getResultcode()) && bean.getResultcode().equals("0")) {
							// 查询用户资料
							queryAccountInfo();
						} else {
							String msg = "系统错误";
							if(!TextUtils.isEmpty(bean.getReason()))
								msg = bean.getReason();
							showToast(msg);
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						closeLoadingDialog();
						// The Volley error's class name is the lookup key for the user-facing
						// message. A class the map does not know gives a null message.
						String errorCode = error.getClass().getSimpleName();
						String errorMsg = HttpState.getHttpStateMap().get(errorCode);
						MyLog.e(TAG, "state:" + errorCode + "===errorMsg:" + errorMsg);
						showToast(errorMsg);
					}
				}
				);
		MyApplication.getInstance().addToRequestQueue(xmlHttpClient, TAG);
	}

	private void queryAccountInfo()
	{
		showLoadingDialog();
		String url = RequestUrlBuild.getUrl_CX05(this);
		// "2" is passed as the parameter name with the mobile number as its value, so the lookup
		// is by phone number.
		String paramName = "2" ; 
		String paramValue = mobileNum ;
		String xml = RequestXmlBuild.getXML_CX05(this, paramName, paramValue);
		XMLHttpClient xmlHttpClient = new XMLHttpClient(this, Method.POST, url, xml,
				new Listener<XmlPullParser>() {
					@Override
					public void onResponse(XmlPullParser response) {
						closeLoadingDialog();
						ResponceXmlBean bean = ResponceXmlAnalyze.analyzeXml(response);
						String errorMsg = "" ;
						if (bean == null) {
							showToast(getString(R.string.wopay_comm_server_not_responding));
							return;
						}
						
						// A non-zero code ends the chain. The "-10520103" code gets its own
						// not-found message, and every other code shows the server reason or a
						// generic error.
						if (!bean.getResultcode().equals("0")) {
							if("-10520103".equals(bean.getResultcode()))
								showToast(getString(R.string.wopay_transfer_inputUserNotExist));
							else {
								errorMsg = getString(R.string.wopay_comm_server_request_error);
								if (!TextUtils.isEmpty(bean.getReason()))
									errorMsg = bean.getReason();
								showToast(errorMsg);
							}
							return;
						} 

						// Without at least one result row there is no user number to send to
						// ZHT01, so the chain stops here.
						if (bean.getResults() == null || bean.getResults().size() == 0) {
							showToast(getString(R.string.wopay_comm_server_not_data));
							return;
						}
						
						HashMap<String, String> rsMap = bean.getResults().get(0);
						// Field 201101 of the first row becomes userNo for ZHT01.
						String userNumber = rsMap.get("201101"); // 用户编码 201101
						String accountBalance = rsMap.get("201103"); // 201103
						
						// 开通协议
						requestRegisterCode(userNumber);

					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						closeLoadingDialog();
						String errorCode = error.getClass().getSimpleName();
						String errorMsg = HttpState.getHttpStateMap().get(errorCode);
						showToast(errorMsg);
					}
				});
		MyApplication.getInstance().addToRequestQueue(xmlHttpClient, TAG);
	}

	/**
	 * 开通协议（ZHT01），成功后登录
	 */
	private void requestRegisterCode(String userNo) {
		showLoadingDialog();
		String url = RequestUrlBuild.getUrl_ZHT01(this);
		HashMap<String, Object> payload = new HashMap<>();
		// The payload combines the user number from CX05 with the external user id and app id held
		// in prefs, the fixed conferType and loginPass2.
		payload.put("userNo",userNo);
		payload.put("externalUserId",mPrefs.getExUserId());
		payload.put("conferType","390");
		payload.put("appId",mPrefs.getAppId());
		payload.put("loginPwd",loginPass2);
		JsonHttpClient.JsonRequest(this, "ZHT01", url, TAG, payload, new JsonResponseInterface(this) {

			@Override
			public void onSuccess(JSONModel model) {
				closeLoadingDialog();
				// Any code other than "0" shows the server reason and stops, so login is attempted
				// only after the agreement is open.
				if(!"0".equals(model.getResultCode())){
					showToast(model.getReason());
					return;
				}

				Map<String,String> appMap = model.getAppMap() ;
				// Stored in the field rather than passed along, because requestLogin's callback
				// reads it later through onLoginSuccess.
				agreementId = appMap.get("agreementId") ;

				// No new loading dialog is shown here. requestLogin's callbacks close the one
				// opened by this method's caller chain.
				requestLogin();

			}

			@Override
			public void onError(VolleyError error) {
				// Only the dialog is closed. No message is shown, and the bind callback is not
				// told about the failure.
				closeLoadingDialog();
			}
		});
	}


	private void requestLogin() {
		String url = RequestUrlBuild.getUrl_DL04(this);
		// Logs in with the mobile number and loginPass2, the same password sent to ZHT01. This
		// lets the new account sign in straight after it is opened.
		String xml = RequestXmlBuild.getXML_DL04(this, "1", "1", mobileNum, loginPass2, "",
				"1", "");
		XMLHttpClient xmlHttpClient = new XMLHttpClient(this, Method.POST, url, xml,
				new Listener<XmlPullParser>() {
					@Override
					public void onResponse(XmlPullParser response) {
						ResponceXmlBean bean = ResponceXmlAnalyze.analyzeXml(response);
						if (bean == null) {
							closeLoadingDialog();
							showToast("服务器无响应.");
							return;
						}
						// For "-2100" the dialog closes and nothing else happens: no toast and no
						// stored login.
						if(bean.getResultcode().equals("-2100")) {

							closeLoadingDialog();
							return;
						} else if (!bean.getResultcode().equals("0")) {
							closeLoadingDialog();
							String msg = "服务器异常";
							if(!TextUtils.isEmpty(bean.getReason()))
								msg = bean.getReason();

							showToast(msg);
							return;
						}

						// The first result row holds the 2011xx user fields. When the result list
						// is empty, the else branch reports that no data came back.
						if(bean.getResults() != null && bean.getResults().size() > 0) {
							HashMap<String,String> rsMap = bean.getResults().get(0);
							// Tools.convertObject wraps every read, and the fields are copied to
							// UserInfo exactly as returned.
							String userNumber = Tools.convertObject(rsMap.get("201101")); // 用户编码 201101
							String userIphoneNo = Tools.convertObject(rsMap.get("201102")); // 用户号码 201102
							String userName = Tools.convertObject(rsMap.get("201103")); // 真实姓名 201103
							String certificateNo = Tools.convertObject(rsMap.get("201104")); // 证件号 201104
							String gageNo = Tools.convertObject(rsMap.get("201105")); // 终端串号 201105
							String sex = Tools.convertObject(rsMap.get("201106")); // 性别 201106
							String networkPoint = Tools.convertObject(rsMap.get("201107")); // 网点 201107
							String sessionID = Tools.convertObject(rsMap.get("201108")); // 201108
							String ssoAuthID = Tools.convertObject(rsMap.get("201109")); // 201109
							String grpuUserFlag = Tools.convertObject(rsMap.get("201110")); // 201110
							String gepmea01 = Tools.convertObject(rsMap.get("201111")); // 是否认证 201111
							String gepmea02 = Tools.convertObject(rsMap.get("201112")); // 认证描述

							String noUseCardNum = Tools.convertObject(rsMap.get("201113")); // 不记名卡有效数
							String roleId = Tools.convertObject(rsMap.get("201114")); // 角色id
							String servType = Tools.convertObject(rsMap.get("201115")); // 服务类型
							String incomeType = Tools.convertObject(rsMap.get("201116")); // 收入类型
							String certiTpsRlt = Tools.convertObject(rsMap.get("201117")); // 认证信息
							String noUseCardStr = Tools.convertObject(rsMap.get("201118")); // 不记名卡信息
							String greenChannelTel = Tools.convertObject(rsMap.get("201119")); // 是否绿色通道卡
							String ecurrencyAccount = Tools.convertObject(rsMap.get("201120")); // 电子货币账户id
							String specialTel = Tools.convertObject(rsMap.get("201121")); // 是否为特殊卡
							String specialTelMsg = Tools.convertObject(rsMap.get("201122")); // 是否为特殊卡文案
							String packageId = Tools.convertObject(rsMap.get("201124")); // 套餐id
							String packageName = Tools.convertObject(rsMap.get("201125")); // 套餐名称
							
							MyLog.e(TAG, "***201117====" + certiTpsRlt);
							MyLog.e(TAG, "***201118====" + noUseCardStr);
							MyLog.e(TAG, "***201119====" + greenChannelTel);
							MyLog.e(TAG, "***201120====" + ecurrencyAccount);
							MyLog.e(TAG, "***201125====" + packageName);

							String faceCertiStat = ""; // 人像识别认证状态
							String blackList = ""; // 黑名单标识
							String insertUid = ""; // 最近交易接收uid
							String tfrTimes = ""; // 累计转账次数
							String tfrAmt = ""; // 累计转账金额
							String netAccntTypeStr = "";
							// The second row is optional. When it is absent, the 3011xx values
							// stay as empty strings.
							if (bean.getResults().size() > 1) {
								HashMap<String, String> rsMap300 = bean.getResults().get(1);
								faceCertiStat = Tools.convertObject(rsMap300.get("301101")); // 人像识别认证状态
								// 301101
								blackList = Tools.convertObject(rsMap300.get("301102")); // 黑名单标识 301102
								insertUid = Tools.convertObject(rsMap300.get("301103")); // 最近交易接收uid 301103
								tfrTimes = Tools.convertObject(rsMap300.get("301104")); // 累计转账次数 301104
								tfrAmt = Tools.convertObject(rsMap300.get("301105")); // 累计转账金额 301105
								netAccntTypeStr = Tools.convertObject(rsMap300.get("301110")); // 301110
							}

							UserInfo info = new UserInfo();
							info.setUserNumber(userNumber);
							info.setUserIphoneNo(userIphoneNo);
							info.setUserName(userName);
							info.setCertificateNo(certificateNo);
							info.setGageNo(gageNo);
							info.setSex(sex);
							info.setNetworkPoint(networkPoint);
							info.setSessionID(sessionID);
							info.setSsoAuthID(ssoAuthID);
							info.setGrpuUserFlag(grpuUserFlag);
							info.setGepmea01(gepmea01);
							info.setGepmea02(gepmea02);
							info.setNoUseCardNum(noUseCardNum);
							info.setRoleId(roleId);
							info.setServType(servType);
							info.setIncomeType(incomeType);
							info.setCertiTpsRlt(certiTpsRlt);
							info.setNoUseCardStr(noUseCardStr);
							info.setGreenChannelTel(greenChannelTel);
							info.setEcurrencyAccount(ecurrencyAccount);
							info.setSpecialTel(specialTel);
							info.setSpecialTelMsg(specialTelMsg);
							info.setNetAccntTypeStr(netAccntTypeStr);
							info.setPackageId(packageId);
							info.setPackageName(packageName);

							// The face, blacklist and transfer fields are set only when the second
							// row exists. netAccntTypeStr is set above in every case, empty if no
							// second row.
							if (bean.getResults().size() > 1) {
								info.setFaceCertiStat(faceCertiStat);
								info.setBlackList(blackList);
								info.setInsertUid(insertUid);
								info.setTfrTimes(tfrTimes);
								info.setTfrAmt(tfrAmt);
							}

							// This comparison must run before setMobile below. When a different
							// number logs in, gesture lock and pay tips are reset and the saved
							// lock pattern is cleared.
							if(!mPrefs.getMobile().equals(mobileNum)) {
								MyLog.e(TAG,"==================================");
								mPrefs.setIsOpenGesture(true) ;
								mPrefs.setPayTipShow(true);
								MyApplication.getInstance().getLockPatternUtils().clearLock();
							}

							mPrefs.setUserInfo(info);
							mPrefs.setMobile(mobileNum);
							mPrefs.setPass(loginPass2);
							mPrefs.setUserNumber(userNumber);
							// The session pref gets the 201109 value and the SSO pref gets the
							// 201110 value, as read above.
							mPrefs.setSessionID(ssoAuthID);
							mPrefs.setSSOID(grpuUserFlag);
							mPrefs.setLoginState(1);

							onLoginSuccess() ;

						} else {
							closeLoadingDialog();
							showToast("服务器未返回数据.");
							return;
						}

					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Only a network error in this final call notifies the bind callback of
						// failure. Server result codes handled in onResponse do not.
						BindEvents.callback.bindFailed(null);
						closeLoadingDialog();
						String errorCode = error.getClass().getSimpleName();
						String errorMsg = HttpState.getHttpStateMap().get(errorCode);
						MyLog.e(TAG, "state:" + errorCode + "===errorMsg:" + errorMsg);
						showToast(errorMsg);
					}
				});
		MyApplication.getInstance().addToRequestQueue(xmlHttpClient,TAG);

	}


	private void onLoginSuccess(){
		showToast("登录成功.");
		closeLoadingDialog();
		// Login state is set to 1 again here, after the prefs were already written in
		// requestLogin.
		mPrefs.setLoginState(1) ;

		MyBroadcast.sendLoginSuccessBroadcast(PluginRegister2Activity.this);

		BindInfo bindInfo = new BindInfo() ;
		bindInfo.setAgreementId(agreementId);
		// The agreement id from ZHT01 goes to the bind listener, and then every activity tagged
		// "all" is finished, including this one.
		BindEvents.callback.bindSuccess(bindInfo);

		MyApplication.instance.finishActivities("all") ;
	}

	public boolean isPassValid()
	{
		// Each check returns at the first failure, so only one toast appears. An empty field and
		// fewer than 6 characters get separate messages.
		if (passEdit.getOutput3() <= 0) {
			showToast("请输入支付密码");
			return false;
		}
		else if(passEdit.getOutput3() < 6)
		{
			showToast("支付密码6-24位，太长太短都不好哦");
			return false;
		}
		else if (!passEdit.checkMatch()) {
			showToast("支付密码不能全为字母或符号哦");
			return false;
		}


		// Compares getOutput2's value with loginPass2 and rejects a payment password that matches
		// it. loginPass2 must be non-null here, because equals is called on it.
		if (loginPass2.equals(passEdit.getOutput2())) {
			showToast("支付密码不能与登录密码一样哦");
			return false;
		}
		return true;
	}

	/**
	 * Reached from the receiver on each text change. Any input enables the next button even before
	 * it passes validation, and clearing the field disables it again.
	 */
	public void updateStrengthIndicator() {
		if (passEdit.getOutput3() > 0) {
			int[] levels = passEdit.getPassLevel();
			// Only the first element of the level array is used. Levels 3, 2 and 1 show the high,
			// middle and low icon pairs, and any other value hides all six icons.
			int loginLevel = levels[0];
			MyLog.e(TAG, "loginLevel=" + loginLevel);

			nextButton.setEnabled(true) ;

			if(loginLevel == 3){

				pwdStrengthLowIcon.setVisibility(View.INVISIBLE);
				pwdStrengthMiddleIcon.setVisibility(View.INVISIBLE);
				pwdStrengthHighIcon.setVisibility(View.VISIBLE);

				textStrengthLowIcon.setVisibility(View.INVISIBLE);
				textStrengthMiddleIcon.setVisibility(View.INVISIBLE);
				textStrengthHighIcon.setVisibility(View.VISIBLE);

			} else if(loginLevel == 2){

				pwdStrengthLowIcon.setVisibility(View.INVISIBLE);
				pwdStrengthMiddleIcon.setVisibility(View.VISIBLE);
				pwdStrengthHighIcon.setVisibility(View.INVISIBLE);

				textStrengthLowIcon.setVisibility(View.INVISIBLE);
				textStrengthMiddleIcon.setVisibility(View.VISIBLE);
				textStrengthHighIcon.setVisibility(View.INVISIBLE);

			} else if(loginLevel == 1){

				pwdStrengthLowIcon.setVisibility(View.VISIBLE);
				pwdStrengthMiddleIcon.setVisibility(View.INVISIBLE);
				pwdStrengthHighIcon.setVisibility(View.INVISIBLE);

				textStrengthLowIcon.setVisibility(View.VISIBLE);
				textStrengthMiddleIcon.setVisibility(View.INVISIBLE);
				textStrengthHighIcon.setVisibility(View.INVISIBLE);

			} else{

				pwdStrengthLowIcon.setVisibility(View.INVISIBLE);
				pwdStrengthMiddleIcon.setVisibility(View.INVISIBLE);
				pwdStrengthHighIcon.setVisibility(View.INVISIBLE);

				textStrengthLowIcon.setVisibility(View.INVISIBLE);
				textStrengthMiddleIcon.setVisibility(View.INVISIBLE);
				textStrengthHighIcon.setVisibility(View.INVISIBLE);

			}

		} else {

			pwdStrengthLowIcon.setVisibility(View.INVISIBLE);
			pwdStrengthMiddleIcon.setVisibility(View.INVISIBLE);
			pwdStrengthHighIcon.setVisibility(View.INVISIBLE);

			textStrengthLowIcon.setVisibility(View.INVISIBLE);
			textStrengthMiddleIcon.setVisibility(View.INVISIBLE);
			textStrengthHighIcon.setVisibility(View.INVISIBLE);

			nextButton.setEnabled(false) ;
		}
	}
}
