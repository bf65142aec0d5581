/*
 * Screen for the last step of recovering a payment password: the user types a new password, it is
 * checked on the device, then a key is fetched from the server and a second request submits the
 * password. The text watcher enables the submit button and redraws the strength icons on each
 * edit. onClick runs validatePassword and then fetchCipherKey. Its success handler stores the key
 * in the password field and, by the flag taken from the launching intent, calls verifyAnswer (flag
 * 2, question route) or submitFindPassRequest (flag 3, identity route). Both end in
 * showSuccessDialog, which finishes every activity registered under the shared tag along with this
 * one.
 */
package com.unicom.wopay.account.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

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
 * 忘记找回支付密码--输入密码并提交界面
 */
public class SafeFindPayPassSubmitActivity extends BaseActivity{

	private final static String TAG = SafeFindPayPassSubmitActivity.class
			.getSimpleName();
	
	/**
	 * Supplies the mobile number sent in every request, the user number and contact phone for the
	 * identity route, and the stored password that validatePassword compares against.
	 */
	MySharedPreferences sharedPreferences;

	/** 跳过该页面前，需要销毁的Activity进度 */
	MyApplication application;

	/** 返回键 */
	private Button backButton;
	/** 输入密码 */
	private MyStrengEditText passwordEdit;
	/** 提交按钮 */
	private Button submitButton;

	/** 密码强度指示图标 */
	private ImageView passStrengthLowIcon, passStrengthMiddleIcon,
			passStrengthHighIcon;
	/** 文字提示强度指示图标 */
	private ImageView textStrengthLowIcon, textStrengthMiddleIcon,
			textStrengthHighIcon;
	
	/** 密码找回方式标记：2：通过密保问题找回，3：通过身份信息找回 */
	private int findLoginPassWayFlag = 0;
	/**
	 * Question data from the launching intent; of these three, only questionId and answer are
	 * sent, by verifyAnswer.
	 */
	String question;
	String questionId;
	String answer;
	
	/** 证件号码 */
	private String idNumber;
	/**银行卡号*/
	private String cardNo;
	/**用户真实姓名*/
	private String realName;
	/**验证码*/
	private String verifyCode;
	/**验证码序列号*/
	private String verifyCodeIndex;
	
