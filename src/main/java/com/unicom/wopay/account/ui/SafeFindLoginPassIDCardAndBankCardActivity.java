/*
 * Lets the user prove their identity with an ID number and a full bank card number during
 * login-password recovery. onCreate reads the card chosen on the previous screen, shows a hint
 * naming its bank, kind and stored digits, and starts a real-name query that saves the user number
 * to preferences and fills the name label. When Next is tapped, validateInput normalizes and
 * checks both inputs and compares the typed card's last four digits with the chosen card.
 * verifyBankCard then sends the saved user number and the card number, and a match opens
 * SafeFindLoginPassSubmitActivity. The verification therefore depends on the real-name query
 * having stored a user number first.
 */
package com.unicom.wopay.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.unicom.wopay.R;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.finance.bean.BankCardSerializableInfo;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.ContinuationClickUtils;
import com.unicom.wopay.utils.IdcardUtils;
import com.unicom.wopay.utils.MySharedPreferences;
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

public class SafeFindLoginPassIDCardAndBankCardActivity extends BaseActivity {
	/**
	 * Both server requests are queued under this tag.
	 */
	private static final String logTag = SafeFindLoginPassIDCardAndBankCardActivity.class.getSimpleName();// 获取当前界面的类名
	
	private Button backButton; 										// 返回按钮
	private Button nextButton; 										// 下一步按钮
	TextView realNameText;											// 真实姓名
	TextView bankLastNumText;										// 银行卡号提示信息
	private MyEditText idCardEdit;									// 身份证号输入框
	private MyEditText bankCardEdit;								// 银行卡号输入框
	MySharedPreferences sharedPrefs;								// 预存用户信息
	
	/**
	 * Read from the intent extra in onCreate; its card number field is what the last four typed
	 * digits are compared against.
	 */
	BankCardSerializableInfo bankCardInfo;							// 银行卡信息
	/**
	 * Assigned only when the real-name query returns a non-empty name, and passed on to the next
	 * screen.
	 */
	String realName;												// 真实姓名
	/**
	 * Filled by validateInput in normalized form, then sent by verifyBankCard and forwarded in the
	 * intent.
	 */
	private String idNumber;										// 身份证号
	private String cardNo;											// 银行卡号
	
	/**
	 * 对输入框输入字符的监听
	 */
	private TextWatcher inputWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			// Next stays disabled while any of the ID input, the card input or the name label is
			// empty. The watcher is attached only to the two inputs, so the check runs on their
			// edits and not when the name label changes.
			if ("".equals(idCardEdit.getText().toString())
					|| "".equals(bankCardEdit.getText().toString())
					|| "".equals(realNameText.getText().toString())) {
				nextButton.setEnabled(false);
			} else {
				nextButton.setEnabled(true);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	};
	
