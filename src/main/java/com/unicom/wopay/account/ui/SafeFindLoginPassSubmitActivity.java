/*
 * Sets a new login password after one of three verification ways, chosen by the intent flag
 * findloginpassway_flag (1 SMS code, 2 security question, 3 identity). onCreate reads the
 * credentials for every way from the intent and sets up the password field. Submit runs
 * isPasswordValid, then requestCipherKey. That request fetches a key, gives it to the password
 * field, then dispatches on findPassWay to one reset request. Each reset request shows the success
 * dialog when its result code is "0". The reset methods are only reached from that key response,
 * so setCipherKey has always run before they read getOutput4().
 */
package com.unicom.wopay.account.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.unicom.wopay.R;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.base.dialog.DialogHelper;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.ContinuationClickUtils;
import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.MySharedPreferences;
import com.unicom.wopay.utils.aes.Base64Coder;
import com.unicom.wopay.utils.diy.MyStrengEditText;
import com.unicom.wopay.utils.net.HttpState;
import com.unicom.wopay.utils.net.RequestUrlBuild;
import com.unicom.wopay.utils.net.RequestXmlBuild;
import com.unicom.wopay.utils.net.ResponceXmlAnalyze;
import com.unicom.wopay.utils.net.ResponceXmlBean;
import com.unicom.wopay.utils.net.XMLHttpClient;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * 找回登录密码设置新密码页面
 * 
 */
public class SafeFindLoginPassSubmitActivity extends BaseActivity {

	private static final String TAG = SafeFindLoginPassSubmitActivity.class.getSimpleName();

	private Button backButton, submitButton;

	String question;
	String questionID;
	String answer;
	private String mobile, boundMobile;
	private String verifyCode, verifyCodeIndex;
	/**
	 * The intent default is 0. No case in requestCipherKey's switch matches 0, so the key fetch is
	 * then followed by no reset request.
	 */
	private int findPassWay = 0; // 1: 短信验证，  2：密保问题， 3:身份证
	private String idNumber, realName, cardNo;
	
	/*
	 * 密码
	 */
	private MyStrengEditText passwordEdit;
	private ImageView passStrengthLowIcon, passStrengthMiddleIcon,
			passStrengthHighIcon;
	private ImageView textStrengthLowIcon, textStrengthMiddleIcon,
			textStrengthHighIcon;

	MySharedPreferences sharedPreferences;
	/**
	 * Filled from the key response, or "" when the response lacks the field. It is then passed to
	 * passwordEdit.
	 */
	String cipherKey = "";