	// 密码输入框输入监听
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		// Runs after each edit: submit is enabled only while getOutput3 is above zero, so an empty
		// field cannot be submitted, and the strength icons are redrawn from the same state.
		@Override
		public void afterTextChanged(Editable s) {
			//长度大于0
			if (passwordEdit.getOutput3() > 0) {
				submitButton.setEnabled(true);
			} else {
				submitButton.setEnabled(false);
			}
			updateStrengthIndicator();
		}
	};
	
	/**
	 * Builds the screen, configures the secure password field and copies the recovery data passed
	 * by the earlier steps into fields; no request is sent until submit is pressed.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wopay_safefindpaypass_submit);
		
		application = MyApplication.instance;
		// Registers this screen under the tag that showSuccessDialog later passes to
		// finishActivities, so the two tag strings must stay identical for the whole recovery
		// chain to close on success.
		application.addTaggedActivity(this,
				"findpaypassmemoryflag");
		
		sharedPreferences = new MySharedPreferences(this);

		backButton = (Button) findViewById(R.id.wopay_account_backBtn);
		backButton.setOnClickListener(this);

		// 提交按钮
		submitButton = (Button) findViewById(R.id.forget_submitBtn);
		submitButton.setOnClickListener(this);

		// 密码输入框
		passwordEdit = (MyStrengEditText) findViewById(R.id.newPassEdt);
		// 设置正则表达式
		passwordEdit.setMatchRegex("^[A-Za-z0-9`~!@#$%^]+$");
		passwordEdit.setEncrypt(true);
		passwordEdit.setButtonPress(true);
		// Input is capped at 24 characters, the upper bound quoted in validatePassword's length
		// message.
		passwordEdit.setMaxLength(24);
		// 调用初始化软键盘
		passwordEdit.initPassGuardKeyBoard();
		passwordEdit.addTextChangedListener(textWatcher);

		passStrengthLowIcon = (ImageView) findViewById(R.id.wopay_register_password_strength_low);
		passStrengthMiddleIcon = (ImageView) findViewById(R.id.wopay_register_password_strength_middle);
		passStrengthHighIcon = (ImageView) findViewById(R.id.wopay_register_password_strength_high);
		textStrengthLowIcon = (ImageView) findViewById(R.id.wopay_register_text_strength_low);
		textStrengthMiddleIcon = (ImageView) findViewById(R.id.wopay_register_text_strength_middle);
		textStrengthHighIcon = (ImageView) findViewById(R.id.wopay_register_text_strength_high);
		
		
		//密码找回方式标记：2：通过密保问题找回，3：通过身份信息找回
		findLoginPassWayFlag = getIntent().getIntExtra("findloginpassway_flag", 0);
		question = getIntent().getStringExtra("question");
		questionId = getIntent().getStringExtra("questionID");
		answer = getIntent().getStringExtra("answer");
		idNumber = getIntent().getStringExtra("idNumber");
		cardNo = getIntent().getStringExtra("cardNo");
		realName = getIntent().getStringExtra("realName");
		// Extra keys are read exactly as spelled here, including "vifiryCode" and
		// "mVirifyCodeIndex", so the sending screen has to use the same strings; a missing extra
		// leaves the field null.
		verifyCode = getIntent().getStringExtra("vifiryCode");
		verifyCodeIndex = getIntent().getStringExtra("mVirifyCodeIndex");
		

		// The back button hands these two values to skipActivity, which targets the other-ways
		// list screen named by the path.
		contextChild = this;
		toClassPath = "com.unicom.wopay.account.ui.SafeFindPayPassOtherWayListActivity";
	}
	
	
	
	
	/**
	 * 检查密码合法性
	 */

	public boolean validatePassword() {
		// Checks run in order and stop at the first failure, each showing one toast: empty,
		// shorter than 6, failing checkMatch, strength level below 2, then equal to the stored
		// password. Example: a 5-character entry gets the 6-24 message and returns false; only
		// passing all five checks returns true.
		boolean f = false;
		// 支付密码验证
		if (passwordEdit.getOutput3() <= 0) {
			showToast("请输入支付密码");
		} else if (passwordEdit.getOutput3() < 6) {
			showToast("支付密码6-24位，太长太短都不好哦");
		} else if (!passwordEdit.checkMatch()) {
			showToast("支付密码不能全为字母或符号哦");
		} else {
			int[] tempLeve = passwordEdit.getPassLevel();
			// Level is element 0 of getPassLevel; a level-1 password is rejected here with the
			// letters-and-digits hint, while levels 2 and 3 go on to the next check.
			if (tempLeve[0] < 2) {
				showToast("支付密码数字和字母组合才更安全哦");
			}  else if(passwordEdit.getOutput2().equals(sharedPreferences.getPass())){
				showToast("新支付密码不能与登录密码一致");
			} else {
				f = true;
			}
		}

		return f;
	}
	
	/**
	 * 更新密码安全级别
	 */
	public void updateStrengthIndicator() {
		// Keeps two rows of icons, graphic and text, in step: level 3 shows only the high pair, 2
		// the middle pair, 1 the low pair, and any other level or an empty field hides all six.
		// Example: level 2 makes exactly the two middle icons visible.
		if (passwordEdit.getOutput3() > 0) {
			int[] tempLeve = passwordEdit.getPassLevel();
			int loginLevel = tempLeve[0];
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

	// 服务端返回的密码加密密钥
	String cipherKey = "";

	/**
	 * 获取密码加密密钥，成功后按找回方式提交
	 */
	private void fetchCipherKey() {
		// First request of the submit sequence; the loading dialog opened here is closed at the
		// start of both callbacks.
		showLoadingDialog();
		//获取URL
		String urlcommand = RequestUrlBuild.getUrl_MM10(this);
		String xmlcommand;
		// The "2" argument and the mobile number from preferences form the key request; the reply
		// is read from the first result row.
		xmlcommand = RequestXmlBuild.getXML_MM10(this,
				"2", sharedPreferences.getMobile());

		XMLHttpClient responceClass = new XMLHttpClient(
				this, com.android.volley.Request.Method.POST, urlcommand,
				xmlcommand, new Response.Listener<XmlPullParser>() {

					@Override
					public void onResponse(XmlPullParser response) {
						closeLoadingDialog();
						ResponceXmlBean responceXml = ResponceXmlAnalyze
								.analyzeXml(response);
						if (null == responceXml) {
							showToast("服务器无响应.");
						} else {
							String resultCode = responceXml.getResultcode();
							if (!TextUtils.isEmpty(resultCode)
									&& resultCode.equals("0")) {
								HashMap<String, String> resultsItem;
								if (null != responceXml.getResults()
										&& responceXml.getResults().size() > 0) {
									resultsItem = responceXml.getResults()
											.get(0);
									// The key is the value under "201101" in the first result row,
									// or the empty string if that entry is absent.
									cipherKey = resultsItem
											.containsKey("201101") ? resultsItem
											.get("201101") : "";
									MyLog.e("cipher", "cipher is " + cipherKey);
									passwordEdit.setCipherKey(cipherKey);
									// The key is set on the password field before either branch
									// reads getOutput4, so the password sent is taken from a field
									// that already holds the key. Any flag other than 2 or 3,
									// including the default 0, stops here after storing the key.
									switch (findLoginPassWayFlag) {
									case 2:
										SafeFindPayPassSubmitActivity.this.verifyAnswer();
										break;
									case 3:
										SafeFindPayPassSubmitActivity.this.submitFindPassRequest();
										break;

									}
								} else {
									SafeFindPayPassSubmitActivity.this
											.showToast("系统未返回数据");
								}
							} else {
								// For a result code other than "0", the server's reason is shown,
								// or a generic system-error text when the reason is empty.
								String reason;
								if (!TextUtils.isEmpty(responceXml.getReason()))
									reason = responceXml.getReason();
								else
									reason = "系统错误";
								SafeFindPayPassSubmitActivity.this
										.showToast(reason);
							}
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						closeLoadingDialog();
						// The toast text is looked up in HttpState's map by the simple class name
						// of the Volley error.
						String state = error.getClass().getSimpleName();
						String errorMsg = "";
						errorMsg = HttpState.getHttpStateMap().get(
								state);
						MyLog.e(TAG, "state:" + state + "===errorMsg:"
								+ errorMsg);
						showToast(errorMsg);
					}
				});
		// Requests are queued under TAG, the simple class name.
		MyApplication.getInstance().addToRequestQueue(responceClass, TAG);
	}

	/**
	 * Question route: sends the question ID, the answer and the new password in one request;
	 * result code "0" opens the success dialog, otherwise the reason is shown as in
	 * fetchCipherKey.
	 */
	private void verifyAnswer() {
		showLoadingDialog();
		// 支付密码
		String pass = passwordEdit.getOutput4();
		String urlcommand = RequestUrlBuild.getUrl_MM04(this);
		String xmlcommand = RequestXmlBuild.getXML_MM04(this, "0",
				sharedPreferences.getMobile(), questionId, answer, pass);

		XMLHttpClient responceClass = new XMLHttpClient(
				this, com.android.volley.Request.Method.POST, urlcommand,
				xmlcommand, new Response.Listener<XmlPullParser>() {

					@Override
					public void onResponse(XmlPullParser response) {
						closeLoadingDialog();
						ResponceXmlBean responceXml = ResponceXmlAnalyze
								.analyzeXml(response);
						if (null == responceXml) {
							showToast("服务器无响应.");
						} else {
							String resultCode = responceXml.getResultcode();
							if (!TextUtils.isEmpty(resultCode)
									&& resultCode.equals("0")) {
								SafeFindPayPassSubmitActivity.this.showSuccessDialog();
							} else {
								String reason;
								if (!TextUtils.isEmpty(responceXml.getReason()))
									reason = responceXml.getReason();
								else
									reason = "系统错误";
								SafeFindPayPassSubmitActivity.this
										.showToast(reason);
							}
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						closeLoadingDialog();
						String state = error.getClass().getSimpleName();
						String errorMsg = "";
						errorMsg = HttpState.getHttpStateMap().get(
								state);
						MyLog.e(TAG, "state:" + state + "===errorMsg:"
								+ errorMsg);
						showToast(errorMsg);
					}
				});
		MyApplication.getInstance().addToRequestQueue(responceClass, TAG);

	}
	
/**
 * Identity route: sends the stored mobile and user number, the fixed codes "01", "CHN" and "1",
 * the new password, the ID number, the contact number, the encoded name, the verification code
 * with its index and the card number; result code "0" opens the success dialog.
 */
private void submitFindPassRequest() {
		
		showLoadingDialog();
		//账号
		String cardNumber = sharedPreferences.getUserNumber();
		//联系电话
		String phoneNumStr = sharedPreferences.getUserInfo().getPhone();
		//默认用户与手机号一致
		String usernumberStr = sharedPreferences.getMobile();
		// The contact number sent is the phone from the saved user info when it is non-empty,
		// otherwise the stored mobile.
		if (TextUtils.isEmpty(phoneNumStr)) {
			usernumberStr = sharedPreferences.getMobile();
		} else {
			usernumberStr = phoneNumStr;
		}
		
		//获取URL
		String urlStr = RequestUrlBuild.getUrl_MM17(this);
		String xmlStr; 
		// The real name is Base64-encoded with Base64Coder before going into the request; the
		// other intent values are passed as received.
		xmlStr = RequestXmlBuild.getXML_MM17(this,
				sharedPreferences.getMobile(),
				cardNumber, "01", "CHN", "1", passwordEdit.getOutput4(),
				idNumber, 
				usernumberStr,
				Base64Coder.encodeString(realName), 
				verifyCode , verifyCodeIndex, cardNo);

		MyLog.e(TAG, "mobile" + sharedPreferences.getMobile());
		XMLHttpClient responceClass = new XMLHttpClient(
				this, com.android.volley.Request.Method.POST, urlStr, xmlStr,
				new Response.Listener<XmlPullParser>() {

					@Override
					public void onResponse(XmlPullParser response) {
						closeLoadingDialog();
						ResponceXmlBean responceXml = ResponceXmlAnalyze.analyzeXml(response);
						if(null == responceXml){
							showToast("服务器无响应.");
						}else{
							String resultCode = responceXml.getResultcode();
							if (!TextUtils.isEmpty(resultCode) && resultCode.equals("0")) {
								SafeFindPayPassSubmitActivity.this.showSuccessDialog();
							} else {
								String reason;
								if(!TextUtils.isEmpty(responceXml.getReason()))
									reason = responceXml.getReason();
								else
									reason = "系统错误";
								SafeFindPayPassSubmitActivity.this.showToast(reason);
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						closeLoadingDialog();
						
						String state = error.getClass().getSimpleName();
						String errorMsg = "";
						errorMsg = HttpState.getHttpStateMap().get(state);
						MyLog.e(TAG, "state:"+state+"===errorMsg:"+errorMsg);
						showToast(errorMsg);
					}
				});
		MyApplication.getInstance().addToRequestQueue(responceClass, TAG);
	}
	
	
	
	
	/**
	 * 操作成功，弹出提示框
	 */
	private void showSuccessDialog() {
		// The success dialog stays on screen until the user confirms, so no screens are closed
		// before then.
		DialogHelper.Builder builder = new DialogHelper.Builder(this);
		builder.setTitle("温馨提示");
		builder.setMessage("找回支付密码成功");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 确认
				dialog.dismiss();
				
				// Closes every activity registered under the tag from onCreate, then this one,
				// which ends the recovery flow.
				application.finishActivities("findpaypassmemoryflag");
				
				finish();
				
			}
		});
		builder.create().show();
	}
	
	@Override
	public void onClick(View v) {
		// Hides the keyboard on every click before the double-click check, so it also closes for
		// presses that are then ignored.
		AndroidTools.keyBoxGone(this, v);
		// Clicks are handled only when isFastDoubleClick returns false; a press it counts as a
		// fast double click does nothing further.
		if (!ContinuationClickUtils.isFastDoubleClick()) {
			if (v.getId() == R.id.wopay_account_backBtn) {
				skipActivity(contextChild, toClassPath);
			} else if (v.getId() == R.id.forget_submitBtn) {
				if (validatePassword()) {
					
					// Nothing is sent unless validation passes; fetchCipherKey then chains to the
					// request for the chosen route.
					fetchCipherKey();
				
				}
			} 
		}
	}

}