	/**
	 * 显示银行卡提示信息
	 */
	private void showBankCardTip(){
		// The card kind comes from the card type: "A01" gives the debit label, any other non-empty
		// type gives the credit label, and an empty type gives no label.
		String cardType = bankCardInfo.getCardType();			// 获取银行卡标识
    	String cardTypeName="";			// 卡类型
    	if(!TextUtils.isEmpty(cardType)){						// 若卡类型不为空则返回A01为储蓄卡
    		cardTypeName = cardType.equals("A01") ? "储蓄卡" : "信用卡";
    	}
    	// The card's number field is shown in parentheses as its tail, for example a card ending
    	// 1234 shows "尾号1234".
    	bankLastNumText.setText("填入"+ bankCardInfo.getBankName() + cardTypeName + "卡号（尾号"
    							+ bankCardInfo.getCardNo() + "）");
	}
	
	
	/**
	 * 获取实名信息
	 */
	private void queryRealName(){
		// Both the success and the error listener close this dialog.
		showLoadingDialog();// 显示提示框
		String url = RequestUrlBuild.getUrl_CX05(SafeFindLoginPassIDCardAndBankCardActivity.this);// 拼接成提交服务器的URL
		String xml = RequestXmlBuild.getXML_CX05(SafeFindLoginPassIDCardAndBankCardActivity.this,"2", sharedPrefs.getMobile());
		XMLHttpClient client = new XMLHttpClient(SafeFindLoginPassIDCardAndBankCardActivity.this, Request.Method.POST, url, xml,
				new Response.Listener() {
					public void onXmlResponse(XmlPullParser parser) {
						closeLoadingDialog();// 关闭提示框
						String userNumber;
						// A null bean means the reply could not be parsed into a result.
						ResponceXmlBean responceXmlBean = ResponceXmlAnalyze.analyzeXml(parser);
						if (responceXmlBean == null) {
							showToast(getString(R.string.wopay_comm_server_not_responding));
						} else {
							String resultcode = responceXmlBean.getResultcode();
							// Any result code other than "0" is a failure; the server's reason is
							// shown when present, otherwise the generic error text.
							if (!resultcode.equals("0")) {
								String reason = getString(R.string.wopay_comm_server_request_error);
								if (!TextUtils.isEmpty(responceXmlBean.getReason())) {
									reason = responceXmlBean.getReason();
								}
								showToast(reason);
							} else { 
								// 解析请求结果 
								if (responceXmlBean.getResults() == null|| responceXmlBean.getResults().size() == 0) { 
									showToast(getString(R.string.wopay_comm_server_not_data));
								} else { 
									// Only the first result row is read.
									HashMap<String, String> hashMap = responceXmlBean.getResults().get(0);
									if (hashMap.containsKey("201101")) { 
										userNumber = hashMap.get("201101");
									} else {
										userNumber = "";
									}
									// Without a user number, a toast is shown and neither the
									// preferences nor the name are updated.
									if (userNumber == null || "".equals(userNumber)) {
										showToast("未获取到用户信息");
									} else {
										// Saved because verifyBankCard reads the user number back
										// from the preferences rather than from this screen.
										sharedPrefs.setUserNumber(userNumber);
										String realname = "";
										if (hashMap.containsKey("201102")) { 
											realname = hashMap.get("201102"); 
										}
										// An empty name shows a placeholder label but leaves the
										// realName field unchanged, so that is the value the next
										// screen receives.
										if (realname == null || "".equals(realname)) {
											realNameText.setText("未知用户");
										} else { 
											realName = realname; 
											realNameText.setText(realName); 
										} 
									} 
								} 
							} 
						} 
					} 
					@Override 
					public void onResponse(Object response) { 
						// The response is cast straight to a parser, so the client must deliver an
						// XmlPullParser here.
						onXmlResponse((XmlPullParser) response); 
					} 
				}, 
				new Response.ErrorListener() { 
					@Override
					public void onErrorResponse(VolleyError error) { 
						closeLoadingDialog();  // 关闭提示框 
						// The error's class name is the key into the HTTP state map; an error type
						// missing from the map gives a null message.
						String httpStateNo = error.getClass().getSimpleName();
						String errorInfo = HttpState.getHttpStateMap().get(httpStateNo);
						showToast(errorInfo);
					}
				});
		MyApplication.getInstance().addToRequestQueue(client,logTag);
	}
	
	
	/**
	 * 验证银行卡信息
	 */
	private void verifyBankCard() {
		// Whatever user number the preferences hold is sent, so this relies on queryRealName
		// having succeeded earlier.
		String userNumber = sharedPrefs.getUserNumber();  			// 获取用户ID
		showLoadingDialog();  										// 显示提示框
		String url = RequestUrlBuild.getUrl_KJCZ09(SafeFindLoginPassIDCardAndBankCardActivity.this); 	// 拼接成提交服务器的URL
		// cardNo is the space-free, digits-only number left by validateInput, so validateInput
		// must run before this call, as onClick ensures.
		String xml = RequestXmlBuild.getXML_KJCZ09(SafeFindLoginPassIDCardAndBankCardActivity.this, userNumber, cardNo);
		XMLHttpClient client = new XMLHttpClient(SafeFindLoginPassIDCardAndBankCardActivity.this, Request.Method.POST, url, xml,
				new Response.Listener() {
					public void onXmlResponse(XmlPullParser parser) {
						closeLoadingDialog();  // 关闭提示框 
						ResponceXmlBean responceXmlBean = ResponceXmlAnalyze.analyzeXml(parser);
						if (responceXmlBean == null) { 
							showToast(getString(R.string.wopay_comm_server_not_responding)); 
						} else {
							String resultcode = responceXmlBean.getResultcode();
							if (!resultcode.equals("0")) {
								String reason = getString(R.string.wopay_comm_server_request_error);
								if (!TextUtils.isEmpty(responceXmlBean.getReason())) {
									reason = responceXmlBean.getReason();
								}
								showToast(reason);
							}else { 
								// 解析请求结果
								if (responceXmlBean.getResults() == null || responceXmlBean.getResults().size() == 0) {
									showToast(getString(R.string.wopay_comm_server_not_data));
									// Returning here skips the match check when the reply carries
									// no rows.
									return;
								}
								HashMap<String, String> hashMap = responceXmlBean.getResults().get(0);
				                String verifyResult = "";
				                // In this reply the same key holds the match result rather than a
				                // user number.
				                if (hashMap.containsKey("201101")) { // 判断是否匹配
				                    verifyResult = hashMap.get("201101");
				                }
				                if(TextUtils.isEmpty(verifyResult)){
				                	showToast("获取信息失败");
				                }else{
				                	// Only "1" counts as a match; any other non-empty value shows
				                	// the mismatch toast and stays on this screen.
				                	if(verifyResult.equals("1")){
				                		// 1代表匹配
				                		Intent intent = new Intent(SafeFindLoginPassIDCardAndBankCardActivity.this,
				                				SafeFindLoginPassSubmitActivity.class);
										intent.putExtra("idNumber", idNumber);
										intent.putExtra("cardNo", cardNo);
										intent.putExtra("realName", realName);
										intent.putExtra("findloginpassway_flag", 3);  	// 设置修改登录密码验证方式：银行卡信息
										startActivity(intent);
				                	}else{
				                		showToast("用户信息与银行卡号不匹配");
				                	}
				                }
							}
						}
	
					}
	
					@Override
					public void onResponse(Object response) {
						onXmlResponse((XmlPullParser) response);
					}
				},
	
				new Response.ErrorListener() {
	
					@Override
					public void onErrorResponse(VolleyError error) {
						closeLoadingDialog();  // 关闭提示框 
						String httpStateNo = error.getClass().getSimpleName();
						String errorInfo = HttpState.getHttpStateMap().get(httpStateNo);
						showToast(errorInfo);
					}
	
				});
		MyApplication.getInstance().addToRequestQueue(client,logTag);
	}
	
