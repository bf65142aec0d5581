/*
 * Collects a bank card number, real name and ID number, checks them on the device, then asks the
 * server for the card's bank details and the list of supported banks before opening the join
 * screen. Pressing next runs the local checks and then queryCardBank. Its success handler fills
 * the shared bankInfo and chains into queryBankList(false). The limit description button calls
 * queryBankList(true) directly and opens a description screen instead. bankList and
 * isLimitedDescQuery are shared between these calls and their response handlers, which run later
 * from the request queue. When the join screen returns RESULT_OK, the chosen bank is passed back
 * to this activity's own caller.
 */
package com.unicom.wopay.finance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.unicom.wopay.R;
import com.unicom.wopay.account.model.UserInfo;
import com.unicom.wopay.finance.bean.FinanceBankInfo;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.IdcardUtils;
import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.RegExpValidatorUtils;
import com.unicom.wopay.utils.Tools;
import com.unicom.wopay.utils.diy.MyEditText;
import com.unicom.wopay.utils.net.HttpState;
import com.unicom.wopay.utils.net.RequestUrlBuild;
import com.unicom.wopay.utils.net.RequestXmlBuild;
import com.unicom.wopay.utils.net.ResponceXmlAnalyze;
import com.unicom.wopay.utils.net.ResponceXmlBean;
import com.unicom.wopay.utils.net.XMLHttpClient;

