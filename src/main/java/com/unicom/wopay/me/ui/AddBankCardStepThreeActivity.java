/*
 * Third step of adding a bank card: the user requests an SMS code, enters it with a payment
 * password, accepts the agreement and submits the binding. Card and identity details come from the
 * launching intent's bundle in onResume. contractType "2" uses KJCZ03 and then KJCZ04, and "3"
 * uses KJSMS and then KJCZ05. A successful SMS request stores server codes and starts a resend
 * countdown. The agree button runs validateInput and then verifySmsCode, whose cipher key encrypts
 * the password before the submit call. After binding, cached UserInfo is updated and the user goes
 * to ScanActivity or, through refreshUserInfo, to the card list.
 */
package com.unicom.wopay.me.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.unicom.wopay.R;
import com.unicom.wopay.account.model.UserInfo;
import com.unicom.wopay.account.ui.SafeFindPayPassOtherWayListActivity;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.finance.ui.FinanceWebViewActivity;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.pay.ui.ScanActivity;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.ContinuationClickUtils;
import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.MySharedPreferences;
import com.unicom.wopay.utils.aes.Base64Coder;
import com.unicom.wopay.utils.broadcast.MyBroadcast;
import com.unicom.wopay.utils.diy.MyEditText;
import com.unicom.wopay.utils.diy.MyStrengEditText;
import com.unicom.wopay.utils.net.HttpState;
import com.unicom.wopay.utils.net.RequestUrlBuild;
import com.unicom.wopay.utils.net.RequestXmlBuild;
import com.unicom.wopay.utils.net.ResponceXmlAnalyze;
import com.unicom.wopay.utils.net.ResponceXmlBean;
import com.unicom.wopay.utils.net.XMLHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 填写绑卡信息
 */
public class AddBankCardStepThreeActivity extends BaseActivity {
	/**
	 * Tag under which every request of this screen is queued. It is the step-one class's simple
	 * name, so these requests share that tag with any queued under the same name.
	 */
	private static final String logTag = AddBankCardStepOneActivity.class.getSimpleName();
	MySharedPreferences sharedPreferences;
	private Button backButton,agreeButton;
	private CheckBox agreeCheckBox;
	private MyEditText smsCodeEdit;
	private MyStrengEditText payPasswordEdit;
	private Button getCodeButton;
	/**
	 * smsCode is captured by validateInput and encryptedPayPassword by verifySmsCode. Both are
	 * read later by the submit requests, so they must be set before either submit runs.
	 */
	private String smsCode,encryptedPayPassword;
	/**
	 * Created in onCreate on the main thread, so resendRunnable runs there and can touch views.
	 */
	private Handler handler;
	private String cardNo,bankNumber,bankName, bankLogo, cardType,bankCode;
	private String productCode,contractType,cardFlag,realName,idNumber;
	/**
	 * Filled from result keys 201103 and 201104 of a successful SMS request. submitBindCard sends
	 * code103, and submitBindCardWithPay sends both.
	 */
	private String code103,code104;
	public Context context = this;
	/**
	 * Mirrors the agreement checkbox; both the button-enable checks and validateInput read it.
	 */
	private boolean agreed = false;
	private String smsToken,mobileNum;
	/**
	 * The empty defaults are replaced in onResume by whatever the bundle holds, which may be null
	 * if a key is absent.
	 */
	private String validDate = "",cvv2 = "",code102 = "";
	private TextView forgetPasswordView,agreeTitleView;