	/**
	 * 判断输入信息是否正确
	 */
	public boolean validateInput() {
		// 验证身份证号
		idNumber=idCardEdit.getText().toString().trim();
		// Inner spaces are removed after trimming, so a spaced-out number is checked as one
		// string.
		idNumber=idNumber.replace(" ", "");
		if (idNumber.length()==0) {
			showToast(getString(R.string.wopay_me_identification_inputIdNumber));
			return false;
		} else if(idNumber.length()==15) {
			showToast(getString(R.string.wopay_me_identification_inputSure18IdNumber));
			return false;
		} else if (!RegExpValidatorUtils.IDCardValidate(idNumber)) {
			showToast(getString(R.string.wopay_me_identification_inputSureIdNumber));
			return false;
		}else{
			// Lowercasing turns a final 'X' into 'x' before the second check; the lowercased value
			// is what gets sent and forwarded.
			idNumber = idNumber.toLowerCase(); 
			if (!IdcardUtils.validateCard(idNumber)) {
				showToast(getString(R.string.wopay_me_identification_inputSureIdNumber));
				return false;
			}
		}
		// 验证银行卡号
		cardNo = bankCardEdit.getText().toString().trim();
        // The empty check comes before space removal, but trim has already reduced an all-space
        // input to empty.
        if (cardNo.length() == 0) {
        	showToast(getString(R.string.wopay_me_identification_check_inputBankCardNo));
			return false;
		}
        cardNo = cardNo.replace(" ", "");
		// After spaces are removed the number must be all digits and 16 to 19 digits long.
		if (!RegExpValidatorUtils.IsNumber(cardNo)) {
			showToast(getString(R.string.wopay_me_identification_check_inputSureBankNum));
			return false;
		}
		if((cardNo.length() < 16)|| (cardNo.length() > 19)) {
			showToast(getString(R.string.wopay_me_identification_check_inputSureBankNum));
			return false;
	    }
		// 验证银行卡后四位
		String bankLastNum = cardNo.substring(cardNo.length() - 4, cardNo.length());	// 获取输入银行卡卡号后四位
		if (!bankLastNum.equals(bankCardInfo.getCardNo())) {
			showToast(getString(R.string.wopay_me_identification_check_inputSureBankNum));
			return false;
		} else {
        	return true;
        }
	}

