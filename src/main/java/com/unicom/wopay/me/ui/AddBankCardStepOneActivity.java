/*
 * Runs the first step of adding a bank card: it collects the holder's name, ID number and card
 * number, checks them on the device, asks the server about them, and then opens
 * AddBankCardStepTwoActivity. Text watchers turn the next button on or off, and onResume fills and
 * locks the name and ID fields based on the stored real-name state. Tapping next calls
 * validateInput, which stores the normalized realName, idNumber and cardNo fields. Then, depending
 * on the state, it goes either straight to requestBankInfo or first through queryCardUsers.
 * requestBankInfo fills the card fields from the reply and posts message 1, and the handler then
 * packs every field into a bundle for step two, so validateInput must succeed before either
 * request runs.
 */
package com.unicom.wopay.me.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.unicom.wopay.R;
import com.unicom.wopay.account.model.UserInfo;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.usermerge.bean.CX20Bean;
import com.unicom.wopay.usermerge.ui.TipDialog;
import com.unicom.wopay.usermerge.ui.UlistActivity;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.ContinuationClickUtils;
import com.unicom.wopay.utils.IdcardUtils;
import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.MySharedPreferences;
import com.unicom.wopay.utils.RegExpValidatorUtils;
import com.unicom.wopay.utils.Tools;
import com.unicom.wopay.utils.aes.Base64Coder;
import com.unicom.wopay.utils.diy.MyEditText;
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

public class AddBankCardStepOneActivity extends BaseActivity{

	private final static String TAG = AddBankCardStepOneActivity.class
			.getSimpleName();
	private Button backBtn;
	private Button nextBtn;
	MySharedPreferences prefs;
	/**
	 * Only the requestBankInfo failure path sets this; it holds either the server's reason or a
	 * generic request-error string.
	 */
	private String errorMessage; // 错误信息提示
	/**
	 * Set by validateInput after trimming and removing spaces; queryCardUsers also swaps "•" for
	 * "·" in place before sending.
	 */
	private String realName;
	/**
	 * Set by validateInput with spaces removed and letters lowercased.
	 */
	private String idNumber;
	private MyEditText realNameEdit;
	private MyEditText idCardEdit;
	private MyEditText bankCardEdit;
	private TextView seeBankList;
	// 卡列表相关字段
	private String bankNumber;
	/**
	 * Digits only, 16 to 19 long, once validateInput has passed; requestBankInfo sends this value.
	 */
	private String cardNo;
	/**
	 * This field and the ones below it are copied from the first result row of the card lookup,
	 * default to "" when a key is missing, and are forwarded to step two.
	 */
	private String bankCode;
	private String bankLogo;
	private String cardType;
	private String productCode;
	private String contractType;
	private String bankName;
	private LinearLayout idCardLayout;