	@Override
	public void onClick(View v) {

		AndroidTools.keyBoxGone(SafeFindLoginPassSubmitActivity.this, v); // 收起虚拟键盘
		// Guards against a double tap firing two key requests and so two reset requests.
		if (ContinuationClickUtils.isFastDoubleClick()) return;

		if(v.getId() == R.id.wopay_account_backBtn){
			// Ways 2 and 3 go back to the other-way list via skipActivity. Way 1 and the default
			// just finish, returning to the previous screen.
			if (findPassWay == 2 || findPassWay == 3)
				skipActivity(contextChild, toClassPath);
			else
				finish();
		}
		else if (v.getId() == R.id.forget_submitBtn) {
			// Only a valid password starts the chain: key request, then reset request.
			if (isPasswordValid()) {
				requestCipherKey();
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.wopay_safefindpass_submit);

		sharedPreferences = new MySharedPreferences(this);
		backButton = (Button) findViewById(R.id.wopay_account_backBtn);
		submitButton = (Button) findViewById(R.id.forget_submitBtn);

		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);

		passwordEdit = (MyStrengEditText) findViewById(R.id.newPassEdt);
		// 限定可输入的字符
		passwordEdit.setMatchRegex("^[A-Za-z0-9`~!@#$%^]+$");
		passwordEdit.setEncrypt(true);
		passwordEdit.setButtonPress(true);
		// This cap provides the 24 upper bound in the "8-24" message. isPasswordValid itself
		// checks only the lower bound.
		passwordEdit.setMaxLength(24);
		passwordEdit.initPassGuardKeyBoard();
		passwordEdit.addTextChangedListener(passwordWatcher);

		passStrengthLowIcon = (ImageView) findViewById(R.id.wopay_register_password_strength_low);
		passStrengthMiddleIcon = (ImageView) findViewById(R.id.wopay_register_password_strength_middle);
		passStrengthHighIcon = (ImageView) findViewById(R.id.wopay_register_password_strength_high);

		textStrengthLowIcon = (ImageView) findViewById(R.id.wopay_register_text_strength_low);
		textStrengthMiddleIcon = (ImageView) findViewById(R.id.wopay_register_text_strength_middle);
		textStrengthHighIcon = (ImageView) findViewById(R.id.wopay_register_text_strength_high);

		// The stored mobile wins; the intent's "mobile" is used only when the stored value is
		// empty. The extra keys below must match the senders' spelling exactly.
		mobile = sharedPreferences.getMobile();

		boundMobile = getIntent().getStringExtra("boundMoblie");
		if (TextUtils.isEmpty(mobile))
			mobile = getIntent().getStringExtra("mobile");
		verifyCode = getIntent().getStringExtra("vifiryCode");
		verifyCodeIndex = getIntent().getStringExtra("mVirifyCodeIndex");

		findPassWay = getIntent().getIntExtra("findloginpassway_flag", 0);
		question = getIntent().getStringExtra("question");
		questionID = getIntent().getStringExtra("questionID");
		answer = getIntent().getStringExtra("answer");

		idNumber = getIntent().getStringExtra("idNumber");
		cardNo = getIntent().getStringExtra("cardNo");
		realName  = getIntent().getStringExtra("realName");
		// Only these ways set the fields the back button's skipActivity call reads.
		if (findPassWay == 2 || findPassWay == 3) {
			contextChild = this;
			toClassPath = "com.unicom.wopay.account.ui.SafeFindLoginPassOtherWayListActivity";
		}
	}

