/*
 * Unbinds a bank card after the user types the pay password into a secure keyboard field. onCreate
 * reads the card from the intent extra "BankCardSerializableInfo" and configures the password
 * field. Its text watcher enables the submit button only while the field's getOutput3() is
 * positive. A submit click validates the input, checks the network and calls fetchCipherKey. That
 * request's success handler sets the returned key on the password field and then calls unbindCard,
 * so the two requests always run in that order. Server failures show a dialog, transport errors
 * show a toast, and only a successful unbind closes the screen.
 */
package com.unicom.wopay.me.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.unicom.wopay.R;
import com.unicom.wopay.base.dialog.DialogHelper;
import com.unicom.wopay.finance.bean.BankCardSerializableInfo;
import com.unicom.wopay.finance.ui.BaseExActivity;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.MySharedPreferences;
import com.unicom.wopay.utils.broadcast.MyBroadcast;
import com.unicom.wopay.utils.diy.MyStrengEditText;
import com.unicom.wopay.utils.net.HttpState;
import com.unicom.wopay.utils.net.RequestUrlBuild;
import com.unicom.wopay.utils.net.RequestXmlBuild;
import com.unicom.wopay.utils.net.ResponceXmlAnalyze;
import com.unicom.wopay.utils.net.ResponceXmlBean;
import com.unicom.wopay.utils.net.XMLHttpClient;

