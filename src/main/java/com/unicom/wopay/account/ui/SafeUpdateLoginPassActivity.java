/*
 * Runs the screen where a signed-in user changes their login password, using three guarded
 * password fields set up the same way in onCreate. A registered broadcast receiver keeps the
 * submit button's enabled state and the strength icons in step with typing. A submit click runs
 * validateInput, then requestCipherKey, changePassword and refreshUserInfo in turn. Each step
 * queues one XMLHttpClient POST, and its success listener starts the next step. The shared state
 * is sharedPreferences, which supplies the mobile number and user info and receives the new
 * password and refreshed profile, and cipherKey, which is handed to the edit fields between the
 * first two requests.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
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

/**
 * 账户安全-修改登录密码
 */
public class SafeUpdateLoginPassActivity extends BaseActivity {
	/**
	 * Used as the log tag and as the request-queue tag for the first two requests.
	 */
	private static final String TAG = SafeUpdateLoginPassActivity.class.getSimpleName();
	/** header标题 */
	private TextView titleTv;
	/** header返回按钮 */
	Button backButton;
	/** 旧密码编辑框 */
	MyStrengEditText oldPassEdit;
	/** 新密码编辑框 */
	MyStrengEditText newPassEdit;
	/** 确认新密码编辑框 */
	MyStrengEditText confirmPassEdit;
	/** 确认按钮 */
	Button submitButton;
	/** 共享变量对象 */
	MySharedPreferences sharedPreferences;
	/** 密钥 */
	String cipherKey = "";

	/** 登录密码强度-低 */
	private ImageView passwordStrengthLow;
	/** 登录密码强度-中 */
	private ImageView passwordStrengthMiddle;
	/** 登录密码强度-高 */
	private ImageView passwordStrengthHigh;
	/** 文本框密码强度-低 */
	private ImageView textStrengthLow;
	/** 文本框密码强度-中 */
	private ImageView textStrengthMiddle;
	/** 文本框密码强度-高 */
	private ImageView textStrengthHigh;
	
	/**
	 * header返回按钮、提交按钮点击事件
	 */
	 @Override
	public void onClick(View v) {
		// The soft keyboard and all three guard keyboards are closed before the double-click
		// check, so they close even when a tap is swallowed.
		AndroidTools.keyBoxGone(this, v);
		oldPassEdit.StopPassGuardKeyBoard();
		newPassEdit.StopPassGuardKeyBoard();
		confirmPassEdit.StopPassGuardKeyBoard();
		if (ContinuationClickUtils.isFastDoubleClick()) {
			return;
		}
		// Back is tested before the network check, so leaving the screen still works offline.
		if (v.getId() == R.id.wopay_header_backBtn) {
			finish();
		} else if (!AndroidTools.isNetworkConnected(SafeUpdateLoginPassActivity.this)) {
			// The network check covers every click except back, so an offline submit only shows
			// this toast.
			showToast(getString(R.string.wopay_comm_network_not_connected));
		} else if (v.getId() == R.id.submitBtn) {
			// Starts the chain: local checks, then the key request, then the password change, then
			// the profile refresh.
			validateInput();
		}
	}