	private void requestCipherKey() {

		showLoadingDialog();
		// busCode is "2" for way 1 or 0 and "7" for ways 2 and 3, e.g. findPassWay 3 sends "7".
		String busCode = "2";
		if ( findPassWay  == 2){
			busCode = "7";
		} else if ( findPassWay  == 3){
			busCode = "7";
		}
		String url = RequestUrlBuild.getUrl_MM10(this);
		String requestXml = RequestXmlBuild.getXML_MM10(this, busCode, mobile);

		XMLHttpClient xmlPostRequest = new XMLHttpClient(this, Request.Method.POST, url, requestXml,
				new Response.Listener() {
					@Override
					public void onResponse(final Object response) {
						handleResponse((XmlPullParser) response);
					}

					void handleResponse(XmlPullParser response) {

						// The loading dialog closes before parsing, so each reset method opens its
						// own.
						closeLoadingDialog();

						ResponceXmlBean responceXmlBean = ResponceXmlAnalyze.analyzeXml(response);

						String error = "服务器无响应.";
						if (responceXmlBean == null) {
							showToast(error);
							return;
						}

						// Success requires the result code to be exactly "0". Otherwise the server
						// reason is shown, or a generic error when the reason is empty.
						if (TextUtils.isEmpty(responceXmlBean.getResultcode())
								|| !responceXmlBean.getResultcode().equals(
										"0")) {
							error = TextUtils.isEmpty(responceXmlBean.getReason()) ? "系统错误"
									: responceXmlBean.getReason();
							showToast(error);
						} else {
							if (responceXmlBean.getResults() != null
									&& responceXmlBean.getResults().size() > 0) {
								@SuppressWarnings("unchecked")
								HashMap<String, String> map = responceXmlBean
										.getResults().get(0);

								// Only the first result row is read. The key is taken from field
								// "201101".
								cipherKey = map.containsKey("201101") ? map.get("201101") : "";// 取得密钥

								passwordEdit.setCipherKey(cipherKey);
								
								// Dispatch happens only after setCipherKey, so the password output
								// read by each reset request follows the fetched key.
								switch (findPassWay ) {
								case 1: //-- 短信验证
									resetPasswordByVerifyCode();
									break;
								case 2:  // -- 密保问题
									resetPasswordByQuestion();
									break;
								case 3: //----------身份证 
									resetPasswordByIdentity();
									break;
								}
								
							} else {
								showToast("系统未返回数据");
							}
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						closeLoadingDialog();
						// The simple class name of the Volley error is the lookup key into
						// HttpState's message map, and that entry is the toast text.
						String errorcode = error.getClass().getSimpleName();
						String errormsg = HttpState.getHttpStateMap().get(errorcode);
						MyLog.e(TAG, "state:" + errorcode + "===errorMsg:" + errormsg);
						showToast(errormsg);
					}
				});

		// Queued under TAG, shared by every request in this activity.
		MyApplication.getInstance().addToRequestQueue(xmlPostRequest, TAG);
	}

	// 通过短信验证 修改密码
	private void resetPasswordByVerifyCode() {

		showLoadingDialog();

		String url = RequestUrlBuild.getUrl_MM16(this);
		// Sends boundMobile, the stored user number, the SMS code with its index, and the
		// encrypted password output.
		String requestXml = RequestXmlBuild.getXML_MM16(this, boundMobile, sharedPreferences.getUserNumber(),
				verifyCode, verifyCodeIndex, passwordEdit.getOutput4());
		
		MyLog.e(TAG, "boundMoblie" + boundMobile);
		MyLog.e(TAG, "mVirifyCodeIndex" + verifyCodeIndex);
		XMLHttpClient xmlPostRequest = new XMLHttpClient(this,
				Request.Method.POST, url, requestXml,
				new Response.Listener() {
					@Override
					public void onResponse(final Object response) {
						handleResponse((XmlPullParser) response);
					}

					void handleResponse(XmlPullParser response) {

						closeLoadingDialog();

						ResponceXmlBean responceXmlBean = ResponceXmlAnalyze
								.analyzeXml(response);

						String error = "服务器无响应.";
						if (responceXmlBean == null) {
							showToast(error);
							return;
						}

						if (TextUtils.isEmpty(responceXmlBean.getResultcode())
								|| !responceXmlBean.getResultcode().equals(
										"0")) {
							error = TextUtils.isEmpty(responceXmlBean
									.getReason()) ? "系统错误" : responceXmlBean
									.getReason();
							showToast(error);
						} else {
							// Any other result code leaves the user on this page to retry.
							showResetSuccessDialog();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						closeLoadingDialog();
						String errorcode = error.getClass().getSimpleName();
						String errormsg = HttpState.getHttpStateMap().get(
								errorcode);
						MyLog.e(TAG, "state:" + errorcode + "===errorMsg:"
								+ errormsg);
						showToast(errormsg);
					}
				});

		MyApplication.getInstance().addToRequestQueue(xmlPostRequest, TAG);
	}

	private void resetPasswordByIdentity() {
		
		showLoadingDialog();
		String UserNumber = sharedPreferences.getUserNumber();

		String url = RequestUrlBuild.getUrl_MM18(this);
		// Fixed values "01", "CHN" and "1" go into the perSet, nation and sex slots. mobile is
		// passed twice, and realName is Base64-encoded before sending.
		String perSet = "01";
		String nation = "CHN";
		String sex = "1";
		String requestXml = RequestXmlBuild.getXML_MM18(this,
				mobile, UserNumber, perSet, nation, sex,
				passwordEdit.getOutput4(),
				idNumber, mobile, Base64Coder.encodeString(realName),
				"","","","",
				cardNo);
		MyLog.e(TAG, "mobile" + mobile);
		XMLHttpClient xmlPostRequest = new XMLHttpClient(this,
				Request.Method.POST, url, requestXml,
				new Response.Listener() {
					@Override
					public void onResponse(final Object response) {
						handleResponse((XmlPullParser) response);
					}

					void handleResponse(XmlPullParser response) {

						closeLoadingDialog();

						ResponceXmlBean responceXmlBean = ResponceXmlAnalyze
								.analyzeXml(response);

						String error = "服务器无响应.";
						if (responceXmlBean == null) {
							showToast(error);
							return;
						}

						if (TextUtils.isEmpty(responceXmlBean.getResultcode())
								|| !responceXmlBean.getResultcode().equals(
										"0")) {
							error = TextUtils.isEmpty(responceXmlBean
									.getReason()) ? "系统错误" : responceXmlBean
									.getReason();
							showToast(error);
						} else {
							showResetSuccessDialog();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						closeLoadingDialog();
						String errorcode = error.getClass().getSimpleName();
						String errormsg = HttpState.getHttpStateMap().get(
								errorcode);
						MyLog.e(TAG, "state:" + errorcode + "===errorMsg:"
								+ errormsg);
						showToast(errormsg);
					}
				});

		MyApplication.getInstance().addToRequestQueue(xmlPostRequest, TAG);

	}

	// 密保问题
	private void resetPasswordByQuestion() {
		// The password output is taken before the dialog opens and sent together with the question
		// ID and answer from the question screen.
		String newPass = passwordEdit.getOutput4();

		showLoadingDialog();

		String url = RequestUrlBuild.getUrl_MM09(this);

		String requestXml = RequestXmlBuild.getXML_MM09(this, "0", mobile,
				questionID, answer, newPass);
		XMLHttpClient xmlPostRequest = new XMLHttpClient(this,
				Request.Method.POST, url, requestXml,
				new Response.Listener() {
					@Override
					public void onResponse(final Object response) {
						handleResponse((XmlPullParser) response);
					}

					void handleResponse(XmlPullParser response) {

						closeLoadingDialog();

						ResponceXmlBean responceXmlBean = ResponceXmlAnalyze
								.analyzeXml(response);

						// A null parse here shows the generic system-error text rather than the
						// no-response text the other requests use.
						String error = "系统错误.";
						if (responceXmlBean == null) {
							showToast(error);
							return;
						}

						if (TextUtils.isEmpty(responceXmlBean.getResultcode())
								|| !responceXmlBean.getResultcode().equals(
										"0")) {
							error = TextUtils.isEmpty(responceXmlBean
									.getReason()) ? "系统错误" : responceXmlBean
									.getReason();
							showToast(error);
						} else {
							showResetSuccessDialog();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						closeLoadingDialog();
						String errorcode = error.getClass().getSimpleName();
						String errormsg = HttpState.getHttpStateMap().get(
								errorcode);
						MyLog.e(TAG, "state:" + errorcode + "===errorMsg:"
								+ errormsg);
						showToast(errormsg);
					}
				});

		MyApplication.getInstance().addToRequestQueue(xmlPostRequest, TAG);
	}

	/**
	 * The success dialog's confirm button is the only path out after a successful reset.
	 */
	private void showResetSuccessDialog() {
		DialogHelper.Builder builder = new DialogHelper.Builder(this);
		builder.setTitle("温馨提示");
		builder.setMessage("找回登录密码成功");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				Intent intent = new Intent();
				// The page returns to PluginLoginActivity only when MyApplication.findLoginPassCaller holds
				// that class name; otherwise it just finishes. CLEAR_TOP with SINGLE_TOP removes
				// the activities above an existing login instance and hands it this intent.
				if (MyApplication.findLoginPassCaller.equals(PluginLoginActivity.class.getName())) {
					intent.setClassName(SafeFindLoginPassSubmitActivity.this, PluginLoginActivity.class.getName());
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					        |Intent.FLAG_ACTIVITY_SINGLE_TOP);
					// Spaces are stripped from mobile before it is handed to the login screen.
					intent.putExtra("mobile",mobile.replace(" ", ""));
					startActivity(intent);
				}
				// Runs in both branches, so this page always closes once the dialog is confirmed.
				SafeFindLoginPassSubmitActivity.this.finish();
			}
		});
		builder.create().show();
	}