	private TextWatcher inputWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

		}

		// Runs after every edit of the code or password field and enables the agree button only
		// when all conditions hold. The code must be exactly seven characters as typed, getOutput3
		// must be non-zero and the box must be ticked; any other state disables it.
		@Override
		public void afterTextChanged(Editable s) {
			if (!"".equals(smsCodeEdit.getText().toString()) && smsCodeEdit.getText().toString().length() == 7 && !(payPasswordEdit.getOutput3() == 0) && agreed) {
				agreeButton.setEnabled(true);
			} else {
				agreeButton.setEnabled(false);
			}
		}
	};

	/**
	 * Kept in a field so verifySmsCode can cancel a running countdown.
	 */
	CountDownTimer countDownTimer = null;
	/**
	 * Posted after a successful SMS request, so the countdown starts only once the server has
	 * accepted the request.
	 */
	Runnable resendRunnable = new Runnable(){
		@Override
		public void run() {
			smsCodeEdit.setEnabled(true);
			getCodeButton.setEnabled(false);
			// 120001 ms rather than 120000 makes the first tick read 120: 120001 / 1000 = 120,
			// shown as "120s后重发". Later ticks count down about one second each.
			countDownTimer = new CountDownTimer(120001,1000){
				@Override
				public void onTick(long millisUntilFinished) {
					getCodeButton.setText(millisUntilFinished / 1000 + "s后重发");
				}
				@Override
				public void onFinish() {
					getCodeButton.setEnabled(true);
					getCodeButton.setText(getString(R.string.wopay_me_bankcard_join_sendnum));
					if(TextUtils.isEmpty(smsToken)){
						smsCodeEdit.setEnabled(true);
					}
				}
			}.start();
		}
	};

	/**
	 * 包含超链接的富文本生成器
	 */
	private SpannableString buildClickableText(String content, List<SpanInfo> spanInfos){
		// Each span covers [startIndex, endIndex). SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at
		// either edge outside the link. Indices outside the content make setSpan throw.
		SpannableString spanString = new SpannableString(content);
		for(int i = 0;i < spanInfos.size();i++){
			SpanInfo spanInfo = spanInfos.get(i);
			System.out.println(spanInfo.startIndex + "," + spanInfo.endIndex);
			int start = spanInfo.startIndex;
			int end = spanInfo.endIndex;
			spanString.setSpan(spanInfo.span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spanString;
	}

	/**
	 * 申请绑卡短信
	 */
	private void requestBindCardSms(){
		// Used for the contractType "2" path, the KJCZ03 request.
		String userNumber= sharedPreferences.getUserNumber();// 用户号
		String url = RequestUrlBuild.getUrl_KJCZ03(this);
		showLoadingDialog();
		MyLog.e("check.....","id===="+(idNumber == null ? "null" : "***"));
		String bizType = "KJCZ03";
		// Normalises the dot in the name and writes it back into the field, so later requests send
		// the same form. The name is then Base64-encoded for the XML body.
		realName = realName.replace("•","·");
		// The trailing "1" is passed as in the KJSMS and KJCZ05 requests; cardFlag is always "1"
		// after onResume.
		String xml = RequestXmlBuild.getXML_KJCZ03(this, bizType, Base64Coder.encodeString(realName), userNumber, cardNo, mobileNum, idNumber,productCode,cardType,bankCode,cardFlag,validDate,cvv2,"1");
		XMLHttpClient xmlClient = new XMLHttpClient(this, Request.Method.POST, url, xml,
				new Response.Listener() {

					public void handleResponse(XmlPullParser response) {
						// Handling order: no parsed body means no response, a non-"0" result code
						// shows the server's reason or a generic error, and an empty result list
						// means no data. Only a full success reaches the map.
						closeLoadingDialog();
						ResponceXmlBean responceXmlBean = ResponceXmlAnalyze.analyzeXml(response);

						if (responceXmlBean == null) {
							showToast(getString(R.string.wopay_comm_server_not_responding));
							return;
						}

						if (!responceXmlBean.getResultcode().equals("0")) {
							String tip = getString(R.string.wopay_comm_server_request_error);
							if (!TextUtils.isEmpty(responceXmlBean.getReason())) {
								tip = responceXmlBean.getReason();
							}
							showToast(tip);
							return;
						}

						if (responceXmlBean.getResults() == null
								|| responceXmlBean.getResults().size() == 0) {
							showToast(getString(R.string.wopay_comm_server_not_data));
							return;
						}

						HashMap<String, String> map = responceXmlBean.getResults().get(0);
						// Absent keys become empty strings, so later submits send "" rather than
						// null.
						code102 = map.containsKey("201102") == true ? map.get("201102") : "";
						code103 = map.containsKey("201103") == true ? map.get("201103") : "";
						code104 = map.containsKey("201104") == true ? map.get("201104") : "";
						// Starts the resend countdown on the main thread.
						handler.post(resendRunnable);

					}

					@Override
					public void onResponse(Object response) {
						handleResponse((XmlPullParser) response);
					}
				},
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						closeLoadingDialog();
						// The Volley error class's simple name is the lookup key into HttpState's
						// message map.
						String statusCode = error.getClass().getSimpleName();
						String errMsg = HttpState.getHttpStateMap().get(statusCode);
						showToast(errMsg);
					}
				});
		MyApplication.getInstance().addToRequestQueue(xmlClient, logTag);

	}

	/**
	 * 申请短信验证码
	 */
	private void requestSmsCode(){
		String userNumber= sharedPreferences.getUserNumber();// 用户号
		String userName= sharedPreferences.getMobile();
		String url = RequestUrlBuild.getUrl_KJSMS(this);
		showLoadingDialog();
		// Used for the contractType "3" path. It sends the same card details as KJCZ03 but with
		// the account mobile and operType "2", and stores the same three codes on success.
		String operType = "2";
		realName = realName.replace("•","·");
		String xml = RequestXmlBuild.getXML_KJSMS(this, userNumber, userName, operType, mobileNum, Base64Coder.encodeString(realName), cardNo, idNumber,productCode,cardType,bankCode,cardFlag,validDate, cvv2, "1");
		XMLHttpClient xmlClient = new XMLHttpClient(this, Request.Method.POST, url, xml,
				new Response.Listener() {

					public void handleResponse(XmlPullParser response) {
						closeLoadingDialog();
						ResponceXmlBean responceXmlBean = ResponceXmlAnalyze.analyzeXml(response);

						if (responceXmlBean == null) {
							showToast(getString(R.string.wopay_comm_server_not_responding));
							return;
						}

						if (!responceXmlBean.getResultcode().equals("0")) {
							String tip = getString(R.string.wopay_comm_server_request_error);
							if (!TextUtils.isEmpty(responceXmlBean.getReason())) {
								tip = responceXmlBean.getReason();
							}
							showToast(tip);
							return;
						}

						if (responceXmlBean.getResults() == null
								|| responceXmlBean.getResults().size() == 0) {
							showToast(getString(R.string.wopay_comm_server_not_data));
							return;
						}

						HashMap<String, String> map = responceXmlBean.getResults().get(0);
						code102 = map.containsKey("201102") == true ? map.get("201102") : "";
						code103 = map.containsKey("201103") == true ? map.get("201103") : "";
						code104 = map.containsKey("201104") == true ? map.get("201104") : "";
						handler.post(resendRunnable);

					}

					@Override
					public void onResponse(Object response) {
						handleResponse((XmlPullParser) response);
					}
				},
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						closeLoadingDialog();
						String statusCode = error.getClass().getSimpleName();
						String errMsg = HttpState.getHttpStateMap().get(statusCode);
						showToast(errMsg);
					}
				});
		MyApplication.getInstance().addToRequestQueue(xmlClient, logTag);

	}

	/**
	 * 验证短信验证码
	 */
	private void verifySmsCode() {
		showLoadingDialog();
		String url = RequestUrlBuild.getUrl_MM10(this);
		// The request sends only type "3" and the account mobile. The typed code itself goes out
		// later in the submit request.
		String verifyCodeType = "3";
		String userName = sharedPreferences.getMobile();
		String xml = RequestXmlBuild.getXML_MM10(this, verifyCodeType, userName);
		XMLHttpClient xmlClient = new XMLHttpClient(this, Request.Method.POST, url, xml,
				new Response.Listener() {
					public void handleResponse(XmlPullParser response) {
						closeLoadingDialog();
						ResponceXmlBean responceXmlBean = ResponceXmlAnalyze.analyzeXml(response);
						if (responceXmlBean == null) {
							showToast(getString(R.string.wopay_comm_server_not_responding));
							return;
						}
						if (!responceXmlBean.getResultcode().equals("0")) {
							String tip = getString(R.string.wopay_comm_server_request_error);
							if (!TextUtils.isEmpty(responceXmlBean.getReason())) {
								tip = responceXmlBean.getReason();
							}
							showToast(tip);
							return;
						}
						if (responceXmlBean.getResults() == null
								|| responceXmlBean.getResults().size() == 0) {
							showToast(getString(R.string.wopay_comm_server_not_data));
							String tip = getString(R.string.wopay_comm_server_not_data);
							showToast(tip);
							return;
						}
						HashMap<String, String> map = responceXmlBean.getResults().get(0);
						// 密码加密的key
						String cipherKey = map.containsKey("201101") == true ? map.get("201101") : "";

						// The key must be set before getOutput4 is read, because the encrypted
						// password is taken from the field only at this point.
						payPasswordEdit.setCipherKey(cipherKey);
						encryptedPayPassword = payPasswordEdit.getOutput4();

						if (countDownTimer != null){
							countDownTimer.cancel();	// 取消倒计时
						}
						// Removing the callback drops a countdown start that is still queued, and
						// cancel stops one already running. Both reset the send button for a new
						// attempt.
						handler.removeCallbacks(resendRunnable);	// 移除倒计时完成执行的方法
						getCodeButton.setEnabled(true);
						getCodeButton.setText(getString(R.string.wopay_me_bankcard_join_sendnum));
						// Clearing the field fires inputWatcher, which disables the agree button.
						// smsCode was already copied in validateInput, so the submit below still
						// sends it.
						smsCodeEdit.setText("");

						// Any contractType other than "2" or "3" ends here without submitting.
						if ("2".equals(contractType)) {
							submitBindCard();
						} else if ("3".equals(contractType)) {
							submitBindCardWithPay();
						}
					}

					@Override
					public void onResponse(Object response) {
						handleResponse((XmlPullParser) response);
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						closeLoadingDialog();
						String statusCode = error.getClass().getSimpleName();
						String errMsg = HttpState.getHttpStateMap().get(statusCode);
						showToast(errMsg);
					}
				});
		MyApplication.getInstance().addToRequestQueue(xmlClient, logTag);
	}


	/**
	 * 提交绑卡申请
	 */
	private void submitBindCard(){
		if (!AndroidTools.isNetworkConnected(this)) {
			showToast(getString(R.string.wopay_comm_network_not_connected));
			return;
		}
		String userNumber = sharedPreferences.getUserNumber();
		// Spaces are removed from the stored mobile before it is sent as the user name.
		String userName = sharedPreferences.getMobile().replace(" ", "");
		String bizType = "KJCZ04";
		String emailAdress = "";
		String babankName = "";
		String url = RequestUrlBuild.getUrl_KJCZ04(this);

		showLoadingDialog();
		// Email and bank name go out empty; code103 from the SMS step and the encrypted password
		// are required here.
		String xml = RequestXmlBuild.getXML_KJCZ04(this, bizType, code103, userNumber, emailAdress, babankName, encryptedPayPassword, smsCode, userName, "1",cardNo,productCode,"");
		XMLHttpClient xmlClient = new XMLHttpClient(this,
				Request.Method.POST, url, xml, new Response.Listener() {

			public void handleResponse(XmlPullParser response) {
				closeLoadingDialog();
				ResponceXmlBean responceXmlBean = ResponceXmlAnalyze.analyzeXml(response);
				if (responceXmlBean == null) {
					showToast(getString(R.string.wopay_comm_server_not_responding));
					return;
				}
				if (!responceXmlBean.getResultcode().equals("0")) {
					String tip = getString(R.string.wopay_comm_server_request_error);
					if (!TextUtils.isEmpty(responceXmlBean.getReason())) {
						tip = responceXmlBean.getReason();
					}
					showToast(tip);
					return;
				}

				if ("0".equals(responceXmlBean.getResultcode())) {
					// The success toast is shown before branching, unlike submitBindCardWithPay,
					// which shows it only on the non-scan branch.
					showToast(getString(R.string.wopay_me_bankcard_join_handler_bindSuccess));

					// 绑定成功后存储此用户信息
					UserInfo userInfo = sharedPreferences.getUserInfo();
					userInfo.setRealName(realName);
					userInfo.setRealNameStatus("1");
					userInfo.setBankCardStatus("1");
					sharedPreferences.setUserInfo(userInfo);
					MyApplication.bankCardBindResult="ok";
					// When the flow was started from scan-to-pay, the caller marker is cleared and
					// ScanActivity opens in a cleared task. Every activity tagged
					// add_bankcard_activity_flag then closes, and the refresh step is skipped.
					if (MyApplication.addCardCaller.equals("scanpay")){
						MyApplication.addCardCaller = "";
						Intent intent = new Intent();
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
						intent.setClass(AddBankCardStepThreeActivity.this, ScanActivity.class);
						startActivity(intent);
						MyBroadcast.sendRefreshUserInfoBroadcast(AddBankCardStepThreeActivity.this);
						MyApplication.instance.finishActivities("add_bankcard_activity_flag");
						finish();
					}else {
						refreshUserInfo();// 刷新账户信息
					}
				}
			}

			@Override
			public void onResponse(Object response) {
				handleResponse((XmlPullParser) response);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				closeLoadingDialog();
				String statusCode = error.getClass().getSimpleName();
				String errMsg = HttpState.getHttpStateMap().get(statusCode);
				showToast(errMsg);
			}
		});
		MyApplication.getInstance().addToRequestQueue(xmlClient, logTag);
	}

	/**
	 * 绑定银行卡（快捷支付）
	 */
	private void submitBindCardWithPay(){
		if (!AndroidTools.isNetworkConnected(this)) {
			showToast(getString(R.string.wopay_comm_network_not_connected));
			return;
		}
		String userNumber = sharedPreferences.getUserNumber();
		String userName = sharedPreferences.getMobile().replace(" ", "");

		String url = RequestUrlBuild.getUrl_KJCZ05(this);
		showLoadingDialog();
		String bizType = "KJCZ05";
		realName = realName.replace("•","·");
		// Sends the full card and identity details again, together with smsCode, code103, code104
		// and the encrypted password.
		String xml = RequestXmlBuild.getXML_KJCZ05(this, bizType, Base64Coder.encodeString(realName), userNumber, cardNo, mobileNum, idNumber,productCode,cardType,bankCode,cardFlag,validDate,cvv2,smsCode,userName,"1","",code103,encryptedPayPassword,code104);

		XMLHttpClient xmlClient = new XMLHttpClient(this,
				Request.Method.POST, url, xml, new Response.Listener() {

			public void handleResponse(XmlPullParser response) {
				closeLoadingDialog();
				ResponceXmlBean responceXmlBean = ResponceXmlAnalyze.analyzeXml(response);
				if (responceXmlBean == null) {
					showToast(getString(R.string.wopay_comm_server_not_responding));
					return;
				}
				if (!responceXmlBean.getResultcode().equals("0")) {
					String tip = getString(R.string.wopay_comm_server_request_error);
					if (!TextUtils.isEmpty(responceXmlBean.getReason())) {
						tip = responceXmlBean.getReason();
					}
					showToast(tip);
					return;
				}
				if ("0".equals(responceXmlBean.getResultcode())) {
					// 绑定成功后存储此用户信息
					UserInfo userInfo = sharedPreferences.getUserInfo();
					userInfo.setRealName(realName);
					userInfo.setRealNameStatus("1");
					userInfo.setBankCardStatus("1");
					sharedPreferences.setUserInfo(userInfo);
					MyApplication.bankCardBindResult="ok";
					if (MyApplication.addCardCaller.equals("scanpay")){
						MyApplication.addCardCaller = "";
						Intent intent = new Intent();
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
						intent.setClass(AddBankCardStepThreeActivity.this, ScanActivity.class);
						startActivity(intent);
						MyBroadcast.sendRefreshUserInfoBroadcast(AddBankCardStepThreeActivity.this);
						MyApplication.instance.finishActivities("add_bankcard_activity_flag");
						finish();
					}else {

						showToast(getString(R.string.wopay_me_bankcard_join_handler_bindSuccess));
						refreshUserInfo();// 刷新账户信息
					}
				}
			}

			@Override
			public void onResponse(Object response) {
				handleResponse((XmlPullParser) response);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				closeLoadingDialog();
				String statusCode = error.getClass().getSimpleName();
				String errMsg = HttpState.getHttpStateMap().get(statusCode);
				showToast(errMsg);
			}
		});
		MyApplication.getInstance().addToRequestQueue(xmlClient, logTag);
	}


	/**
	 * 重新刷新下用户信息
	 */
	private void refreshUserInfo(){
		// Despite the name, this holds the account mobile, which is what CX05 receives.
		String userNumber = sharedPreferences.getMobile();
		showLoadingDialog();
		String url = RequestUrlBuild.getUrl_CX05(this);
		String operType="2";
		String xml = RequestXmlBuild.getXML_CX05(this, operType,userNumber);

		XMLHttpClient xmlClient = new XMLHttpClient(this, Request.Method.POST, url, xml,new Response.Listener() {
			public void handleResponse(XmlPullParser response) {
				closeLoadingDialog();
				ResponceXmlBean responceXmlBean = ResponceXmlAnalyze.analyzeXml(response);

				if (responceXmlBean == null) {
					showToast(getString(R.string.wopay_comm_server_not_responding));
					return;
				}

				if (!responceXmlBean.getResultcode().equals("0")) {
					String tip = getString(R.string.wopay_comm_server_request_error);
					if (!TextUtils.isEmpty(responceXmlBean.getReason())) {
						tip = responceXmlBean.getReason();
					}
					showToast(tip);
					return;
				}
				if (responceXmlBean.getResults() == null
						|| responceXmlBean.getResults().size() == 0) {
					showToast(getString(R.string.wopay_comm_server_not_data));
					return;
				}

				HashMap<String, String> map = responceXmlBean.getResults().get(0);
				// This local realName shadows the field, so only the cached UserInfo receives the
				// server's value.
				String realName = map.containsKey("201102") == true ? map.get("201102") : "";
				String idcard = map.containsKey("201107") == true ? map.get("201107") : "";

				UserInfo userInfo = sharedPreferences.getUserInfo();
				// The 201107 value is stored as the bank card status, and the id number comes from
				// the bundle rather than the response.
				userInfo.setBankCardStatus(idcard);
				userInfo.setRealName(realName);
				userInfo.setIdNumber(idNumber);

				//存储用户信息
				sharedPreferences.setUserInfo(userInfo);
				// Navigation happens only after the cache is written, so the card list reads
				// updated data.
				goToBankCardManager();// 跳转到银行卡管理界面
			}

			@Override
			public void onResponse(Object response) {
				handleResponse((XmlPullParser) response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				closeLoadingDialog();
				String statusCode = error.getClass().getSimpleName();
				String errMsg = HttpState.getHttpStateMap().get(statusCode);
				showToast(errMsg);
			}
		});
		MyApplication.getInstance().addToRequestQueue(xmlClient,logTag);
	}

	/**
	 * 验证输入
	 */
	public boolean validateInput() {

		// Spaces are stripped before the length checks, so "123 45" becomes "12345" (5 characters)
		// and is rejected as too short.
		smsCode = smsCodeEdit.getText().toString().trim();
		smsCode = smsCode.replace(" ", "");

		// 验证码为空
		if (smsCode.length() == 0) {
			showToast(getString(R.string.wopay_me_bankcard_join_inputSmsNum));
			return false;
		}

		// 验证码的位数不正确
		if (smsCode.length() < 6) {
			showToast(getString(R.string.wopay_me_bankcard_join_inputErrorSmsNum));
			return false;
		}
		// A getOutput3 of zero is treated as no password entered.
		if (payPasswordEdit.getOutput3()==0){
			showToast(getString(R.string.wopay_me_bankcard_join_inputPayPassword));
			return false;
		}

		// 没有勾选同意协议
		if (!agreed)
		{
			showToast(getString(R.string.wopay_me_bankcard_join_read_protocal));
			return false;
		}

		return true;
	}

	/**
	 * 跳转到银行卡列表界面
	 */
	public void goToBankCardManager(){
		Intent intent = new Intent();
		intent.setClass(AddBankCardStepThreeActivity.this,BankCardManagerActivity.class);
		startActivity(intent);
		// 发送广播通知银行卡管理界面
		Intent intent1 = new Intent();
		intent1.putExtra("data", "this is data from broadcast ");
		intent1.setAction("com.unicom.wopay.me.ui.bankcardmanageractivity.broadcast");
		sendBroadcast(intent1);
		MyBroadcast.sendRefreshUserInfoBroadcast(AddBankCardStepThreeActivity.this);

		// Closes every activity tagged add_bankcard_activity_flag, including this one, registered
		// in onCreate.
		MyApplication.instance.finishActivities("add_bankcard_activity_flag");
	}


	/**
	 * 协议链接点击事件处理
	 */
	class AgreementClickableSpan extends ClickableSpan	{
		@Override
		public void onClick(View widget) {
			Intent intent = new Intent(AddBankCardStepThreeActivity.this,FinanceWebViewActivity.class);
			// Drops the first and last character of the agreement title: an 8-character title
			// keeps characters 1 to 6. The title needs at least two characters, or subSequence
			// throws.
			intent.putExtra("title",getString(R.string.wopay_me_bankcard_join_agreentitle).subSequence(1,getString(R.string.wopay_me_bankcard_join_agreentitle).length()-1));
			intent.putExtra("URL", RequestUrlBuild.getUrl_protocolKJ(AddBankCardStepThreeActivity.this));
			startActivity(intent);

		}
		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			// Draws the link in a fixed blue without an underline.
			ds.setUnderlineText(false);
			ds.setColor(Color.parseColor("#ff036bd6"));
		}
	}

	/**
	 * 初始化认购协议 e协议加点击事件
	 */
	public void initAgreement() {
		String title=getString(R.string.wopay_finance_minsheng_bank_title_purchase_agreement);	//认购协议
		String agreenTitle = getString(R.string.wopay_me_bankcard_join_agreentitle);
		StringBuilder content = new StringBuilder();
		// The content is title, space, agreement title, space. Only the second title becomes a
		// link.
		content.append(title+" "+agreenTitle+" ");

		List<SpanInfo> spanlist=new ArrayList<>();
		// With a 4-character title and a 6-character agreement title, content has 12 characters.
		// The start is 4 + 1 = 5 and the end is 10 + 1 = 11, so characters 5 to 10, the whole
		// agreement title, are linked. trim matters only when the strings carry edge whitespace.
		spanlist.add(new SpanInfo(title.length()+1, (title+agreenTitle).trim().length()+1, new AgreementClickableSpan()));
		agreeTitleView.setText(buildClickableText(content.toString(), spanlist));
		// LinkMovementMethod is needed for the ClickableSpan to receive taps.
		agreeTitleView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * One link to apply: an end-exclusive character range and the span placed on it.
	 */
	class SpanInfo{
		private int startIndex;
		private int endIndex;
		private ClickableSpan span;

		public SpanInfo(int startIndex,int endIndex,ClickableSpan span){
			this.startIndex = startIndex;
			this.endIndex = endIndex;
			this.span = span;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wopay_me_addbankcard_step_three);
		handler = new Handler();
		// Registered so finishActivities can close this screen together with the earlier add-card
		// steps.
		MyApplication.instance.addTaggedActivity(this, "add_bankcard_activity_flag");
		sharedPreferences = new MySharedPreferences(this);
		backButton = (Button)findViewById(R.id.wopay_account_backBtn);
		agreeButton = (Button)findViewById(R.id.wopay_bankcard_join_agree);
		forgetPasswordView = (TextView) findViewById(R.id.forget_password);
		agreeTitleView = (TextView) findViewById(R.id.wopay_bankcard_join_agreeTitle);
		agreeCheckBox = (CheckBox)findViewById(R.id.wopay_bankcard_join_agreeCbx);
		// Recomputes the agree button on every tick or untick. Unlike inputWatcher, it does not
		// require a seven-character code.
		agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AddBankCardStepThreeActivity.this.agreed = isChecked;
				System.out.println("checkbox_agree1 = " + agreed);
				if (!"".equals(smsCodeEdit.getText().toString()) && !(payPasswordEdit.getOutput3()==0) && agreed) {
					agreeButton.setEnabled(true);
				} else {
					agreeButton.setEnabled(false);
				}
			}
		});

		smsCodeEdit = (MyEditText)findViewById(R.id.vifiryCodeEdt);
		smsCodeEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// setRule is called with 10 as given; its effect is inside MyEditText.
		smsCodeEdit.setRule(10);
		getCodeButton = (Button)findViewById(R.id.getVifiryCodeBtn);
		getCodeButton.setEnabled(true);
		payPasswordEdit = (MyStrengEditText)findViewById(R.id.wopay_bankcard_join_payPasswordEdt);
		// Allowed characters: letters, digits and `~!@#$%^. The password is encrypted and capped
		// at 24 characters.
		payPasswordEdit.setMatchRegex("^[A-Za-z0-9`~!@#$%^]+$");
		payPasswordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		payPasswordEdit.setEncrypt(true);
		payPasswordEdit.setButtonPress(true);
		payPasswordEdit.setMaxLength(24);
		payPasswordEdit.needScrollView(true);
		// The password field is given the main layout as its scroll view.
		payPasswordEdit.setScrollView(findViewById(R.id.wopay_main_layout));
		payPasswordEdit.initPassGuardKeyBoard();	//密码键盘


		backButton.setOnClickListener(this);
		agreeButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		forgetPasswordView.setOnClickListener(this);

		smsCodeEdit.addTextChangedListener(inputWatcher);
		payPasswordEdit.addTextChangedListener(inputWatcher);

		/**协议内容**/
		initAgreement();
	}

	@Override
	public void onClick(View v) {
		// Hides the keyboard first, then ignores clicks that ContinuationClickUtils reports as too
		// close to the previous one.
		AndroidTools.keyBoxGone(AddBankCardStepThreeActivity.this, v);
		// 将连续点击事件过滤
		boolean isFastClick = ContinuationClickUtils.isFastDoubleClick();
		if (!isFastClick) {
			if(v.getId()==R.id.wopay_account_backBtn){
				finish();
			}else if(v.getId()==R.id.forget_password){	// 密码重置
				if (!AndroidTools.isNetworkConnected(this)) {
					showToast(getString(R.string.wopay_comm_network_not_connected));
					return;
				}
				Intent intent=new Intent(this,SafeFindPayPassOtherWayListActivity.class);

				startActivity(intent);
			}else if(v.getId()==R.id.getVifiryCodeBtn){	// 获取短信验证码
				if (!AndroidTools.isNetworkConnected(this)) {
					showToast(getString(R.string.wopay_comm_network_not_connected));
					return;
				}
				// 申请短信验证码
				MyLog.e("type","contractType is "+contractType);
				// The SMS request type follows contractType; any other value sends nothing.
				if("2".equals(contractType)){
					requestBindCardSms();
				}else if("3".equals(contractType)){
					requestSmsCode();
				}
			}else if(v.getId()==R.id.wopay_bankcard_join_agree){	// 绑定银行卡
				// Input is validated before the network check, so a missing field is reported even
				// when offline.
				if (validateInput()) {
					if (!AndroidTools.isNetworkConnected(this)) {
						showToast(getString(R.string.wopay_comm_network_not_connected));
						return;
					}
					// 验证短信验证码
					verifySmsCode();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The launching intent must carry a "bundle" extra. Fields are re-read on every resume,
		// before any click can use them.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		cardNo=bundle.getString("cardNo");
		bankName=bundle.getString("bankName");
		bankNumber=bundle.getString("bankNumber");
		bankLogo=bundle.getString("bankLogo");
		cardType=bundle.getString("cardType");
		productCode=bundle.getString("productCode");
		contractType=bundle.getString("contractType");
		bankCode=bundle.getString("bankCode");
		realName=bundle.getString("realName");
		idNumber=bundle.getString("idNumber");
		validDate=bundle.getString("validDate");
		cvv2=bundle.getString("cvv2");
		mobileNum=bundle.getString("mobileNum");
		// cardFlag is not taken from the bundle; it is always "1".
		cardFlag = "1";
	}
}