	/**
	 * 初始化
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.wopay_account_safe_update_login_pass);
		super.onCreate(savedInstanceState);
		// 初始化View
		View titleBar = findViewById(R.id.wopay_edit_code_titleBar);
		// The title and back button are looked up inside the header view rather than the whole
		// layout.
		titleTv = (TextView) titleBar.findViewById(R.id.wopay_header_titleTv);
		titleTv.setText("修改登录密码");// 标题
		backButton = (Button) titleBar.findViewById(R.id.wopay_header_backBtn);
		// 获取SharedPreferences数据对象
		sharedPreferences = new MySharedPreferences(SafeUpdateLoginPassActivity.this);
		// 设置许可证信息
		MyStrengEditText.setLicense(getString(R.string.wopay_keybox_license));
		// 初始化原登录密码输入框
		oldPassEdit = (MyStrengEditText) findViewById(R.id.oldPassEdt);
		// Allows only letters, digits and the listed symbols; the new and confirm fields below get
		// the same regex, encryption, styling and limit.
		oldPassEdit.setMatchRegex("^[A-Za-z0-9`~!@#$%^]+$");
		oldPassEdit.setEncrypt(true); // 设置输入框数据是否需要算法加密
		oldPassEdit.setButtonPress(true);
		oldPassEdit.setBackgroudLine(true, "#EDEDED");// 底线底色
		// The 24 here matches the upper bound quoted in validateInput's length message.
		oldPassEdit.setMaxLength(24);// 设置最大位数
		oldPassEdit.initPassGuardKeyBoard();
		// 初始化新登录密码输入框
		newPassEdit = (MyStrengEditText) findViewById(R.id.newPassEdt);
		newPassEdit.setMatchRegex("^[A-Za-z0-9`~!@#$%^]+$");
		newPassEdit.setEncrypt(true); // 设置输入框数据是否需要算法加密
		newPassEdit.setButtonPress(true);
		newPassEdit.setBackgroudLine(true, "#EDEDED");// 底线底色
		newPassEdit.setMaxLength(24);// 设置最大位数
		newPassEdit.initPassGuardKeyBoard();
		// 初始化确认新密码输入框
		confirmPassEdit = (MyStrengEditText) findViewById(R.id.confirmPassEdt);
		confirmPassEdit.setMatchRegex("^[A-Za-z0-9`~!@#$%^]+$");
		confirmPassEdit.setEncrypt(true); // 设置输入框数据是否需要算法加密
		confirmPassEdit.setButtonPress(true);
		confirmPassEdit.setBackgroudLine(true, "#EDEDED");// 底线底色
		confirmPassEdit.setMaxLength(24);// 设置最大位数
		confirmPassEdit.initPassGuardKeyBoard();
		// 初始化提交按钮
		submitButton = (Button) findViewById(R.id.submitBtn);
		// 初始化登录密码强度
		passwordStrengthLow = (ImageView) findViewById(R.id.wopay_register_password_strength_low);
		// The password-strength and text-strength icons come in low, middle and high pairs, and
		// updateStrengthIndicators shows at most one of each pair.
		passwordStrengthMiddle = (ImageView) findViewById(R.id.wopay_register_password_strength_middle);
		passwordStrengthHigh = (ImageView) findViewById(R.id.wopay_register_password_strength_high);
		// 初始化文本框强度
		textStrengthLow = (ImageView) findViewById(R.id.wopay_register_text_strength_low);
		textStrengthMiddle = (ImageView) findViewById(R.id.wopay_register_text_strength_middle);
		textStrengthHigh = (ImageView) findViewById(R.id.wopay_register_text_strength_high);
		// 设置提交按钮可用性
		submitButton.setEnabled(false);
		// 设置监听器
		backButton.setOnClickListener(this);
		// Both buttons share this activity's onClick, which tells them apart by view id; submit
		// starts disabled until the receiver enables it.
		submitButton.setOnClickListener(this);
		// 注册广播接收器
		registerBroadcastReceiver();
	}

	/**
	 * 验证输入数据格式的正确性
	 */
	private void validateInput() {
		// Checks run in order, and the first failure shows a toast and returns; only input that
		// passes every check reaches requestCipherKey.
		if (oldPassEdit.getOutput3() == 0) {
			showToast("请输入当前登录密码");
			return;
		}
		// A value of 0 or below from getOutput3 on the new field is rejected before the length
		// check.
		if (newPassEdit.getOutput3() <= 0) {
			showToast("请输入新登录密码");
			return;
		}
		// Only the lower bound of 8 is tested here; the 24 in the message matches setMaxLength(24)
		// from onCreate.
		if (newPassEdit.getOutput3() < 8) {
			showToast("新登录密码8-24位，太长太短都不好哦");
			return;
		}
		// The first element of getPassLevel is the value that also drives the strength icons (1
		// low, 2 middle, 3 high), so level 1 or 0 is rejected here.
		if (newPassEdit.getPassLevel()[0] < 2) {
			showToast("新登录密码数字和字母组合才更安全哦");
			return;
		}
		// getOutput2 values are compared: equal old and new values are rejected, and the next
		// check rejects new and confirm values that differ.
		if (oldPassEdit.getOutput2().equals(newPassEdit.getOutput2())) {
			showToast("新密码不能与当前密码相同哦");
			return;
		}
		if (!newPassEdit.getOutput2().equals(confirmPassEdit.getOutput2())) {
			showToast("新登录密码两遍输入不一样哦");
			return;
		}
		// Nothing is sent to the server until every local check has passed.
		requestCipherKey();
	}