import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class FinanceBankCardNoCheckActivity extends BaseExActivity {

	private static final String TAG = FinanceBankCardNoCheckActivity.class.getSimpleName();
	
	/**
	 * Card details from the lookup response. queryBankList later copies product id, phone number,
	 * bank code and limit into it from the matching list entry, before it is sent to the join
	 * screen.
	 */
	FinanceBankInfo bankInfo = new FinanceBankInfo();
	/**
	 * Supported banks from the list response. It is cleared and refilled on each successful list
	 * response and passed on whole as the "banks" extra.
	 */
	ArrayList<FinanceBankInfo> bankList = new ArrayList<FinanceBankInfo>();
	MyEditText cardNoEdit;
	Button nextButton;
	MyEditText realNameEdit;
	MyEditText idNumberEdit;
	Button limitedDescButton;
	String realName;
	/**
	 * Hidden together with the ID field when the user's auth status is set and is not "3".
	 */
	private View cardNoLine;
	/**
	 * Set by queryBankList and read by its response handler to choose between the limit
	 * description screen and the join screen. Because the handler reads the field and not the
	 * parameter, the flag of the most recent call is the one used.
	 */
	boolean isLimitedDescQuery = false;
	
	/**
	 * Registered on the real-name field in every auth branch. When the whole text fails
	 * Tools.isRealNameWord, it removes the last character, dropping a just-typed character that
	 * breaks the rule.
	 */
	private TextWatcher realNameFilter = new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            if (!Tools.isRealNameWord(realNameEdit.getText().toString())) {
                s.delete(s.length() - 1, s.length());
            }
        }
    };
	
	/**
	 * Attached to the card, name and ID fields, so every edit re-evaluates whether next can be
	 * pressed.
	 */
	public TextWatcher inputWatcher = new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
        }
        
        @Override
        public void afterTextChanged(Editable s) {
        	refreshNextButton();
        }
    };

	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		// Checked before the buttons are told apart, so the limit description button also needs a
		// connection.
		if(!AndroidTools.isNetworkConnected(FinanceBankCardNoCheckActivity.this)){
			showToast(getString(R.string.wopay_comm_network_not_connected));
			return;
		}
		
		if(v.getId() == R.id.wopay_finance_check_nextBtn){
			
			realName = realNameEdit.getText().toString().trim();
			if(realName.length() == 0){
				showToast(getString(R.string.wopay_me_bankcard_join_inputRealName));
				return ;
			}
			// Inner spaces are removed only after the emptiness check. getCheckRealName returns an
			// empty string when the name passes; any other value means a rule failed.
			realName = realName.replace(" ", "");
			if(!"".equals(RegExpValidatorUtils.getCheckRealName(realName))){
				showToast(getString(R.string.wopay_me_bankcard_join_inputRealSureName));
				return ;
			}
			// When the ID field is hidden it still holds the number prefilled from the user info,
			// so these checks run on that value.
			String idNumber = idNumberEdit.getText().toString().trim().replace(" ", "");
			if(idNumber.length() == 0){
				showToast(getString(R.string.wopay_me_bankcard_join_inputIdNumber));
				return ;
			}
			if(!RegExpValidatorUtils.IDCardValidate(idNumber)){
				showToast(getString(R.string.wopay_me_bankcard_join_inputSureIdNumber));
				return ;
			}
			// Lowercased after the pattern check and before IdcardUtils, so a trailing X is passed
			// on as x.
			idNumber = idNumber.toLowerCase();
			if(!IdcardUtils.validateCard(idNumber)) {
				showToast(getString(R.string.wopay_me_bankcard_join_inputSureIdNumber));
				return;
			}
			// A 15-character number that passed both validators is still refused, so only
			// 18-character numbers go on, matching the length rule in refreshNextButton.
			if(idNumber.length() == 15) {
				showToast(getString(R.string.wopay_me_bankcard_join_inputSure18IdNumber));
				return;
			}
			
			// Starts the chain: card lookup, then bank list, then join screen.
			queryCardBank();
		} else if(v.getId() == R.id.wopay_finance_limited_desc)	{
			//限额说明
			queryBankList(true);
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.wopay_finance_bank_card_check);
		super.onCreate(savedInstanceState);
		initHeader(R.string.wopay_finance_title_sign_bankcard);
		cardNoEdit = (MyEditText) findViewById(R.id.wopay_me_bankcard_check_cardNoEdt);
		cardNoEdit.setRule(3);
		cardNoEdit.addTextChangedListener(inputWatcher);

		cardNoLine = findViewById(R.id.wopay_finance_cardNo_line) ;
		realNameEdit = (MyEditText) findViewById(R.id.wopay_bankcard_join_realNameEdt);
		idNumberEdit = (MyEditText) findViewById(R.id.wopay_bankcard_join_idNumberEdt);
		idNumberEdit.setRule(2);
		nextButton = (Button) findViewById(R.id.wopay_finance_check_nextBtn);
		nextButton.setOnClickListener(this);
		limitedDescButton = (Button) findViewById(R.id.wopay_finance_limited_desc);
		limitedDescButton.setOnClickListener(this);
		// The auth status decides the form. Empty or "3" keeps every field editable. Any other
		// value hides the ID field and its line, and fills and locks the real name from the stored
		// user info.
		UserInfo userInfo = prefs.getUserInfo() ;
		String realNameFlag = userInfo.getAuthStatus();
		MyLog.e(TAG, "realNameFlag="+realNameFlag);
		if(TextUtils.isEmpty(realNameFlag)){
			idNumberEdit.addTextChangedListener(inputWatcher);
			realNameEdit.addTextChangedListener(inputWatcher);
			realNameEdit.addTextChangedListener(realNameFilter) ;
		}else{
			if("3".equals(realNameFlag)){
				idNumberEdit.addTextChangedListener(inputWatcher);
				realNameEdit.addTextChangedListener(inputWatcher);
				realNameEdit.addTextChangedListener(realNameFilter);
			}else{
				idNumberEdit.setVisibility(View.GONE) ;
				cardNoLine.setVisibility(View.GONE) ;
				realNameEdit.setEnabled(false);
				realNameEdit.setText(userInfo.getRealName());
				realNameEdit.addTextChangedListener(inputWatcher);
				realNameEdit.addTextChangedListener(realNameFilter) ;
				// Focus ends on the card field because the name field is disabled. The ID text is
				// set even though its field is gone, so onClick can validate it.
				realNameEdit.requestFocus() ;
				cardNoEdit.requestFocus() ;
				idNumberEdit.setText(userInfo.getIdNumber());
			}
		}
		

	}

	/**
	 * Posts the card number, with spaces removed, to the CXA03 endpoint. With result code "0" and
	 * at least one row, the first row fills bankInfo. A cardType of "A02" stops with a toast
	 * saying only debit cards are supported; any other type chains to queryBankList(false). The
	 * loading dialog opened here stays up through that chained call, which closes it; every other
	 * outcome closes it here.
	 */
	private void queryCardBank() {

		showLoadingDialog();
		String serverUrl = RequestUrlBuild.GetXML_CXA03(FinanceBankCardNoCheckActivity.this);
		
		String bodyXml = RequestXmlBuild.GetXML_CXA03(FinanceBankCardNoCheckActivity.this, 
				cardNoEdit.getText().toString().replace(" ", ""));
		
		XMLHttpClient requestHttpCall = new XMLHttpClient(FinanceBankCardNoCheckActivity.this, 
				Request.Method.POST, serverUrl, bodyXml, 
			new Response.Listener() {

				public void handleResponse(XmlPullParser parser) {
					ResponceXmlBean responceXmlBean = ResponceXmlAnalyze.analyzeXml2(parser);
					if(responceXmlBean == null) {
						closeLoadingDialog();
						showToast(getResources().getString(R.string.wopay_finance_server_is_too_busy));
						return;
					} else {
						// An empty or non-"0" result code is a failure. The server's reason is
						// shown if present, otherwise the generic busy message.
						if(TextUtils.isEmpty(responceXmlBean.getResultcode()) || (!responceXmlBean.getResultcode().equals("0"))) {
							closeLoadingDialog();
							String errorInfo = getResources().getString(R.string.wopay_finance_server_is_too_busy);
							if(!TextUtils.isEmpty(responceXmlBean.getReason())) {
								errorInfo = responceXmlBean.getReason();
							}
							showToast(errorInfo);
							return;
						} else {
							if(responceXmlBean.getResults() != null && responceXmlBean.getResults().size()>0) {
								// Only the first row is used; any further rows are ignored.
								HashMap<String, String> resultsMap = responceXmlBean.getResults().get(0);
								bankInfo.cardType = resultsMap.get("201101");
								bankInfo.bankId = resultsMap.get("201102");
								bankInfo.bankName = resultsMap.get("201103");
								bankInfo.bankLogo = resultsMap.get("201104");
								bankInfo.limitedAmount = AmountFormatter.format(resultsMap.get("201105"));
								if(bankInfo.cardType.equals("A02")) {
									closeLoadingDialog();
									showToast("抱歉,本业务仅支持借记卡");
								} else {
									// Emptied before the list request, so after a failed list
									// response no entries from an earlier lookup remain.
									bankList.clear();
									queryBankList(false);
								}
							} else {
								closeLoadingDialog();
								String errorInfo = getResources().getString(R.string.wopay_finance_server_is_too_busy);
								if(!TextUtils.isEmpty(responceXmlBean.getReason())) {
									errorInfo = responceXmlBean.getReason() ;
								}
								showToast(errorInfo);
								return;
							}
						}
					}
					
				}

				@Override
				public void onResponse(Object response) {
					// The cast assumes XMLHttpClient delivers an XmlPullParser as the response
					// object.
					handleResponse((XmlPullParser) response);
				}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				closeLoadingDialog();
				// The Volley error's class simple name, such as TimeoutError, is the lookup key in
				// HttpState's message map.
				String state = error.getClass().getSimpleName();
				String errorMsg = HttpState.getHttpStateMap().get(state);

				MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);

				showToast(errorMsg);
			}
		});
		
		// Tagged with TAG, so requests from this screen can be found in the application's queue by
		// that tag.
		MyApplication.getInstance().addToRequestQueue(requestHttpCall, TAG);
	}

	/**
	 * Posts to the CXB07 endpoint for the supported bank list. Only the limit description path
	 * opens the loading dialog here; the join path keeps the one opened by queryCardBank. The
	 * handler closes the dialog first, whatever the outcome.
	 */
	private void queryBankList(final boolean limitedDescQuery) {
		if(limitedDescQuery){
			showLoadingDialog();
		}
		this.isLimitedDescQuery = limitedDescQuery;
		
		String serverUrl = RequestUrlBuild.GetURL_CXB07(FinanceBankCardNoCheckActivity.this);
		
		String bodyXml = RequestXmlBuild.GetXML_CXB07(FinanceBankCardNoCheckActivity.this);
		
		XMLHttpClient requestHttpCall = new XMLHttpClient(FinanceBankCardNoCheckActivity.this, 
				Request.Method.POST, serverUrl, bodyXml, 
			new Response.Listener() {

				public void handleResponse(XmlPullParser parser) {
					closeLoadingDialog();
					ResponceXmlBean responceXmlBean = ResponceXmlAnalyze.analyzeXml3(parser);
					if(responceXmlBean == null) {
						showToast(getResources().getString(R.string.wopay_finance_server_is_too_busy));
					} else {
						if(TextUtils.isEmpty(responceXmlBean.getResultcode()) || (!responceXmlBean.getResultcode().equals("0"))) {
							String errorInfo = getResources().getString(R.string.wopay_finance_server_is_too_busy);
							if(!TextUtils.isEmpty(responceXmlBean.getReason())) {
								errorInfo = responceXmlBean.getReason() ;
							}
							showToast(errorInfo);
						} else {
							if(responceXmlBean.getResults() != null && responceXmlBean.getResults().size()>0) {
								FinanceBankInfo bInfo = null;
								bankList.clear();
								HashMap<String, String> resultsMap = null;
								// Each result row becomes one FinanceBankInfo, and both amounts
								// pass through AmountFormatter before they are stored.
								for(int i=0;i<responceXmlBean.getResults().size();i++) {
									resultsMap = responceXmlBean.getResults().get(i);
									bInfo = new FinanceBankInfo();
									bInfo.bankCode = resultsMap.get("201101");
									bInfo.bankId = resultsMap.get("201102");
									bInfo.bankLogo = resultsMap.get("201103");
									bInfo.bankName = resultsMap.get("201104");
									bInfo.cardType = resultsMap.get("201105");
									bInfo.bankProductId = resultsMap.get("201106");
									bInfo.bankProductDesc = resultsMap.get("201107");
									bInfo.phoneNum = resultsMap.get("201108");
									bInfo.limitedAmount = AmountFormatter.format(resultsMap.get("201109"));
									bInfo.limitDayLimit = AmountFormatter.format(resultsMap.get("201110"));
									
									bankList.add(bInfo);
								}
								if(isLimitedDescQuery){
									//限额说明查询
									Intent intent = new Intent(FinanceBankCardNoCheckActivity.this,
											FinanceProductLimitedDescActivity.class);
									Bundle bundle = new Bundle();
									// The whole list is handed to the description screen under
									// "banks".
									bundle.putSerializable("banks", bankList);
									intent.putExtras(bundle);
									startActivity(intent);
								} else {
									//立即加入查询 如果bankList中包含当前银行卡对应银行，选取其编码、产品编码及手机号号段
									boolean isBankExist = false;
									// The first entry whose bankId equals the looked-up card's
									// bankId supplies product id, phone number, bank code and
									// limit, replacing the limit from the card lookup. For
									// example, a lookup giving bankId B and list rows A then B
									// copies row B's values.
									for(int i = 0; i < bankList.size(); i++) {
										if(bankList.get(i).bankId.equals(bankInfo.bankId)) {
											bankInfo.bankProductId = bankList.get(i).bankProductId;
											bankInfo.phoneNum = bankList.get(i).phoneNum;
											bankInfo.bankCode = bankList.get(i).bankCode;
											bankInfo.limitedAmount = bankList.get(i).limitedAmount;
											isBankExist = true;
											break;
										}
									}
									//如果不存在，设置当前银行代码为0
									if(!isBankExist) {
										// Marks a card whose bank is absent from the supported
										// list.
										bankInfo.bankCode = "0";
									}
									Intent intent = new Intent(FinanceBankCardNoCheckActivity.this,
											FinanceBankCardJoinActivity.class);
									// Card and ID numbers are sent without spaces and the real
									// name as typed. product and curBankNum are forwarded from
									// this screen's own launch intent, with curBankNum defaulting
									// to 0.
									intent.putExtra("cardNo", cardNoEdit.getText().toString().replace(" ", ""));
									intent.putExtra("realName", realNameEdit.getText().toString());
									intent.putExtra("identityNoEt", idNumberEdit.getText().toString().replace(" ", ""));
									intent.putExtra("bank", bankInfo);
									intent.putExtra("product",
											getIntent().getSerializableExtra("product"));
									intent.putExtra("curBankNum",
											getIntent().getIntExtra("curBankNum", 0));
									Bundle bundle = new Bundle();
									bundle.putSerializable("banks", bankList);
									intent.putExtras(bundle);
									// Request code 0. The join screen's answer is handled in
									// onActivityResult.
									startActivityForResult(intent, 0);
								}
							} else {
								String errorInfo = getResources().getString(R.string.wopay_finance_server_is_too_busy);
								if(!TextUtils.isEmpty(responceXmlBean.getReason())) {
									errorInfo = responceXmlBean.getReason() ;
								}
								showToast(errorInfo);
							}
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
				
				String state = error.getClass().getSimpleName();
				String errorMsg = HttpState.getHttpStateMap().get(state);

				MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);

				showToast(errorMsg);
			}
		});
		
		MyApplication.getInstance().addToRequestQueue(requestHttpCall, TAG);
	}
	
	/**
	 * Enables next only when the card number has at least 16 non-space characters and the name is
	 * non-empty. While the ID field is shown, it also needs exactly 18 non-space ID characters.
	 * For example, "6222 0000 1111 2222" strips to 16 characters and qualifies, while a
	 * 15-character ID keeps the button disabled.
	 */
	public void refreshNextButton() {
		// A GONE ID field is not shown, so the prefilled-user branch skips the ID length rule.
		if(idNumberEdit.isShown()) {
			if (cardNoEdit.getText().toString().replace(" ", "").length() >= 16
					&& realNameEdit.getText().toString().length() > 0
					&& idNumberEdit.getText().toString().replace(" ", "").length() == 18) {
				nextButton.setEnabled(true);
			} else {
				nextButton.setEnabled(false);
			}
		} else {
			if (cardNoEdit.getText().toString().replace(" ", "").length() >= 16
					&& realNameEdit.getText().toString().length() > 0 ) {
				nextButton.setEnabled(true);
			} else {
				nextButton.setEnabled(false);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only RESULT_OK ends this screen. With data, the returned "bank" is put into this
		// activity's launch intent and sent back as RESULT_OK; without data, it finishes without
		// setting a result. Any other code leaves the user here to edit.
		if (resultCode == RESULT_OK) {
			if (null != data) {
				FinanceBankInfo bankInfo = (FinanceBankInfo) data.getSerializableExtra("bank");
				Intent intent = getIntent();
				intent.putExtra("bank", bankInfo);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		MyLog.e(TAG, "onDestroy");
		// Closes a loading dialog that a still-pending request may have left open.
		closeLoadingDialog();
		super.onDestroy();

	}

	/**
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		// Logs and delegates; like onResume, onStart and onStop, it adds no behavior of its own.
		MyLog.e(TAG, "onPause");
		
		super.onPause();
	}

	/**
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		MyLog.e(TAG, "onResume");
		
		super.onResume();
	}

	/**
	 * @see android.app.Activity#onStart() Activity由不可见到可见,调用onStart,再调用onResume
	 */
	@Override
	public void onStart() {
		MyLog.e(TAG, "onStart");
		super.onStart();
	}

	/**
	 * 该函数总是在onPause函数之后,当Activity不可见时被调用
	 * 
	 * @see android.app.Activity#onStop()
	 */
	@Override
	public void onStop() {
		MyLog.e(TAG, "onStop");
		super.onStop();
	}
}