import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class UnbundlingBankCardActivity extends BaseExActivity implements
		View.OnClickListener {
	/**
	 * Used both as the log tag and as the tag under which both requests are added to the
	 * application's request queue.
	 */
	private static final String TAG = UnbundlingBankCardActivity.class
			.getSimpleName();

	/**
	 * Filled in onCreate from the intent extra; unbindCard reads its protocol for the unbind
	 * request.
	 */
	public BankCardSerializableInfo cardInfo;

	/** 错误提示 */
	private TextView errorText;
	private MyStrengEditText passwordEdit;
	private TextView submitButton;
	private MySharedPreferences preferences;

	/**
	 * Runs on every change to the password field: a positive getOutput3() hides and clears any
	 * earlier error and enables submit, anything else disables submit.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if ( passwordEdit.getOutput3() > 0) {
				errorText.setVisibility(View.INVISIBLE);
				errorText.setText("");
				submitButton.setEnabled(true);
			} else {
				submitButton.setEnabled(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * One-button result dialog; with isFinish true, tapping the button also finishes this
	 * activity, which in this class happens only after a successful unbind.
	 */
	private void showAlert(String title, String msg, String btnText,
			int imgResId, final boolean isFinish) {

		new DialogHelper.Builder(this).setTitle(title).setMessage(msg)
				.setIcon(imgResId)
				.setPositiveButton(btnText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (isFinish)
							finish();
					}
				}).create().show();

	}

	/**
	 * Inline error under the field, separate from the result dialogs.
	 */
	private void showError(String errorStr){
		errorText.setVisibility(View.VISIBLE);
		errorText.setText(errorStr);
	}
	
	/**
	 * 验证用户的输入参数
	 */
	private boolean validateInput() {
		// Same test as the text watcher, so a click is rejected exactly when the watcher would
		// have left submit disabled.
		if ( passwordEdit.getOutput3() <= 0) {
			showError(getString(R.string.wopay_transfer_inputPayPassword));
			return false;
		}
		errorText.setVisibility(View.INVISIBLE);

		return true;
	}

	/**
	 * Second request of the chain, called only from fetchCipherKey's success path after
	 * setCipherKey, so getOutput4() is read with the fresh key already in place.
	 */
	private void unbindCard() {
		// Reopened because fetchCipherKey's response handler has just closed the dialog it showed.
		showLoadingDialog();
		
		String _attachPro = cardInfo.getProtocol();
		String _paypwd = passwordEdit.getOutput4();
		
		String url = RequestUrlBuild.getUrl_KJJB(this);
		String params = RequestXmlBuild.getXML_KJJB(this,_attachPro,_paypwd);

		final XMLHttpClient xmlHttpClient = new XMLHttpClient(this,
				Request.Method.POST, url, params, new Response.Listener<XmlPullParser>() {

					@Override
					public void onResponse(XmlPullParser response) {
						
						closeLoadingDialog();

						ResponceXmlBean xmlBean = ResponceXmlAnalyze
								.analyzeXml(response);

						if (xmlBean == null) {
							showFailure("服务器无响应.", false);
							return;
						}

						String resultCode = xmlBean.getResultcode();
						// Only the result code "0" counts as success; a null, empty or other code
						// takes the failure branch.
						if (!TextUtils.isEmpty(resultCode)
								&& resultCode.equals("0")) {
							// Tells the card manager screen, via this action string, to refresh,
							// and separately asks for a user-info refresh, both before the success
							// dialog appears.
							Intent intent=new Intent();  
							intent.putExtra("data", "this is data from broadcast "); 
							intent.setAction("com.unicom.wopay.me.ui.bankcardmanageractivity.broadcast"); 
							sendBroadcast(intent); 
							MyBroadcast.sendRefreshUserInfoBroadcast(UnbundlingBankCardActivity.this);
							
							// isFinish is true, so dismissing this dialog also closes the screen.
							showAlert(getString(R.string.wopay_me_bankcard_unbundling_sucess),
									"",
									getString(R.string.wopay_foundation_money_ok),
									R.drawable.wopay_coupon_pay_sucess_right,
									true);

						} else {
							// Uses the server's reason when it is non-empty, otherwise the generic
							// fallback text.
							String reason = "";
							if (!TextUtils.isEmpty(xmlBean.getReason()))
								reason = xmlBean.getReason();
							else
								reason = "系统错误";

							showFailure(reason, false);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						closeLoadingDialog();
						// HttpState's map is keyed by the simple class name of the Volley error,
						// which picks the toast text.
						String stateCode = error.getClass().getSimpleName();
						String errorMsg = HttpState.getHttpStateMap().get(
								stateCode);
						MyLog.e(TAG, "state:" + stateCode + "===errorMsg:"
								+ errorMsg);
						showToast(errorMsg);
					}
				});

		MyApplication.getInstance().addToRequestQueue(xmlHttpClient, TAG);
	}

	/**
	 * First step of the unbind chain; it fetches the cipher key that the password field needs
	 * before unbindCard can read its output.
	 */
	private void fetchCipherKey() {

		showLoadingDialog();

		String url = RequestUrlBuild.getUrl_MM10(this);
		// Sends the fixed code "12" with the mobile number stored in preferences.
		String params = RequestXmlBuild.getXML_MM10(this, "12",
				preferences.getMobile());

		final XMLHttpClient xmlHttpClient = new XMLHttpClient(this,
				Request.Method.POST, url, params, new Response.Listener<XmlPullParser>() {

					@Override
					public void onResponse(XmlPullParser response) {

						closeLoadingDialog();

						ResponceXmlBean xmlBean = ResponceXmlAnalyze
								.analyzeXml(response);

						if (xmlBean == null) {
							showFailure("服务器无响应.", false);
							return;
						}

						String resultCode = xmlBean.getResultcode();
						if (!TextUtils.isEmpty(resultCode)
								&& resultCode.equals("0")) {

							// Only the first result row is read; if it lacks key "201101" the
							// cipher key stays "" and unbindCard is still called.
							List list = xmlBean.getResults();
							if (list != null && list.size() > 0) {
								// 生成返回结果
								HashMap<String, String> item = (HashMap<String, String>) list.get(0);
								String cipherKey = "";
								if (item.containsKey("201101")) {
									cipherKey = item.get("201101");
								}

								MyLog.e(TAG, "cipherKey received");
								passwordEdit.setCipherKey(cipherKey);
								unbindCard();
							} else {
								// A success code with no result rows stops the chain and shows a
								// failure dialog.
								showFailure("系统未返回数据", false);
							}
						} else {
							String reason = "";
							if (!TextUtils.isEmpty(xmlBean.getReason()))
								reason = xmlBean.getReason();
							else
								reason = "系统错误";

							showFailure(reason, false);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						closeLoadingDialog();
						String stateCode = error.getClass().getSimpleName();
						String errorMsg = HttpState.getHttpStateMap().get(
								stateCode);
						MyLog.e(TAG, "state:" + stateCode + "===errorMsg:"
								+ errorMsg);
						showToast(errorMsg);
					}
				});

		MyApplication.getInstance().addToRequestQueue(xmlHttpClient, TAG);
	}

	/**
	 * 显示解绑失败提示
	 * 
	 * @param reason
	 */
	public void showFailure(String reason, boolean isFinish) {
		
		// Every caller in this class passes isFinish false, so the screen stays open for another
		// attempt.
		showAlert(
				getString(R.string.wopay_me_bankcard_unbundling_fail),
				reason,
				getString(R.string.wopay_finance_minsheng_bank_purchase_fail),
				R.drawable.wopay_coupon_pay_fail, isFinish);

		
	}
	

	@Override
	public void onClick(View v) {
		// The base class sees every click first, then the secure keyboard is stopped whichever
		// view was clicked.
		super.onClick(v);

		passwordEdit.StopPassGuardKeyBoard();
		
		if (v.getId() == R.id.wopay_unbundling_bankcard_btnText) {

			if (validateInput()) {
				// Connectivity is checked only after the input passes, so a network failure never
				// replaces the inline error.
				if (AndroidTools.isNetworkConnected(this)) {
					fetchCipherKey();
				} else {
					showToast(getString(R.string.wopay_comm_network_not_connected));
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wopay_me_unbundling_bank_card_operation);
		initHeader(R.string.wopay_me_bankcard_unbundling_title);
		preferences = new MySharedPreferences(UnbundlingBankCardActivity.this);
		MyStrengEditText.setLicense(getString(R.string.wopay_keybox_license));
		cardInfo = (BankCardSerializableInfo) getIntent()
				.getSerializableExtra("BankCardSerializableInfo");

		passwordEdit = (MyStrengEditText) findViewById(R.id.wopay_bankcard_pay_password);
		
		errorText = (TextView) findViewById(R.id.wopay_common_erroramount);
		submitButton = (TextView) findViewById(R.id.wopay_unbundling_bankcard_btnText);
		submitButton.setOnClickListener(this);
		
		MyStrengEditText.setLicense(getString(R.string.wopay_keybox_license));
		// The field is fully configured and its keyboard initialised before the watcher is
		// attached.
		passwordEdit.setEncrypt(true);
		passwordEdit.setButtonPress(true);
		passwordEdit.setMaxLength(24);
		passwordEdit.initPassGuardKeyBoard();
		passwordEdit.addTextChangedListener(textWatcher);
	}
}