	/**
	 * 请求密钥
	 */
	private void requestCipherKey() {
		// The dialog is closed first thing in both the success and the error listener.
		showLoadingDialog();
		String url = RequestUrlBuild.getUrl_MM10(SafeUpdateLoginPassActivity.this);
		// Sends "0" and the mobile number stored in preferences to the MM10 request builder.
		String xml = RequestXmlBuild.getXML_MM10(SafeUpdateLoginPassActivity.this, "0", sharedPreferences.getMobile());
		XMLHttpClient client = new XMLHttpClient(SafeUpdateLoginPassActivity.this, Request.Method.POST, url, xml, new Response.Listener<XmlPullParser>() {
			@Override
			public void onResponse(XmlPullParser p) {
				closeLoadingDialog();
				// 解析返回值
				ResponceXmlBean responceXmlBean = ResponceXmlAnalyze.analyzeXml(p);
				// A null parse result means nothing usable came back, so no key is set and the
				// chain stops.
				if (responceXmlBean == null) {
					showToast("服务器无响应.");
				} else {
					// Success needs a result code of exactly "0"; an empty or other code goes to
					// the failure branch, which shows the server's reason or a fallback text.
					if (!TextUtils.isEmpty(responceXmlBean.getResultcode()) && responceXmlBean.getResultcode().equals("0")) {// 交易成功
						if (responceXmlBean.getResults() != null && responceXmlBean.getResults().size() > 0) {
							// Only the first result map is read; if key 201101 is missing,
							// cipherKey becomes an empty string and the chain still goes on.
							HashMap<String, String> map = responceXmlBean.getResults().get(0);
							// 获取密钥
							cipherKey = map.containsKey("201101") ? map.get("201101") : "";
							// 设置密钥
							oldPassEdit.setCipherKey(cipherKey);
							// Set on the old and confirm fields, whose getOutput4 values are the
							// two that changePassword sends.
							confirmPassEdit.setCipherKey(cipherKey);
							// 修改登录密码
							changePassword();
						} else {
							// Succeeded but had no result rows, so the chain stops here.
							showToast("系统未返回数据");
						}
					} else {// 交易失败
						String reason = !TextUtils.isEmpty(responceXmlBean.getReason()) ? responceXmlBean.getReason() : "系统错误";
						showToast(reason);
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The error's class simple name is the lookup key into HttpState's message map,
				// and the looked-up text is logged and shown.
				closeLoadingDialog();
				// 获取http状态码锁对应的错误信息
				action: {
					String state;
					state = error.getClass().getSimpleName();
					String errorMsg = HttpState.getHttpStateMap().get(state);
					MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
					showToast(errorMsg);
				}
			}
		});
		// Runs asynchronously; the listeners run later, after this method has returned.
		MyApplication.getInstance().addToRequestQueue(client, TAG);
	}

	/**
	 * 修改登录密码
	 */
	private void changePassword() {
		// The new password is read from confirmPassEdit, which validateInput has already checked
		// against newPassEdit, and it is read after setCipherKey.
		final String oldPass = oldPassEdit.getOutput4();
		final String newPass = confirmPassEdit.getOutput4();
		showLoadingDialog();
		String url = RequestUrlBuild.getUrl_MM02(SafeUpdateLoginPassActivity.this);
		// Sends "1" with the login name and user id from the stored UserInfo, plus the two
		// getOutput4 values.
		String xml = RequestXmlBuild.getXML_MM02(SafeUpdateLoginPassActivity.this, "1", sharedPreferences.getUserInfo().getLoginName(),
				sharedPreferences.getUserInfo().getUserId(), oldPass, newPass);
		XMLHttpClient client = new XMLHttpClient(SafeUpdateLoginPassActivity.this, Request.Method.POST, url, xml, new Response.Listener<XmlPullParser>() {
			@Override
			public void onResponse(XmlPullParser p) {
				closeLoadingDialog();
				// Focus goes back to the old-password field on every response, whatever the
				// result.
				oldPassEdit.requestFocus();
				// 解析返回值
				ResponceXmlBean responceXmlBean = ResponceXmlAnalyze.analyzeXml(p);
				if (responceXmlBean == null) {
					oldPassEdit.requestFocus();
					showToast("系统错误.");
				} else {
					// On success the confirm field's getOutput2 value is saved as the password,
					// the relogin flag is set, and the profile refresh starts; the screen closes
					// only if that refresh succeeds.
					if (!TextUtils.isEmpty(responceXmlBean.getResultcode()) && responceXmlBean.getResultcode().equals("0")) {// 交易成功
						// 提示
						showToast("登录密码修改成功.");
						// 更新本地保存的登录密码为新密码
						sharedPreferences.setPass(confirmPassEdit.getOutput2());
						// 标记需要重新登录
						sharedPreferences.setRelogin(true);
						/*
						 * 重新刷新最新的个人信息数据
						 */
						refreshUserInfo();
					} else {// 交易失败
						// The server's reason is shown if present, otherwise the fallback text.
						String reason = !TextUtils.isEmpty(responceXmlBean.getReason()) ? responceXmlBean.getReason() : "系统错误";
						oldPassEdit.requestFocus();
						showToast(reason);
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				closeLoadingDialog();
				// As in the success listener, focus returns to the old-password field.
				oldPassEdit.requestFocus();
				// 获取http状态码锁对应的错误信息
				action: {
					String state;
					state = error.getClass().getSimpleName();
					String errorMsg = HttpState.getHttpStateMap().get(state);
					MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
					showToast(errorMsg);
				}
			}
		});
		MyApplication.getInstance().addToRequestQueue(client, TAG);
	}

	/**
	 * 刷新用户信息
	 */
	private void refreshUserInfo() {
		// At this point the password has already changed on the server, so if the network is down
		// the screen just stays open with the relogin flag set.
		if (!AndroidTools.isNetworkConnected(SafeUpdateLoginPassActivity.this)) {
			showToast(getString(R.string.wopay_comm_network_not_connected));
			return;
		}
		showLoadingDialog();
		String url = RequestUrlBuild.getUrl_CX19(SafeUpdateLoginPassActivity.this);
		// The only input is the stored user id.
		String xml = RequestXmlBuild.getXML_CX19(SafeUpdateLoginPassActivity.this, sharedPreferences.getUserInfo().getUserId());
		XMLHttpClient client = new XMLHttpClient(SafeUpdateLoginPassActivity.this, Request.Method.POST, url, xml,
				new Response.Listener<XmlPullParser>() {
					@Override
					public void onResponse(XmlPullParser p) {
						closeLoadingDialog();
						// 覆盖保持新的登录信息
						ResponceXmlBean responceXmlBean = ResponceXmlAnalyze.analyzeXml(p);
						if (responceXmlBean == null) {
							showToast("系统错误.");
						} else {
							if (!TextUtils.isEmpty(responceXmlBean.getResultcode()) && responceXmlBean.getResultcode().equals("0")) {// 交易成功
								// Reads the first result map; each missing key becomes an empty
								// string and overwrites the stored value.
								if (responceXmlBean.getResults() != null && responceXmlBean.getResults().size() > 0) {
									HashMap<String, String> map = responceXmlBean.getResults().get(0);
									String mobile = map.containsKey("201101") ? map.get("201101") : "";
									String username = map.containsKey("201102") ? map.get("201102") : "";
									String operator = map.containsKey("201103") ? map.get("201103") : "";
									String name = map.containsKey("201104") ? map.get("201104") : "";
									String certificate = map.containsKey("201105") ? map.get("201105") : "";
									String bindmobile = map.containsKey("201106") ? map.get("201106") : "";
									String email = map.containsKey("201107") ? map.get("201107") : "";
									String verifyemail = map.containsKey("201108") ? map.get("201108") : "";
									String verifybindmobile = map.containsKey("201109") ? map.get("201109") : "";
									// 保存最新的用户信息
									UserInfo userInfo = sharedPreferences.getUserInfo();
									userInfo.setMobile(mobile);
									userInfo.setUsername(username);
									userInfo.setOperator(operator);
									userInfo.setName(name);
									userInfo.setCertificate(certificate);
									userInfo.setEmail(email);
									userInfo.setBindMobile(bindmobile);
									userInfo.setVerifyEmail(verifyemail);
									userInfo.setVerifyBindMobile(verifybindmobile);
									sharedPreferences.setUserInfo(userInfo);
									// 关闭当前界面
									finish();
								} else {
									// The fallback here is the no-data text rather than the
									// generic error.
									String reason = !TextUtils.isEmpty(responceXmlBean.getReason()) ? responceXmlBean.getReason() : "系统未返回数据";
									showToast(reason);
								}
							} else {// 交易失败
								String reason = !TextUtils.isEmpty(responceXmlBean.getReason()) ? responceXmlBean.getReason() : "系统错误";
								showToast(reason);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						closeLoadingDialog();
						// 获取http状态码锁对应的错误信息
						action: {
							String state;
							state = error.getClass().getSimpleName();
							String errorMsg = HttpState.getHttpStateMap().get(state);
							showToast(errorMsg);
						}
					}
				});
		// Uses the fully qualified class name as the tag, not TAG, which is the simple name.
		MyApplication.getInstance().addToRequestQueue(client, getClass().getName());
	}

	/**
	 * 接收密码输入框输入内容发生变化的广播，更新强度显示
	 */
	BroadcastReceiver textChangeReceiver = new BroadcastReceiver() {
		// Runs on every text-change broadcast registered in onCreate and recomputes the indicators
		// and button state from the fields' current values.
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getAction();
			// 更新强度显示
			updateStrengthIndicators();
			// 更新确认按钮可用性
			if (oldPassEdit.getOutput3() > 0 && newPassEdit.getOutput3() > 0 && confirmPassEdit.getOutput3() > 0) {
				// Only a value above 0 from getOutput3 in all three fields enables submit; the
				// full rules are checked on click.
				submitButton.setEnabled(true);
			} else {
				submitButton.setEnabled(false);
			}
		}
	};

	/**
	 * 更新密码强度显示
	 */
	public void updateStrengthIndicators() {
		// 如果确认密码输入框不为空，则根据密码强度显示进度
		if (confirmPassEdit.getOutput3() > 0) {// 输入框内有字符串
			// Strength comes from the confirm field, not the new field; for example, level 2 shows
			// only the middle pair, and any level other than 1, 2 or 3 hides all six icons.
			int level = confirmPassEdit.getPassLevel()[0];
			MyLog.e(TAG, "loginLevel=" + level);
			if (level == 3) {
				//登录密码强度-低
				passwordStrengthLow.setVisibility(View.INVISIBLE);
				//登录密码强度-中
				passwordStrengthMiddle.setVisibility(View.INVISIBLE);
				//登录密码强度-高
				passwordStrengthHigh.setVisibility(View.VISIBLE);
				//文本框密码强度-低
				textStrengthLow.setVisibility(View.INVISIBLE);
				//文本框密码强度-中
				textStrengthMiddle.setVisibility(View.INVISIBLE);
				//文本框密码强度-高
				textStrengthHigh.setVisibility(View.VISIBLE);
			} else if (level == 2) {
				//登录密码强度-低
				passwordStrengthLow.setVisibility(View.INVISIBLE);
				//登录密码强度-中
				passwordStrengthMiddle.setVisibility(View.VISIBLE);
				//登录密码强度-高
				passwordStrengthHigh.setVisibility(View.INVISIBLE);
				//文本框密码强度-低
				textStrengthLow.setVisibility(View.INVISIBLE);
				//文本框密码强度-中
				textStrengthMiddle.setVisibility(View.VISIBLE);
				//文本框密码强度-高
				textStrengthHigh.setVisibility(View.INVISIBLE);
			} else if (level == 1) {
				//登录密码强度-低
				passwordStrengthLow.setVisibility(View.VISIBLE);
				//登录密码强度-中
				passwordStrengthMiddle.setVisibility(View.INVISIBLE);
				//登录密码强度-高
				passwordStrengthHigh.setVisibility(View.INVISIBLE);
				//文本框密码强度-低
				textStrengthLow.setVisibility(View.VISIBLE);
				//文本框密码强度-中
				textStrengthMiddle.setVisibility(View.INVISIBLE);
				//文本框密码强度-高
				textStrengthHigh.setVisibility(View.INVISIBLE);
			} else {// 其他强度级别，全部隐藏
				//登录密码强度-低
				passwordStrengthLow.setVisibility(View.INVISIBLE);
				//登录密码强度-中
				passwordStrengthMiddle.setVisibility(View.INVISIBLE);
				//登录密码强度-高
				passwordStrengthHigh.setVisibility(View.INVISIBLE);
				//文本框密码强度-低
				textStrengthLow.setVisibility(View.INVISIBLE);
				//文本框密码强度-中
				textStrengthMiddle.setVisibility(View.INVISIBLE);
				//文本框密码强度-高
				textStrengthHigh.setVisibility(View.INVISIBLE);
			}
		} else {// 输入框内没有字符串
			//登录密码强度-低
			passwordStrengthLow.setVisibility(View.INVISIBLE);
			//登录密码强度-中
			passwordStrengthMiddle.setVisibility(View.INVISIBLE);
			//登录密码强度-高
			passwordStrengthHigh.setVisibility(View.INVISIBLE);
			//文本框密码强度-低
			textStrengthLow.setVisibility(View.INVISIBLE);
			//文本框密码强度-中
			textStrengthMiddle.setVisibility(View.INVISIBLE);
			//文本框密码强度-高
			textStrengthHigh.setVisibility(View.INVISIBLE);
		}
	}

	/* ************************************广播接收器************************************ */

	/**
	 * 注册广播接收器
	 */
	private void registerBroadcastReceiver() {
		// Called once from onCreate and paired with unregisterBroadcastReceiver in onDestroy.
		MyLog.e(TAG, "registerBroadcastReciver");
		IntentFilter filter = new IntentFilter();
		// Must match the action the password fields broadcast when their text changes, or the
		// receiver never fires.
		filter.addAction("com.unicom.wopay.utils.broadcast.textChange");// 密码输入变化广播
		/**
		 * 注册广播接收器
		 */
		registerReceiver(textChangeReceiver, filter);
	}

	/**
	 * 反注册广播接收器
	 */
	private void unregisterBroadcastReceiver() {
		MyLog.e(TAG, "unRegisterBroadcastReciver");
		// 反注册广播接收器-密码输入变化广播
		try {
			// Any exception is swallowed so that onDestroy still goes on to close the dialog and
			// call super.
			unregisterReceiver(textChangeReceiver);
		} catch (Exception ex) {

		}
	}

	/* ************************************基类方法************************************ */
	/**
	 * 生命周期方法-销毁
	 */
	@Override
	protected void onDestroy() {
		// The receiver is unregistered and the dialog closed before super.onDestroy.
		MyLog.e(TAG, "onDestroy");
		// 反注册广播接收器
		unregisterBroadcastReceiver();
		// 关闭LoadingDialog
		closeLoadingDialog();
		super.onDestroy();
	}

	/**
	 * 生命周期方法-暂停
	 */
	@Override
	protected void onPause() {
		// Only logs and then delegates to the base class.
		MyLog.e(TAG, "onPause");
		super.onPause();
	}

	/**
	 * 生命周期方法-恢复
	 */
	@Override
	protected void onResume() {
		// Only logs and then delegates to the base class.
		MyLog.e(TAG, "onResume");
		super.onResume();
	}

	/**
	 * 生命周期方法-开始
	 */
	@Override
	public void onStart() {
		// Only logs and then delegates to the base class.
		MyLog.e(TAG, "onStart");
		super.onStart();
	}

	/**
	 * 生命周期方法-停止
	 */
	@Override
	public void onStop() {
		// Only logs and then delegates to the base class.
		MyLog.e(TAG, "onStop");
		super.onStop();
	}

}
