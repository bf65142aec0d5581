/*
 * Lets the user enter a finance product's invitation code, checks it with the server, then sends
 * the user on to either a bank-card check screen or the purchase screen. The product comes in as
 * the serializable "product" extra. The continue button is enabled only when the code has six
 * non-space characters, and the skip button appears only when productIsNeedCode is "2". On a
 * successful check, verifyInvitationCode stores the code on productInfo and calls queryBankCards,
 * which fills bankList and unboundCount and chooses the next screen. Both requests share one
 * loading dialog: verification opens it, and the card query's response or any failure path closes
 * it.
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
import com.unicom.wopay.finance.bean.FinanceBankInfo;
import com.unicom.wopay.finance.bean.FinanceProductInfo;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.diy.MyEditText;
import com.unicom.wopay.utils.net.HttpState;
import com.unicom.wopay.utils.net.RequestUrlBuild;
import com.unicom.wopay.utils.net.RequestXmlBuild;
import com.unicom.wopay.utils.net.ResponceXmlAnalyze;
import com.unicom.wopay.utils.net.ResponceXmlBean;
import com.unicom.wopay.utils.net.XMLHttpClient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 输入邀请码
 */
public class FinanceInvitationCodeActivity extends BaseExActivity {

	private static final String TAG = FinanceInvitationCodeActivity.class.getSimpleName();

	private MyEditText codeEditText;
	private Button goonButton;
	private Button skipButton;
	/**
	 * Read from the "product" extra in onCreate; verifyInvitationCode reads its productId and
	 * writes back the verified code.
	 */
	private FinanceProductInfo productInfo = null;
	/**
	 * Holds the card records from the last card query; the purchase route uses only the first
	 * entry.
	 */
	private ArrayList<FinanceBankInfo> bankList = new ArrayList<FinanceBankInfo>();
	/**
	 * Parsed from the "201102" record; zero, including an absent or non-numeric value, routes to
	 * FinanceBankCardNoCheckActivity, and any other value routes to purchase.
	 */
	private int unboundCount = 0;

	// 查询绑定的银行卡
	private void queryBankCards() {
		String url = RequestUrlBuild.GetXML_CXA04(FinanceInvitationCodeActivity.this);
		String request = RequestXmlBuild.GetXML_CXA04(FinanceInvitationCodeActivity.this, prefs.getUserNumber());
		XMLHttpClient httpClient = new XMLHttpClient(FinanceInvitationCodeActivity.this, Request.Method.POST, url, request, new Response.Listener<XmlPullParser>() {
			public void onResponse(XmlPullParser response) {
				
				// Closed before any branch, so every exit below, including the early returns,
				// leaves the dialog dismissed.
				closeLoadingDialog();
				
				ResponceXmlBean bean = ResponceXmlAnalyze.analyzeXml3(response);
				if (bean == null) {//服务器忙
					String showString = getResources().getString(R.string.wopay_finance_server_is_too_busy);
					showToast(showString);
					return;
				}else if(TextUtils.isEmpty(bean.getResultcode()) || !bean.getResultcode().equals("0")){//失败
					//提示信息
					String showString = getResources().getString(R.string.wopay_finance_server_is_too_busy);
					if(!TextUtils.isEmpty(bean.getReason()))
						showString = bean.getReason();
					showToast(showString);
					return;
				}
				// A result code of "0" with no records is still treated as a failure, showing the
				// server's reason if one is given.
				if (bean.getResults() == null || bean.getResults().size() <= 0){//服务器错误
					//提示信息
					String showString = getResources().getString(R.string.wopay_finance_server_is_too_busy);
					if(!TextUtils.isEmpty(bean.getReason()))
						showString = bean.getReason();
					showToast(showString);
			        return;
				}
				// Reset before parsing so a repeated query never adds cards to an old list.
				bankList.clear(); 
				unboundCount = 0;
				for(int i  = 0; i < bean.getResults().size(); i++) {
					HashMap<String, String> hash = bean.getResults().get(i);
					// Each record is either a count record keyed "201102" or a card record keyed
					// "301101"; a record with neither key is skipped. If several count records
					// arrive, the last one wins.
					if(hash.containsKey("201102")) {
						String tmp = hash.get("201102");
						try {
							unboundCount = Integer.parseInt(tmp);
						} catch (Exception e) {
							unboundCount = 0;
						}
					}
					else if(hash.containsKey("301101")) {
						FinanceBankInfo info = new FinanceBankInfo();
						info.cardType = hash.get("301101");
						info.bankId  = hash.get("301102");
						info.lastBankNo = hash.get("301103");
						info.bankLogo = hash.get("301104");
						info.bankName = hash.get("301105");
						info.protocolId = hash.get("301106");
						info.limitedAmount = AmountFormatter.format(hash.get("301107"));
						info.phoneNum = hash.get("301108");
						bankList.add(info);					
					}
				}
				// For example, with a count of 0 and two card records, the check screen receives
				// curBankNum = 2.
				if(unboundCount == 0) {//未绑定银行卡
					Intent intent = new Intent(FinanceInvitationCodeActivity.this, FinanceBankCardNoCheckActivity.class);
					intent.putExtra("product", productInfo);
					intent.putExtra("curBankNum", bankList.size());
					startActivity(intent);
					// The entered code is handed back on the launching intent with RESULT_OK before
					// this screen closes.
					Intent data = getIntent();
					// The code is read from the edit text again here, so the skip path also
					// returns whatever text the field holds.
					data.putExtra("code", codeEditText.getText().toString());
					setResult(RESULT_OK, data);
					finish();
				}
				else {
					MyLog.e(TAG, "bankcardList size=" + Integer.toString(bankList.size()));
					Intent intent = new Intent(FinanceInvitationCodeActivity.this, FinanceProductPurchaseActivity.class);
					// Only the first card is passed on, so the server's record order decides the
					// default card.
					intent.putExtra("bank", (Serializable) bankList.get(0));
					intent.putExtra("product", productInfo);
					startActivity(intent);
					Intent data = getIntent();
					data.putExtra("code", codeEditText.getText().toString());
					setResult(RESULT_OK, data);
					finish();
				}
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				
				closeLoadingDialog();
				
				// The error's simple class name is the key into HttpState's message map, so the
				// toast text depends on which Volley error subclass occurred.
				String state = error.getClass().getSimpleName();
				String msg;
				Map<String,String> httpStateMap = HttpState.getHttpStateMap();
				msg = httpStateMap.get(state);
				MyLog.e(TAG, "state:" + state + "===errorMsg:" + msg);
				showToast(msg);
			}	
		});
		MyApplication.getInstance().addToRequestQueue(httpClient, TAG);
	}