	/**
	 * Uses the no-argument Handler, so messages run on the thread that built the activity; only
	 * requestBankInfo sends message 1, after a successful lookup.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// When the card is added from either recharge screen, only cardType "A01" moves
				// on; any other value, including the "" left by an empty lookup, shows a toast and
				// stays here.
				if (MyApplication.addCardCaller.equals("RechargeBankCard")
						|| MyApplication.addCardCaller
								.equals("RechargeSelectedBankCard")) {
					if ("A01".equals(cardType)) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("cardNo", cardNo);
						bundle.putString("bankNumber", bankNumber);
						bundle.putString("bankLogo", bankLogo);
						bundle.putString("cardType", cardType);
						bundle.putString("productCode", productCode);
						bundle.putString("contractType", contractType);
						bundle.putString("bankName", bankName);
						bundle.putString("bankCode", bankCode);
						bundle.putString("realName", realName);
						bundle.putString("idNumber", idNumber);
						intent.putExtra("bundle", bundle);
						intent.setClass(AddBankCardStepOneActivity.this,
								AddBankCardStepTwoActivity.class);
						// Request code 0; the bundle is sent under the single extra key "bundle".
						startActivityForResult(intent, 0);
					} else {
						showToast("抱歉,账户充值不支持使用信用卡,请添加储蓄卡充值");
					}
				} else {
					// Other callers move to step two whatever the card type, even with all-blank
					// card fields.
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("cardNo", cardNo);
					bundle.putString("bankNumber", bankNumber);
					bundle.putString("bankLogo", bankLogo);
					bundle.putString("cardType", cardType);
					bundle.putString("productCode", productCode);
					bundle.putString("contractType", contractType);
					bundle.putString("bankName", bankName);
					bundle.putString("bankCode", bankCode);
					bundle.putString("realName", realName);
					bundle.putString("idNumber", idNumber);
					intent.putExtra("bundle", bundle);
					intent.setClass(AddBankCardStepOneActivity.this,
							AddBankCardStepTwoActivity.class);
					startActivityForResult(intent, 0);
				}

				break;

			default:
				break;
			}
		}

	};

	/**
	 * Watches the name field: it filters what was typed and refreshes the next button's state.
	 */
	private TextWatcher realNameWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable edt) {
			// If the whole text fails Tools.isRealNameWord, the last character is removed; that
			// edit fires this watcher again, so the check repeats on the shorter text.
			if(!Tools.isRealNameWord(realNameEdit.getText().toString())){
				edt.delete(edt.length() - 1, edt.length());
			}
			// The button turns on only when name and ID are non-empty and the card text is at
			// least 19 characters, counted before any spaces are removed; so 18 typed characters
			// keep it off.
			if (!"".equals(idCardEdit.getText().toString()) && !"".equals(bankCardEdit.getText().toString()) && bankCardEdit.getText().toString().length()>=19 && !"".equals(realNameEdit.getText().toString())) {
				nextBtn.setEnabled(true);
			} else {
				nextBtn.setEnabled(false);
			}
		}
	};

	/**
	 * Shared by the ID and card fields; it applies the same enable rule as the name watcher but
	 * does not filter input.
	 */
	private TextWatcher idWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable edt) {
			if (!"".equals(idCardEdit.getText().toString()) && !"".equals(bankCardEdit.getText().toString()) && bankCardEdit.getText().toString().length()>=19 && !"".equals(realNameEdit.getText().toString())) {
				nextBtn.setEnabled(true);
			} else {
				nextBtn.setEnabled(false);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.wopay_me_addbankcard_step_one);
		MyApplication.instance.addTaggedActivity(this,
				"add_bankcard_activity_flag");
		prefs = new MySharedPreferences(this);
		backBtn = (Button) findViewById(R.id.wopay_account_backBtn);
		nextBtn = (Button) findViewById(R.id.forget_nextBtn);
		idCardLayout = (LinearLayout) findViewById(R.id.wopay_me_addbankcard_idcard_layout);
		backBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		seeBankList = (TextView) findViewById(R.id.see_bank_list);
		seeBankList.setOnClickListener(this);

		realNameEdit = (MyEditText) findViewById(R.id.wopay_bankcard_join_realNameEdt);
		realNameEdit.setMaxHeight(50);
		idCardEdit = (MyEditText) findViewById(R.id.forget_idcard);
		idCardEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		bankCardEdit = (MyEditText) findViewById(R.id.forget_bankcard);
		bankCardEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		bankCardEdit.setRule(3);

		// 监听输入事件，当所都有数据时，使得按钮可用，否则不可用
		realNameEdit.addTextChangedListener(realNameWatcher);
		idCardEdit.addTextChangedListener(idWatcher);
		// Adding idWatcher to both fields means a change in either one re-runs the enable check.
		bankCardEdit.addTextChangedListener(idWatcher);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the fields refresh after returning from other screens. For
		// states "0", "1" and "2", name and ID are read-only and prefilled from the stored user
		// when not empty.
		if (prefs.getUserInfo().getRealNameState().equals("0")) {
			realNameEdit.setReadOnly(true);
			idCardEdit.setReadOnly(true);
			// States "0" and "1" hide the ID layout, while state "2" below shows it.
			idCardLayout.setVisibility(View.GONE);
			UserInfo user = prefs.getUserInfo();
			if (user.getRealName() != null && !"".equals(user.getRealName())) {
				realNameEdit.setText(user.getRealName());
			}
			if (user.getIdNumber() != null && !"".equals(user.getIdNumber())) {
				MyLog.e("idcard", "idcard === " + user.getIdNumber());
				idCardEdit.setText(user.getIdNumber());
			}
			
		} else if (prefs.getUserInfo().getRealNameState().equals("1")) {
			realNameEdit.setReadOnly(true);
			idCardEdit.setReadOnly(true);
			idCardLayout.setVisibility(View.GONE);
			UserInfo user = prefs.getUserInfo();
			if (user.getRealName() != null && !"".equals(user.getRealName())) {
				realNameEdit.setText(user.getRealName());
			}
			if (user.getIdNumber() != null && !"".equals(user.getIdNumber())) {
				MyLog.e("idcard", "idcard === " + user.getIdNumber());
				idCardEdit.setText(user.getIdNumber());
			}
		} else if (prefs.getUserInfo().getRealNameState().equals("2")) {
			realNameEdit.setReadOnly(true);
			idCardEdit.setReadOnly(true);
			idCardLayout.setVisibility(View.VISIBLE);
			UserInfo user = prefs.getUserInfo();
			if (user.getRealName() != null && !"".equals(user.getRealName())) {
				realNameEdit.setText(user.getRealName());
			}
			if (user.getIdNumber() != null && !"".equals(user.getIdNumber())) {
				MyLog.e("idcard", "idcard === " + user.getIdNumber());
				idCardEdit.setText(user.getIdNumber());
			}
		} else {
			// Any other state makes both fields editable; this branch sets the visibility of the
			// ID edit itself, not of the ID layout.
			realNameEdit.setReadOnly(false);
			idCardEdit.setReadOnly(false);
			idCardEdit.setVisibility(View.VISIBLE);
		}
	}

	/***
	 * 根据卡号查询银行卡信息
	 */
	private void requestBankInfo() {
		// Sends the cardNo set by validateInput, so it must only run after validateInput returns
		// true.
		String mobile = prefs.getUserNumber();
		showLoadingDialog();
		String requestUrl = RequestUrlBuild.getUrl_KJCZ06(this);
		String request = RequestXmlBuild.getXML_KJCZ06(this, mobile, "1",
				cardNo, "1");
		Response.Listener<XmlPullParser> listener = new Response.Listener<XmlPullParser>() {
			@Override
			public void onResponse(XmlPullParser xmlPullParser) {
				handleResponse(xmlPullParser);
			}

			public void handleResponse(XmlPullParser response) {
				closeLoadingDialog();
				ResponceXmlBean responceXmlBean = ResponceXmlAnalyze
						.analyzeXml(response);
				// A null parse result means there is no usable reply; the loading dialog is
				// already closed before this check.
				if (responceXmlBean == null) {
					showToast(getString(R.string.wopay_comm_server_not_responding));
				} else {
					if (responceXmlBean.getResultcode().equals("0")) {
						List<HashMap<String, String>> results = responceXmlBean
								.getResults();
						if (results != null && results.size() != 0) {
							// Only the first row is read, and each missing key gives "" rather
							// than null.
							HashMap<String, String> map = results.get(0);
							bankCode = map.containsKey("201101") ? map
									.get("201101") : "";
							bankLogo = map.containsKey("201102") ? map
									.get("201102") : "";
							cardType = map.containsKey("201103") ? map
									.get("201103") : "";
							productCode = map.containsKey("201104") ? map
									.get("201104") : "";
							contractType = map.containsKey("201106") ? map
									.get("201106") : "";
							bankName = map.containsKey("201107") ? map
									.get("201107") : "";
							bankNumber = map.containsKey("201108") ? map
									.get("201108") : "";
						} else {
							// With no rows, every card field is blanked so that values from an
							// earlier lookup are not forwarded.
							bankNumber = "";
							bankCode = "";
							bankLogo = "";
							cardType = "";
							productCode = "";
							bankName = "";
							cardType = "";
							contractType = "";
						}
						// Sent whether or not rows came back; the handler decides whether to go on
						// to step two.
						handler.sendEmptyMessage(1);
					} else {
						errorMessage = getString(R.string.wopay_comm_server_request_error);
						if (!TextUtils.isEmpty(responceXmlBean.getReason())) {
							errorMessage = responceXmlBean.getReason();
						}
						showToast(errorMessage);
					}
				}
			}

		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				closeLoadingDialog();
				// The error's class simple name is the lookup key in HttpState's map; a class that
				// is not in the map gives a null message to showToast.
				String statusCode = error.getClass().getSimpleName();
				String msg = HttpState.getHttpStateMap().get(statusCode);
				showToast(msg);
			}
		};

		XMLHttpClient httpClient = new XMLHttpClient(this, Request.Method.POST,
				requestUrl, request, listener, errorListener);
		// Queued under TAG, the same tag queryCardUsers uses.
		MyApplication.getInstance().addToRequestQueue(httpClient, TAG);
	}

	/**
	 * 判断输出信息是否完整
	 */
	public boolean validateInput() {
		realName = realNameEdit.getText().toString().trim();
		if (realName.length() == 0) {
			showToast(getString(R.string.wopay_me_bankcard_join_inputRealName));
			return false;
		}

		// Spaces are removed only after the empty check, which uses the trimmed text, so a name
		// made only of spaces fails as empty.
		realName = realName.replace(" ", "");
		// getCheckRealName must return "" for the name to pass; any other string counts as a
		// rejection.
		if (!"".equals(RegExpValidatorUtils.getCheckRealName(realName))) {
			showToast(getString(R.string.wopay_me_bankcard_join_inputRealSureName));
			return false;
		}

		idNumber = idCardEdit.getText().toString().trim();
		idNumber = idNumber.replace(" ", "");
		if (idNumber.length() == 0) {
			showToast(getString(R.string.wopay_me_identification_inputIdNumber));
			return false;
		}

		// A 15-character ID is turned away with its own message before any format check runs.
		if (idNumber.length() == 15) {
			showToast(getString(R.string.wopay_me_identification_inputSure18IdNumber));
			return false;
		}

		// 身份证格式校验
		if (!RegExpValidatorUtils.IDCardValidate(idNumber)) {
			showToast(getString(R.string.wopay_me_identification_inputSureIdNumber));
			return false;
		}
		// Lowercased before IdcardUtils checks it, so a trailing "X" is sent to it and the server
		// as "x".
		idNumber = idNumber.toLowerCase();
		if (!IdcardUtils.validateCard(idNumber)) {
			showToast(getString(R.string.wopay_me_identification_inputSureIdNumber));
			return false;
		}

		cardNo = bankCardEdit.getText().toString().trim();
		if (cardNo.length() == 0) {
			showToast(getString(R.string.wopay_me_identification_check_inputBankCardNo));
			return false;
		}
		// Example: " 6222 0000 1111 2222 " trims and loses its spaces to 16 digits, which passes
		// the checks below.
		cardNo = cardNo.replace(" ", "");

		if (!RegExpValidatorUtils.IsNumber(cardNo)) {
			showToast(getString(R.string.wopay_me_identification_check_inputSureBankNum));
			return false;
		}

		// Both ends are inclusive: lengths 16 through 19 pass.
		if (cardNo.length() < 16 || cardNo.length() > 19) {
			showToast(getString(R.string.wopay_me_identification_check_inputSureBankNum));
			return false;
		}

		return true;
	}

	/***
	 * 用户信息归并的提示
	 */
	public void queryCardUsers() {
		// Asks the server which users share this name and ID, and then either continues to the
		// card lookup or stops with a dialog or a user list.
		String mobile = prefs.getUserNumber();
		String requestUrl = RequestUrlBuild.getUrl_CX20(this);
		MyLog.e(TAG, "real name ==== " + realName);
		realName = realName.replace("•", "·");
		MyLog.e(TAG, "real name ==== " + realName);
		showLoadingDialog();
		// The name is sent Base64-encoded after the dot swap; the ID is sent as validateInput left
		// it.
		String request = RequestXmlBuild.getXML_CX20(this,
				Base64Coder.encodeString(realName), idNumber, mobile);

		Response.Listener<XmlPullParser> listener = new Response.Listener<XmlPullParser>() {
			@Override
			public void onResponse(XmlPullParser xmlPullParser) {
				handleResponse(xmlPullParser);
			}

			public void handleResponse(XmlPullParser response) {
				closeLoadingDialog();
				ResponceXmlBean responceXmlBean = ResponceXmlAnalyze
						.analyzeXml(response);

				// With a null reply, the method returns with no message after closing the loading
				// dialog.
				if (responceXmlBean == null)
					return;
				MyLog.e(TAG, "resultcode==========" + responceXmlBean.getResultcode());
				if (responceXmlBean.getResultcode().equals("0")) {
					// With a null result list, the flow goes straight to the card lookup.
					if (responceXmlBean.getResults() == null) {
						requestBankInfo();
					} else {

						String userrealnamestate = "";
						if (responceXmlBean.getResults().size() > 1) {
							// With more than one row, the state comes from row 0 under "201102",
							// and each later row becomes a key/value CX20Bean.
							userrealnamestate = responceXmlBean.getResults()
									.get(0).get("201102");
							List<CX20Bean> cx20s = new ArrayList<CX20Bean>();

							for (int i = 1; i < responceXmlBean.getResults()
									.size(); i++) {
								CX20Bean cx20 = new CX20Bean();
								MyLog.e("ulist",
										"cx20---301101==="
												+ responceXmlBean.getResults()
														.get(i).get("301101"));
								MyLog.e("ulist",
										"cx20---301102==="
												+ responceXmlBean.getResults()
														.get(i).get("301102"));
								cx20.setKey(responceXmlBean.getResults()
										.get(i).get("301101"));
								cx20.setValue(responceXmlBean.getResults()
										.get(i).get("301102"));
								cx20s.add(cx20);

							}

							// Row 0 is not counted: 4 rows give 3 beans and open UlistActivity,
							// while 6 rows give 5 beans and show the limit dialog.
							if (cx20s.size() >= 5) {
								showTipDialog("输入的证件号下用户数已达上限",
												"请您更换证件号再进行归并");
							} else {

								Intent intent = new Intent(
										AddBankCardStepOneActivity.this,
										UlistActivity.class);
								// Passes the raw text of the name and ID fields, not the
								// normalized realName and idNumber.
								intent.putExtra("username",
										realNameEdit.getText().toString());
								intent.putExtra("userid",
										idCardEdit.getText().toString());
								intent.putExtra("userrealnamestate",
										userrealnamestate);
								Bundle bundle = new Bundle();
								bundle.putParcelableArrayList("ulist",
										(ArrayList<CX20Bean>) cx20s);
								intent.putExtras(bundle);
								startActivity(intent);

							}
						} else if( responceXmlBean.getResults().size() == 1) {
							// With exactly one row, "1" under "201101" continues to the card
							// lookup; any other value shows a tip dialog with empty title and
							// content.
							String responceNumber = responceXmlBean.getResults().get(0).get("201101");
							if(responceNumber.equals("1")) {
								requestBankInfo();
							} else {
								showTipDialog("", "");
							}
							
						} else {
							// An empty but non-null list also continues to the card lookup.
							requestBankInfo();
						}
					}
				} else {
					// Any non-zero result code shows the server's reason directly, with no generic
					// fallback.
					showToast(responceXmlBean.getReason());
				}

			}

		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				closeLoadingDialog();
				String statusCode = error.getClass().getSimpleName();
				String msg = HttpState.getHttpStateMap().get(statusCode);
				showToast(msg);
			}
		};

		XMLHttpClient httpClient = new XMLHttpClient(this, Request.Method.POST,
				requestUrl, request, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(httpClient, TAG);

	}
	
	/**
	 * Holds the dialog that is open, if any, so showTipDialog can replace it.
	 */
	TipDialog tipDialog = null;
	public void showTipDialog(String title, String content) {

		// Closing the previous dialog first means at most one tip dialog is held at a time.
		dismissTipDialog();
		tipDialog = new TipDialog(this,
				R.style.myCommonDimDialog, R.style.dialog_top_anim,
				Gravity.CENTER, true, title, content);
		tipDialog.show();

	}
	
	public void dismissTipDialog() {
		// The reference is cleared only when the dialog is showing; a dialog the user already
		// closed stays referenced until the next call.
		if (null != tipDialog && tipDialog.isShowing()) {
			tipDialog.dismiss();
			tipDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden on every click, even a fast repeat that is then ignored.
		AndroidTools.keyBoxGone(this, v);
		if (!ContinuationClickUtils.isFastDoubleClick()) {
			if (v.getId() == R.id.wopay_account_backBtn) {
				this.finish();
			} else if (v.getId() == R.id.see_bank_list) {
				Intent intent = new Intent(AddBankCardStepOneActivity.this,
						SeeBankSupportListActivity.class);
				startActivity(intent);
			} else if (v.getId() == R.id.forget_nextBtn) {
				if (validateInput()) {
					if (!AndroidTools.isNetworkConnected(this)) {
						showToast(getString(R.string.wopay_comm_network_not_connected));
					} else {
						// State "1" skips the user-merge query and looks up the card directly;
						// every other state goes through queryCardUsers, with the application tag
						// name set to "cx20" first.
						if(prefs.getUserInfo().getRealNameState().equals("1")){
							requestBankInfo();
						}else{
							MyApplication.getInstance().setTagName("cx20");
							MyLog.e("sms", "click and set ===="+MyApplication.getInstance().getTagName());
							queryCardUsers();
						}
					}
				}
			}
		}

	}
}