	/**
	 * Checks run in order: empty, then shorter than 8, then getPassLevel()[0] below 2. For
	 * example, a 10-character entry whose level is 1 fails only the third check. Only the first
	 * failing check's toast is shown.
	 */
	public boolean isPasswordValid() {
		boolean passwordValid = false;
		if (passwordEdit.getOutput3() <= 0) {
			showToast("请输入登录密码");
		} else if (passwordEdit.getOutput3() < 8) {
			showToast("登录密码8-24位，太长太短都不好哦");
		} else if (passwordEdit.getPassLevel()[0] < 2) {
			showToast("登录密码数字和字母组合才更安全哦");
		} else {
			passwordValid = true;
		}

		return passwordValid;

	}

	/**
	 * Level 3 shows only the high icons, 2 only the middle, 1 only the low. Any other level or an
	 * empty field hides all six, and each bar icon changes together with its text icon.
	 */
	public void updateStrengthIndicator() {
		if (passwordEdit.getOutput3() > 0) {
			int loginLevel = passwordEdit.getPassLevel()[0];
			MyLog.e(TAG, "loginLevel=" + loginLevel);

			if (loginLevel == 3) {
				passStrengthLowIcon.setVisibility(View.INVISIBLE);
				passStrengthMiddleIcon.setVisibility(View.INVISIBLE);
				passStrengthHighIcon.setVisibility(View.VISIBLE);

				textStrengthLowIcon.setVisibility(View.INVISIBLE);
				textStrengthMiddleIcon.setVisibility(View.INVISIBLE);
				textStrengthHighIcon.setVisibility(View.VISIBLE);
			} else if (loginLevel == 2) {
				passStrengthLowIcon.setVisibility(View.INVISIBLE);
				passStrengthMiddleIcon.setVisibility(View.VISIBLE);
				passStrengthHighIcon.setVisibility(View.INVISIBLE);

				textStrengthLowIcon.setVisibility(View.INVISIBLE);
				textStrengthMiddleIcon.setVisibility(View.VISIBLE);
				textStrengthHighIcon.setVisibility(View.INVISIBLE);
			} else if (loginLevel == 1) {
				passStrengthLowIcon.setVisibility(View.VISIBLE);
				passStrengthMiddleIcon.setVisibility(View.INVISIBLE);
				passStrengthHighIcon.setVisibility(View.INVISIBLE);

				textStrengthLowIcon.setVisibility(View.VISIBLE);
				textStrengthMiddleIcon.setVisibility(View.INVISIBLE);
				textStrengthHighIcon.setVisibility(View.INVISIBLE);
			} else {
				passStrengthLowIcon.setVisibility(View.INVISIBLE);
				passStrengthMiddleIcon.setVisibility(View.INVISIBLE);
				passStrengthHighIcon.setVisibility(View.INVISIBLE);

				textStrengthLowIcon.setVisibility(View.INVISIBLE);
				textStrengthMiddleIcon.setVisibility(View.INVISIBLE);
				textStrengthHighIcon.setVisibility(View.INVISIBLE);
			}
		} else {
			passStrengthLowIcon.setVisibility(View.INVISIBLE);
			passStrengthMiddleIcon.setVisibility(View.INVISIBLE);
			passStrengthHighIcon.setVisibility(View.INVISIBLE);

			textStrengthLowIcon.setVisibility(View.INVISIBLE);
			textStrengthMiddleIcon.setVisibility(View.INVISIBLE);
			textStrengthHighIcon.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Runs on every edit. It enables submit once getOutput3() is positive and refreshes the
	 * strength icons, so both track the current input.
	 */
	private TextWatcher passwordWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
			if (passwordEdit.getOutput3() > 0) {
				submitButton.setEnabled(true);
			} else {
				submitButton.setEnabled(false);
			}

			updateStrengthIndicator();
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	};

}