	// 校验邀请码
	private void verifyInvitationCode(String invitaitonSerial,String serial) {
		
		// On success this dialog stays open through queryBankCards and is closed by that request's
		// response.
		showLoadingDialog();
		
		String url = RequestUrlBuild.GetXML_YZA03(FinanceInvitationCodeActivity.this);
		String request = RequestXmlBuild.GetXML_YZA03(FinanceInvitationCodeActivity.this, productInfo.productId, invitaitonSerial, prefs.getUserNumber(), serial);
		XMLHttpClient httpClient = new XMLHttpClient(FinanceInvitationCodeActivity.this, Request.Method.POST, url, request, new Response.Listener<XmlPullParser>() {
			public void onResponse(XmlPullParser response) {
				// Uses analyzeXml, while the card query uses analyzeXml3, because the two
				// responses are parsed differently.
				ResponceXmlBean bean = ResponceXmlAnalyze.analyzeXml(response);
				if (bean == null) {//服务器忙
					closeLoadingDialog();
					String showString = getResources().getString(R.string.wopay_finance_server_is_too_busy);
					showToast(showString);
					return;
				}else if(TextUtils.isEmpty(bean.getResultcode()) || !bean.getResultcode().equals("0")){//失败
					//提示信息
					String showString = getResources().getString(R.string.wopay_finance_server_is_too_busy);
					if(!TextUtils.isEmpty(bean.getReason()))
						showString = bean.getReason();
					closeLoadingDialog();
					showToast(showString);
					return;
				}	
				
				// 校验验邀请码成功
				
				productInfo.productInvitationCode = codeEditText.getText().toString();//保存已验证的邀请码
				
				// 查询绑定银行卡,绑卡交易
				queryBankCards();
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				
				closeLoadingDialog();
				
				String state = error.getClass().getSimpleName();
				String msg;
				Map<String,String> httpStateMap = HttpState.getHttpStateMap();
				msg = httpStateMap.get(state);
				MyLog.e(TAG, "state:" + state + "===errorMsg:" + msg);
				showToast(msg);
			}	
		});
		MyApplication.getInstance().addToRequestQueue(httpClient, TAG);
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		
		// Continue sends the typed code with flag "1"; skip sends the fixed code "AAAAAA" with
		// flag "0".
		if (view.getId() == R.id.wopay_finance_goonBtn) {
			verifyInvitationCode(codeEditText.getText().toString(),"1");
		}
		else if (view.getId() == R.id.wopay_finance_skipBtn) {
			verifyInvitationCode("AAAAAA","0");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.wopay_finance_validate_code);
		
		super.onCreate(savedInstanceState);
		
		initHeader(0);
		codeEditText = (MyEditText) findViewById(R.id.wopay_finance_codeEt);
		codeEditText.setRule(10);
		codeEditText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void afterTextChanged(Editable s) {
				// Spaces are removed before counting, so "12 34 56" enables the button and "12345"
				// disables it.
				if(codeEditText.getText().toString().replaceAll(" ", "").length() == 6)
					goonButton.setEnabled(true);
				else
					goonButton.setEnabled(false);
			}
		});
		goonButton = (Button) findViewById(R.id.wopay_finance_goonBtn);
		goonButton.setOnClickListener(this);
		// Starts disabled because afterTextChanged runs only after the text changes.
		goonButton.setEnabled(false);

		skipButton = (Button) findViewById(R.id.wopay_finance_skipBtn);
		skipButton.setOnClickListener(this);
		// Hidden by default, so a null product or any productIsNeedCode other than "2" keeps it
		// hidden.
		skipButton.setVisibility(View.GONE);
		
		Intent intent = getIntent();
		productInfo = (FinanceProductInfo) intent.getSerializableExtra("product");
		
		// "1" leaves only the continue path; "2" also shows skip.
		if(productInfo != null && !productInfo.productIsNeedCode.equals("1")){
		
			if(productInfo.productIsNeedCode.equals("2")){
				skipButton.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		MyLog.e(TAG, "onDestroy");
		
		// Dismisses the dialog in case a request is still pending when the activity is destroyed.
		closeLoadingDialog();
		
		super.onDestroy();
	}

	/**
	 * This and the other lifecycle overrides only log before calling the superclass.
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
