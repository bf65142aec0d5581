/*
 * Lets a signed-in user change their payment password by entering the current one, a new one and a
 * confirmation in three MyStrengEditText fields. A text-change broadcast refreshes a three-step
 * strength indicator and enables submit only while all three fields hold input. Submitting runs
 * local checks, then three chained POST requests, each started from the previous one's success
 * callback. MM10 fetches a key that is handed to the fields, MM02 sends the field outputs, and
 * CX19 reloads account figures into MySharedPreferences before the screen closes. Every request
 * shows the loading dialog, and both of its callbacks close it.
 */
package com.unicom.wopay.account.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.unicom.wopay.R;
import com.unicom.wopay.account.model.UserInfo;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.ContinuationClickUtils;
import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.MySharedPreferences;
import com.unicom.wopay.utils.diy.MyStrengEditText;
import com.unicom.wopay.utils.net.HttpState;
import com.unicom.wopay.utils.net.RequestUrlBuild;
import com.unicom.wopay.utils.net.RequestXmlBuild;
import com.unicom.wopay.utils.net.ResponceXmlAnalyze;
import com.unicom.wopay.utils.net.ResponceXmlBean;
import com.unicom.wopay.utils.net.XMLHttpClient;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class SafeUpdatePayPassActivity extends BaseActivity{

	private static final String TAG=SafeUpdatePayPassActivity.class.getSimpleName();
	TextView titleText;
	Button backButton;
	TextView forgetPassText;
	MyStrengEditText oldPassEdit;// 旧密码
	MyStrengEditText newPassEdit;// 新密码
	MyStrengEditText confirmPassEdit;// 确认密码
	Button submitButton;

	/**
	 * Created in onCreate. Supplies the mobile number and UserInfo used in all three request
	 * bodies, and receives the refreshed UserInfo.
	 */
	MySharedPreferences prefs;// 内部配置类
	private ImageView pwdStrengthLow, pwdStrengthMiddle, pwdStrengthHigh;
	private ImageView textStrengthLow, textStrengthMiddle, textStrengthHigh;
	/**
	 * Set from key 201101 of the MM10 reply's first result row. It is passed to the old and
	 * confirm fields before MM02 is sent.
	 */
	String cipherKey = "";// 公钥
	
	// 输入校验
	private void checkInput() {
		// Checks run in order and stop at the first failure, so only one toast appears. Passing
		// every branch is the only path that starts the network chain. getOutput3 is compared with
		// 0 here and with 6 for the new field, next to the 24 maximum set in onCreate.
		if (oldPassEdit.getOutput3() == 0) {
			newPassEdit.requestFocus();
			showToast("请输入当前支付密码");
		}else if (newPassEdit.getOutput3() == 0){
			newPassEdit.requestFocus();
			showToast("请输入新支付密码");
		}else if (newPassEdit.getOutput3()<6){
			newPassEdit.requestFocus();
			showToast("新支付密码6-24位，太长太短都不好哦");
		}else if (!newPassEdit.checkMatch()) {
			newPassEdit.requestFocus();
			showToast("新支付密码不能全为字母或符号哦");
		} else if (newPassEdit.getPassLevel()[0]<2) {
			showToast("支付密码数字和字母组合才更安全哦");
		}else if (oldPassEdit.getOutput2().equals(newPassEdit.getOutput2())) {
			newPassEdit.requestFocus();
			showToast("新密码不能与当前密码相同哦 ");
		} else if (!newPassEdit.getOutput2().equals(confirmPassEdit.getOutput2())) {
			confirmPassEdit.requestFocus();
			showToast("新支付密码两遍输入不一样哦");
		} else {
			// 输入校验通过，发起密钥请求
			fetchCipherKey();
		}
	}
	//发起密钥
	private void fetchCipherKey() {
		// Closed in both the success and error listeners, so every outcome of this request hides
		// it. On success, submitPassChange shows it again.
		showLoadingDialog();
		String url = RequestUrlBuild.getUrl_MM10(SafeUpdatePayPassActivity.this);
		String xml = RequestXmlBuild.getXML_MM10(
				SafeUpdatePayPassActivity.this, "1",prefs.getMobile());
		XMLHttpClient client = new XMLHttpClient(SafeUpdatePayPassActivity.this, Method.POST,
				url, xml, new Response.Listener<XmlPullParser>() {
					public void onResponse(XmlPullParser parser) {
						closeLoadingDialog();
						ResponceXmlBean bean = ResponceXmlAnalyze
								.analyzeXml(parser);
						// A null bean stops the chain here, before MM02, so the password is not
						// changed.
						if (bean == null) {
							showToast("服务器无响应.");
							return;
						}
						// Result code "0" is the only success case. Any other or missing code
						// shows the server's reason, or a generic message when none is given.
						if (!TextUtils.isEmpty(bean.getResultcode())
								&& bean.getResultcode().equals("0")) {
							if (bean.getResults() != null
									&& bean.getResults().size() > 0) {
								HashMap<String, String> hashMap = bean
										.getResults().get(0);
								cipherKey = hashMap.containsKey("201101") ? hashMap
										.get("201101") : "";
								// 设置密码组件的公钥
								oldPassEdit.setCipherKey(cipherKey);
								confirmPassEdit.setCipherKey(cipherKey);
								// Called from inside this callback because the request is
								// asynchronous. Calling it after addToRequestQueue would run
								// before the key arrives.
								submitPassChange();
							}else{
								showToast("系统未返回数据");
							}
						} else {
							String reason = TextUtils.isEmpty(bean.getReason()) ?"系统错误" : bean.getReason();
							showToast(reason);
						}

					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						closeLoadingDialog();
						// The simple class name of the VolleyError subtype, such as TimeoutError,
						// is looked up in HttpState's map to choose the message shown.
						String state = error.getClass().getSimpleName();
						String errorMsg = HttpState.getHttpStateMap().get(state);
						MyLog.e(TAG, "state:"+state+"==="+"errorMsg:"+errorMsg);
						showToast(errorMsg);
					}
				});
		// Queued under TAG. refreshUserInfo uses the class's full name as its tag instead.
		MyApplication.getInstance().addToRequestQueue(client, TAG);
	}
	
	// 提交支付密码修改
	private void submitPassChange() {
		// The confirm field's output is sent as the new password. newPassEdit only takes part in
		// the local checks, which already required its getOutput2 to equal the confirm field's.
		String oldPass = oldPassEdit.getOutput4();// 旧密码
		String confirmPass = confirmPassEdit.getOutput4();// 新密码
		showLoadingDialog();
		String url = RequestUrlBuild.getUrl_MM02(SafeUpdatePayPassActivity.this);
		String xml = RequestXmlBuild.getXML_MM02(SafeUpdatePayPassActivity.this, "2",prefs.getUserInfo().getAccountId(),prefs.getUserInfo().getUserNumber(),oldPass,confirmPass);
		XMLHttpClient client = new XMLHttpClient(SafeUpdatePayPassActivity.this, Method.POST,
				url, xml, new Response.Listener<XmlPullParser>() {
					public void onResponse(XmlPullParser parser) {
						closeLoadingDialog();
						// Focus returns to the old-password field on every outcome of this
						// request, including success.
						oldPassEdit.requestFocus();
						ResponceXmlBean bean = ResponceXmlAnalyze
								.analyzeXml(parser);
						if (bean == null) {
							oldPassEdit.requestFocus();
							showToast("系统错误.");
							return;
						}
						if (!TextUtils.isEmpty(bean.getResultcode())
								&& bean.getResultcode().equals("0")) {
							showToast("支付密码修改成功.");
							// Success does not close the screen here; refreshUserInfo does that
							// once the account figures reload. A failure there leaves the screen
							// open even though the password has already changed.
							refreshUserInfo();
						} else {
							String reason = TextUtils.isEmpty(bean.getReason()) ?"系统错误" : bean.getReason();
							oldPassEdit.requestFocus();
							showToast(reason);
						}
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						closeLoadingDialog();
						oldPassEdit.requestFocus();
						String state = error.getClass().getSimpleName();
						String errorMsg = HttpState.getHttpStateMap().get(state);
						MyLog.e(TAG, "state:"+state+"==="+"errorMsg:"+errorMsg);
						showToast(errorMsg);
					}
				});
		MyApplication.getInstance().addToRequestQueue(client, TAG);
	}
	
	// 更改成功刷新用户信息
	private void refreshUserInfo() {
		// Connectivity is checked again because this runs from a callback, well after the check in
		// onClick. Without a connection the change stands, but the screen stays open with a toast.
		if (!AndroidTools.isNetworkConnected(this)) {
			showToast(getString(R.string.wopay_comm_network_not_connected));
			return;
		}
		showLoadingDialog();
		String url = RequestUrlBuild.getUrl_CX19(SafeUpdatePayPassActivity.this);
		String xml = RequestXmlBuild.getXML_CX19(SafeUpdatePayPassActivity.this,prefs.getUserInfo().getUserNumber());
		XMLHttpClient client = new XMLHttpClient(SafeUpdatePayPassActivity.this, Method.POST,
				url, xml, new Response.Listener<XmlPullParser>() {
					public void onResponse(XmlPullParser parser) {
						closeLoadingDialog();
						ResponceXmlBean bean = ResponceXmlAnalyze
								.analyzeXml(parser);
						if (bean == null) {
							showToast("系统错误.");
							return;
						}
						if (!TextUtils.isEmpty(bean.getResultcode())
								&& bean.getResultcode().equals("0")) {
							if (bean.getResults() != null
									&& bean.getResults().size() > 0) {
								HashMap<String, String> hashMap = bean
										.getResults().get(0);
								// Each of the nine values falls back to an empty string when its
								// key is missing from the first result row, so a partial reply
								// still overwrites all nine UserInfo fields.
								String availableAmount = hashMap.containsKey("201101") ? hashMap
										.get("201101") : "";// 账户可用余额
								String monthDealAmount = hashMap.containsKey("201102") ? hashMap
										.get("201102") : "";// 本月交易额
								String monthOutAmount = hashMap.containsKey("201103") ? hashMap
										.get("201103") : "";// 本月已支出金额
								String balanceAmount = hashMap.containsKey("201104") ? hashMap
										.get("201104") : "";// 账户余额
								String growSum = hashMap.containsKey("201105") ? hashMap
										.get("201105") : "";// 成长值
								String userLevel = hashMap.containsKey("201106") ? hashMap
										.get("201106") : "";// 用户等级
								String fieldId = hashMap.containsKey("201107") ? hashMap
										.get("201107") : "";// 地域码
								String openFlag = hashMap.containsKey("201108") ? hashMap
										.get("201108") : "";// 开通标志
								String realNameFlag = hashMap.containsKey("201109") ? hashMap
										.get("201109") : "";// 实名标志
								// The stored UserInfo is read, changed through these nine setters
								// only, and written back.
								UserInfo userInfo = prefs.getUserInfo();
								userInfo.setAvailableAmount(availableAmount);
								userInfo.setMonthDealAmount(monthDealAmount);
								userInfo.setMonthOutAmount(monthOutAmount);
								userInfo.setBalanceAmount(balanceAmount);
								userInfo.setGrowSum(growSum);
								userInfo.setFieldId(fieldId);
								userInfo.setUserLevel(userLevel);
								userInfo.setOpenFlag(openFlag);
								userInfo.setRealNameFlag(realNameFlag);
								prefs.setUserInfo(userInfo);
								// Reached only when the code is "0" and at least one result row
								// exists. Every other path leaves the activity open.
								finish();
							}else{
								String reason = TextUtils.isEmpty(bean.getReason()) ?"系统未返回数据" : bean.getReason();
								showToast(reason);
							}
						} else {
							String reason = TextUtils.isEmpty(bean.getReason()) ?"系统错误" : bean.getReason();
							showToast(reason);
						}

					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						closeLoadingDialog();
						String state = error.getClass().getSimpleName();
						String errorMsg = HttpState.getHttpStateMap().get(state);
						showToast(errorMsg);
					}
				});
		// Tagged with the full class name, unlike the two earlier requests, which use TAG.
		MyApplication.getInstance().addToRequestQueue(client,getClass().getName());
	}
	
	/**
	 * Handles every textChange broadcast. It refreshes the indicator and enables submit only while
	 * all three fields have getOutput3 above 0. For example, filling old and new but leaving
	 * confirm empty keeps the button disabled.
	 */
	BroadcastReceiver textChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.unicom.wopay.utils.broadcast.textChange")) {
				updateStrengthIndicator();
				if (oldPassEdit.getOutput3() > 0
						&& newPassEdit.getOutput3() > 0
						&& confirmPassEdit.getOutput3() > 0) {
					submitButton.setEnabled(true);
				} else {
					submitButton.setEnabled(false);
				}
			}
		}
	};
	
	// 注册监听字符输入事件
	private void registerBroadcastReceiver() {
		MyLog.e(TAG, "registerBroadcastReciver");
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.unicom.wopay.utils.broadcast.textChange");
		// Registered in onCreate and removed in onDestroy, so the receiver stays active while the
		// activity is paused or stopped.
		registerReceiver(textChangeReceiver, myIntentFilter);
	
	}
	
	private void unregisterBroadcastReceiver() {
		MyLog.e(TAG, "unRegisterBroadcastReciver");
		// Any exception from unregistering, such as the receiver not being registered, is
		// swallowed so onDestroy always continues.
		try {
			unregisterReceiver(textChangeReceiver);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Reads the confirm field, not the new one, and shows exactly one bar/label pair for level 1,
	 * 2 or 3. Any other level, or a confirm field with getOutput3 of 0, hides all six images. For
	 * example, level 2 shows only the middle pair.
	 */
	public void updateStrengthIndicator() {
		if (confirmPassEdit.getOutput3() > 0) {
			int loginLevel = confirmPassEdit.getPassLevel()[0];
			MyLog.e(TAG, "loginLevel="+loginLevel);
			if (loginLevel == 3) {
				pwdStrengthLow.setVisibility(View.INVISIBLE);
				pwdStrengthMiddle.setVisibility(View.INVISIBLE);
				pwdStrengthHigh.setVisibility(View.VISIBLE);
				textStrengthLow.setVisibility(View.INVISIBLE);
				textStrengthMiddle.setVisibility(View.INVISIBLE);
				textStrengthHigh.setVisibility(View.VISIBLE);
			} else if (loginLevel == 2) {
				pwdStrengthLow.setVisibility(View.INVISIBLE);
				pwdStrengthMiddle.setVisibility(View.VISIBLE);
				pwdStrengthHigh.setVisibility(View.INVISIBLE);
				textStrengthLow.setVisibility(View.INVISIBLE);
				textStrengthMiddle.setVisibility(View.VISIBLE);
				textStrengthHigh.setVisibility(View.INVISIBLE);
			} else if (loginLevel == 1) {
				pwdStrengthLow.setVisibility(View.VISIBLE);
				pwdStrengthMiddle.setVisibility(View.INVISIBLE);
				pwdStrengthHigh.setVisibility(View.INVISIBLE);
				textStrengthLow.setVisibility(View.VISIBLE);
				textStrengthMiddle.setVisibility(View.INVISIBLE);
				textStrengthHigh.setVisibility(View.INVISIBLE);
			} else {
				pwdStrengthLow.setVisibility(View.INVISIBLE);
				pwdStrengthMiddle.setVisibility(View.INVISIBLE);
				pwdStrengthHigh.setVisibility(View.INVISIBLE);
				textStrengthLow.setVisibility(View.INVISIBLE);
				textStrengthMiddle.setVisibility(View.INVISIBLE);
				textStrengthHigh.setVisibility(View.INVISIBLE);
			}
		}else{
			pwdStrengthLow.setVisibility(View.INVISIBLE);
			pwdStrengthMiddle.setVisibility(View.INVISIBLE);
			pwdStrengthHigh.setVisibility(View.INVISIBLE);
			textStrengthLow.setVisibility(View.INVISIBLE);
			textStrengthMiddle.setVisibility(View.INVISIBLE);
			textStrengthHigh.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		// The keyboards are hidden before the double-click filter, so even a rejected rapid tap
		// still closes them.
		AndroidTools.keyBoxGone(SafeUpdatePayPassActivity.this, v);
		oldPassEdit.StopPassGuardKeyBoard();
		newPassEdit.StopPassGuardKeyBoard();
		confirmPassEdit.StopPassGuardKeyBoard();
		if (!ContinuationClickUtils.isFastDoubleClick()) {
			// Back is checked before the network test, so the user can leave while offline. Submit
			// requires a connection before checkInput runs.
			if (v.getId() == R.id.wopay_header_backBtn) {
				finish();
			}else if (!AndroidTools.isNetworkConnected(this)) {
				showToast(getString(R.string.wopay_comm_network_not_connected));
			} else if (v.getId() == R.id.submitBtn) {
				// 检查输入
				checkInput();
			}
		}
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.wopay_account_safe_update_pay_pass);
		super.onCreate(savedInstanceState);
		// The title and back button are looked up inside the included title bar view, not the
		// whole layout.
		View titleBar = findViewById(R.id.wopay_amount_safe_update_titleBar);
		titleText = (TextView) titleBar.findViewById(R.id.wopay_header_titleTv);
		titleText.setText("修改支付密码");
		backButton = (Button) titleBar.findViewById(R.id.wopay_header_backBtn);
		// prefs must exist before any request reads the mobile number or UserInfo. It is created
		// here, before the click listeners and receiver are attached.
		prefs=new MySharedPreferences(this);
		forgetPassText = (TextView) findViewById(R.id.forget_paypass_tv);
		forgetPassText.setText(Html.fromHtml("<u>忘记密码</u>"));
		forgetPassText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(SafeUpdatePayPassActivity.this,SafeFindPayPassOtherWayListActivity.class);
				startActivity(intent);
				
			}
			
		});
		// Every field gets setEncrypt(true), a 24 maximum and the same underline, and calls
		// initPassGuardKeyBoard only after its other setup.
		oldPassEdit = (MyStrengEditText) findViewById(R.id.oldPassEdt);
		oldPassEdit.setEncrypt(true);
		oldPassEdit.setMaxLength(24);
		oldPassEdit.setBackgroudLine(true, "#EDEDED");
		oldPassEdit.initPassGuardKeyBoard();
		newPassEdit = (MyStrengEditText) findViewById(R.id.newPassEdt);// 新密码
		newPassEdit.setEncrypt(true);
		newPassEdit.setBackgroudLine(true, "#EDEDED");
		newPassEdit.setMaxLength(24);
		// The two lookaheads reject a value made only of letters or only of the symbols `~!@#$%^.
		// The body allows only letters, digits and those symbols. For example, "abcdef" and
		// "!!!!!!" fail while "abc123" passes; checkInput tests this through checkMatch.
		newPassEdit.setMatchRegex("^(?![a-zA-Z]+$)(?![`~!@#$%^]+$)[A-Za-z0-9`~!@#$%^]+$");
		newPassEdit.initPassGuardKeyBoard();
		confirmPassEdit = (MyStrengEditText) findViewById(R.id.confirmPassEdt);// 确认密码
		confirmPassEdit.setEncrypt(true);
		confirmPassEdit.setBackgroudLine(true, "#EDEDED");
		confirmPassEdit.setButtonPress(true);
		confirmPassEdit.setMaxLength(24);
		// This pattern only restricts the character set. Matching the new password is left to the
		// getOutput2 comparison in checkInput.
		confirmPassEdit.setMatchRegex("^[A-Za-z0-9`~!@#$%^]+$");
		confirmPassEdit.initPassGuardKeyBoard();
		submitButton = (Button) findViewById(R.id.submitBtn);
		pwdStrengthLow = (ImageView) findViewById(R.id.wopay_register_password_strength_low);
		pwdStrengthMiddle = (ImageView) findViewById(R.id.wopay_register_password_strength_middle);
		pwdStrengthHigh = (ImageView) findViewById(R.id.wopay_register_password_strength_high);
		textStrengthLow = (ImageView) findViewById(R.id.wopay_register_text_strength_low);
		textStrengthMiddle = (ImageView) findViewById(R.id.wopay_register_text_strength_middle);
		textStrengthHigh = (ImageView) findViewById(R.id.wopay_register_text_strength_high);
		// Starts disabled. The text-change receiver enables it once all three fields hold input.
		submitButton.setEnabled(false);
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		// 注册广播接收者
		registerBroadcastReceiver();
	}

	@Override
	protected void onDestroy() {
		MyLog.e(TAG, "onDestroy");
		// 注销广播接收者
		unregisterBroadcastReceiver();
		// Closes the loading dialog in case a request is still running when the activity is
		// destroyed.
		closeLoadingDialog();
		super.onDestroy();
	}

	/**
	 * The remaining lifecycle overrides only log and defer to the base class.
	 */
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