	@Override
	public void onClick(View v) {		
		// The keyboard is hidden before the click is handled.
		AndroidTools.keyBoxGone(SafeFindLoginPassIDCardAndBankCardActivity.this, v);
		// Taps that come too soon after the previous one are ignored.
		if(!ContinuationClickUtils.isFastDoubleClick()){
			if (v.getId() == R.id.wopay_account_backBtn) {		// 返回按钮
				// The back target comes from contextChild and toClassPath, which are set at the
				// end of onCreate.
				skipActivity(contextChild, toClassPath);
			} else if(v.getId() == R.id.forget_nextBtn) {		// 下一步按钮
				if(validateInput()){
					// Network is checked only after the inputs pass validation.
					if (AndroidTools.isNetworkConnected(SafeFindLoginPassIDCardAndBankCardActivity.this)) {
						verifyBankCard();
					} else {
						showToast(getString(R.string.wopay_comm_network_not_connected));
					} 
				}
			}	
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wopay_safefindpass_idcard_bankcard);// 设置对应的视图布局		
		// The preferences must exist before queryRealName reads the mobile number from them.
		sharedPrefs = new MySharedPreferences(SafeFindLoginPassIDCardAndBankCardActivity.this);
		backButton = (Button) findViewById(R.id.wopay_account_backBtn);	
		nextButton = (Button) findViewById(R.id.forget_nextBtn);
		backButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		
		realNameText = (TextView) findViewById(R.id.forget_realname);			// 真实姓名
		bankLastNumText = (TextView) findViewById(R.id.forget_bank_lastnum_text);// 银行卡信息提示
		idCardEdit = (MyEditText) findViewById(R.id.forget_idcard);				// 身份证号输入
		idCardEdit.setImeOptions(6);
		idCardEdit.setRule(2);
		bankCardEdit = (MyEditText) findViewById(R.id.forget_bankcard);			// 银行卡号输入
		bankCardEdit.setImeOptions(5);
		bankCardEdit.setRule(3);
		idCardEdit.addTextChangedListener(inputWatcher);
		bankCardEdit.addTextChangedListener(inputWatcher);
		// The extra key matches the one the bank list screen uses when it starts this activity.
		bankCardInfo = (BankCardSerializableInfo) this.getIntent().getSerializableExtra("BankCardSerializableInfo");
		// Without the extra no hint is shown.
		if(bankCardInfo != null){
			showBankCardTip();	
		}
		if (AndroidTools.isNetworkConnected(SafeFindLoginPassIDCardAndBankCardActivity.this)) {
			queryRealName();		// 获取实名信息
		} else {
			showToast(getString(R.string.wopay_comm_network_not_connected));
		}				
		// These two fields give skipActivity its back destination.
		contextChild=SafeFindLoginPassIDCardAndBankCardActivity.this;
		toClassPath="com.unicom.wopay.account.ui.SafeFindLoginPassOtherWayListActivity";
	}

}
