/*
 * Binds a bank card for fund investment. The card number, bank name and logo come from the
 * launching intent's "bundle" extra, and a FinanceBankInfo comes from its "bank" extra. The user
 * may swap the bank through a list fetched from the server, enters a mobile number, requests a
 * verification code and accepts the agreement before submitting. A bank picked in BankSelectPopup
 * comes back as a broadcast that the receiver turns into selectedBank. After a successful bind the
 * stored user info is updated, and the bank is either returned to the caller or the next screen is
 * picked from Constants.financeEnter.
 */
package com.unicom.wopay.finance.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.unicom.wopay.R;
import com.unicom.wopay.account.model.UserInfo;
import com.unicom.wopay.finance.bean.FinanceBankInfo;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.me.util.BankLogoLoader;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.Constants;
import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.RegExpValidatorUtils;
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

/**
 * Every view listener is this activity, so all taps arrive in onClick below, which dispatches on
 * view id.
 */
public class FoundationBankCardBindActivity extends BaseExActivity
{

	private static final String TAG = FoundationBankCardBindActivity.class.getSimpleName();
	/**
	 * Built on the first showBankPopup and then reused, so it keeps the bankList object it was
	 * given; requestBankList refills that same list rather than replacing it.
	 */
	private BankSelectPopup bankListPopup;
	private ImageView bankLogo;
	
	TextView bankSelectText;
	Button submitButton;
	private MyEditText mobileEdit;
	private MyEditText verifyCodeEdit;
	private TextView getCodeButton;
	private CheckBox agreeCheckBox;
	private TextView agreeTitleView;
	
	/**
	 * Set once in onCreate from the bundle and sent with the code request and the bind request,
	 * even when the user picks a different bank.
	 */
	private String cardNo; // 卡号
	private String bankName; // 银行名称
	/**
	 * Last four characters of cardNo, computed in onCreate and reused in the bank label whenever
	 * the selection changes.
	 */
	private String cardTail; // 尾号
	private String bankLogoUrl;
	/**
	 * Copied from the incoming bank in onCreate so it can be put on any bank picked later, because
	 * banks built from the server list do not carry it.
	 */
	private String identityNumber; //身份证
	private String realName;     //真实姓名
	private Handler handler; 
	
	/**
	 * Starts as the "bank" extra and is replaced by the receiver on each pick; submitBindCard
	 * writes phoneNum and cardNo into it and then sends it.
	 */
	private FinanceBankInfo selectedBank = null;
	
	/**
	 * Becomes true as soon as a code request is sent, whatever the response, and is never reset;
	 * it is one condition of the submit gate.
	 */
	private boolean codeRequested = false;
	/**
	 * True while the resend countdown ticks, so the mobile-number watcher does not re-enable the
	 * code button early.
	 */
	private boolean countingDown = false;

	/**
	 * 银行卡列表
	 */
	ArrayList<FinanceBankInfo> bankList = new ArrayList<FinanceBankInfo>();
	
	/**
	 * Receives the popup's choice as a list index, keeps the user's identity number and real name
	 * on the chosen bank, and refreshes the label and logo.
	 */
	BroadcastReceiver bankChoiceReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals(
					"com.unicom.wopay.utils.broadcast.fundBankListChoice"))
			{
				int position = intent.getIntExtra("identification_wopay_bank_position", -1);
				// A missing extra gives -1; that, or an index past the current list, is ignored
				// and the previous choice stays.
				if (position < 0 || position >= bankList.size()) {
					return;
				}
				selectedBank = bankList.get(position);
				selectedBank.identityNo = identityNumber;
				selectedBank.realName = realName;
				bankSelectText.setText(" " + selectedBank.bankName+ "    尾号" + cardTail);
				// If the logo can't be loaded the exception is swallowed and the old logo stays on
				// screen.
				try {
					Drawable logoimage = BankLogoLoader.loadLogo(context.getResources(), selectedBank.bankCode);
					bankLogo.setImageDrawable(logoimage);
				} catch (Exception e) {
				}
			}
			
		}
	};
	
	/**
	 * Registered at the end of onCreate and removed in onDestroy, so picks are heard only while
	 * this activity exists.
	 */
	private void registerBankReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.unicom.wopay.utils.broadcast.fundBankListChoice");
		registerReceiver(bankChoiceReceiver, filter);
	}
	
	private void unregisterBankReceiver() {
		// The catch covers the case where the receiver was never registered.
		try {
			unregisterReceiver(bankChoiceReceiver);
		} catch (Exception e) {
		}
	}

	private void showBankPopup() {
		if (bankListPopup == null) {
			bankListPopup = new BankSelectPopup(this, bankList, "fundInvest");// bankList为银行卡列表的数据
			bankListPopup.setWidth(LayoutParams.FILL_PARENT);
		}
		// Drops the list under the bank label with a 5-pixel upward offset.
		bankListPopup.showAsDropDown(bankSelectText, 0, -5);
	}
	

	/**
	 * Fetches the banks available for binding, replaces bankList with them and opens the popup; a
	 * loading dialog covers the request.
	 */
	private void requestBankList() {
		showLoadingDialog();
		String urlString = RequestUrlBuild.GetURL_CXB07(this);
		String xmlString = RequestXmlBuild.GetXML_CXB07(this);
		// 创建请求
		XMLHttpClient request = new XMLHttpClient(this, Request.Method.POST,
				urlString, xmlString, new Response.Listener<XmlPullParser>() {
					@Override
					public void onResponse(XmlPullParser response) {
						closeLoadingDialog();
						ResponceXmlBean bean = ResponceXmlAnalyze
								.analyzeXml3(response);
						// A null bean means the response could not be parsed, so only the generic
						// busy message is shown.
						if (bean == null) {
							String errorMsg = getResources().getString(
									R.string.wopay_finance_server_is_too_busy);
							showToast(errorMsg);
							return;
						}
						// Result code "0" means success; an empty result list is treated like a
						// failure and shows the server's reason when one is given.
						if (!TextUtils.isEmpty(bean.getResultcode())
								&& bean.getResultcode().equals("0")) {
							if (bean.getResults() != null
									&& bean.getResults().size() > 0) {
								// Cleared before refilling so a repeated fetch does not duplicate
								// entries that the popup indexes by position.
								bankList.clear();
								for (int arrayLength = 0; arrayLength < bean
										.getResults().size(); arrayLength++) {
									HashMap<String, String> hashMap = bean
											.getResults().get(arrayLength);
									FinanceBankInfo bankInfo = new FinanceBankInfo();
									// Each result row is copied into a FinanceBankInfo by keyed
									// fields; the limit amount goes through
									// AmountFormatter.parseAmount.
									bankInfo.bankCode = hashMap.get("201101");
									bankInfo.bankId = hashMap.get("201102");
									bankInfo.bankLogo = hashMap.get("201103");
									bankInfo.bankName = hashMap.get("201104");
									bankInfo.cardType = hashMap.get("201105");
									bankInfo.bankProductId = hashMap
											.get("201106");
									bankInfo.bankProductDesc = hashMap
											.get("201107"); // 银行卡说明
									bankInfo.limitedAmount = AmountFormatter.parseAmount(hashMap.get("201109"));
									bankList.add(bankInfo);
								}
								showBankPopup();
							} else {
								String errorMsg = getResources().getString(
										R.string.wopay_finance_server_is_too_busy);
								String showMsg = TextUtils.isEmpty(bean
										.getReason()) ? errorMsg : bean
										.getReason();
								showToast(showMsg);
							}
						} else {
							String errorMsg = getResources().getString(
									R.string.wopay_finance_server_is_too_busy);
							String showMsg = TextUtils.isEmpty(bean.getReason()) ? errorMsg
									: bean.getReason();
							showToast(showMsg);
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						closeLoadingDialog();
						// The message is looked up by the Volley error's simple class name, for
						// example "TimeoutError"; a class with no mapping gives null.
						String state = error.getClass().getSimpleName();
						String errorMsg = HttpState.getHttpStateMap()
								.get(state);
						MyLog.e(TAG, "state:" + state + "===errorMsg:"
								+ errorMsg);
						showToast(errorMsg);
					}
				});
		// 把请求添加到当前的请求队列
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	// 获取验证码
	private void requestVerifyCode() {
		// Sends the current fund code, user number, the mobile number with spaces removed, and the
		// cardNo and bankName from the bundle.
		showLoadingDialog();
		String urlString = RequestUrlBuild.GetURL_QYB01(this);
		String xmlString = RequestXmlBuild.GetXML_QYB01(this, 
				prefs.getCurrFundCode(), prefs.getUserNumber(), mobileEdit
						.getText().toString( ).replace(" ", ""), 
						cardNo, bankName);
		// 创建请求
		XMLHttpClient request = new XMLHttpClient(this, Request.Method.POST, urlString,
				xmlString, new Response.Listener<XmlPullParser>() {
					@Override
					public void onResponse(XmlPullParser response) {
						closeLoadingDialog();
						ResponceXmlBean bean = ResponceXmlAnalyze
								.analyzeXml(response);
						if (bean == null) {
							String errorMsg = getResources().getString(
									R.string.wopay_finance_server_is_too_busy);
							showToast(errorMsg);
							return;
						}
						if (!TextUtils.isEmpty(bean.getResultcode())
								&& bean.getResultcode().equals("0")) {
							// Clearing the field fires its watcher, which disables submit until a
							// new 6-character code is typed.
							verifyCodeEdit.setText("");
							verifyCodeEdit.setEnabled(true);
							// Posted to the handler, so the countdown starts on the main thread
							// after this callback returns.
							handler.post(startCountdownTask);
						} else {
							String errorMsg = getResources().getString(
									R.string.wopay_finance_server_is_too_busy);
							String showMsg = TextUtils.isEmpty(bean
									.getReason()) ? errorMsg : bean
									.getReason();
							showToast(showMsg);
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						closeLoadingDialog();
						String state = error.getClass().getSimpleName();
						String errorMsg = HttpState.getHttpStateMap()
								.get(state);
						MyLog.e(TAG, "state:" + state + "===errorMsg:"
								+ errorMsg);
						showToast(errorMsg);
					}
				});
		// 把请求添加到当前的请求队列
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	
	private void submitBindCard() {
		// Expects selectedBank to be non-null, which onCreate guarantees by reading the "bank"
		// extra.
		showLoadingDialog();
		// Phone and card number are copied into selectedBank before the request XML is built from
		// it.
		selectedBank.phoneNum = mobileEdit.getText().toString().replace(" ", "");
		String urlString = RequestUrlBuild.GetURL_QYB02(this);
		selectedBank.cardNo = cardNo;
		String xmlString = RequestXmlBuild.GetXML_QYB02(this,
				prefs.getCurrFundCode(),
				prefs.getUserNumber(),
				selectedBank, "0", verifyCodeEdit.getText()
						.toString().replace(" ", ""));
		// 创建请求
		XMLHttpClient request = new XMLHttpClient(this, Request.Method.POST, urlString,
				xmlString, new Response.Listener<XmlPullParser>() {
					@Override
					public void onResponse(XmlPullParser response) {
						closeLoadingDialog();
						ResponceXmlBean bean = ResponceXmlAnalyze
								.analyzeXml3(response);
						if (bean == null) {
							String errorMsg = getResources().getString(
									R.string.wopay_finance_server_is_too_busy);
							showToast(errorMsg);
							return;
						}
						if (!TextUtils.isEmpty(bean.getResultcode())
								&& bean.getResultcode().equals("0")) {
							if (bean.getResults() != null
									&& bean.getResults().size() > 0) {
								// Success also needs at least one result row; only then is the
								// user marked with real-name flag "1" and the bank's real name
								// stored in prefs.
								UserInfo info = prefs.getUserInfo();
								info.setRealNameFlag("1");
								info.setRealName(selectedBank.realName);
								prefs.setUserInfo(info);
								
								HashMap<String, String> hashMap = bean
										.getResults().get(0);
								// The protocol id comes from the first result row and travels with
								// the bank to whichever screen comes next.
								selectedBank.protocolId = hashMap.get("201101");
								//判断不同情况；为验卡页签约时把签好的卡返回给它
								if (getCallingActivity() != null) {
									setResult(RESULT_OK, getIntent().putExtra("bank", selectedBank));
									finish();
								} else if (Constants.financeEnter.equals(Constants.ENTRENCE_MAIN)) {
									
								}else if (Constants.financeEnter.equals(Constants.ENTRENCE_INVEST)) {
									Intent intent = new Intent(FoundationBankCardBindActivity.this,
											FoundationInvestMoneyActivity.class);
									// CLEAR_TOP with SINGLE_TOP brings an existing
									// FoundationInvestMoneyActivity forward and closes the screens
									// above it, instead of stacking a new copy.
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|intent.FLAG_ACTIVITY_SINGLE_TOP);
									intent.putExtra("productCode", prefs.getCurrFundCode());
									startActivity(intent);
									finish();
								} else if (Constants.financeEnter.equals(Constants.ENTER_FOUNDATION)) {
									Intent intent = new Intent(FoundationBankCardBindActivity.this,
											FoundationInvestMoneyActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|intent.FLAG_ACTIVITY_SINGLE_TOP);
									intent.putExtra("productCode", prefs.getCurrFundCode());
									startActivity(intent);
									finish();
								}else if (Constants.financeEnter.equals(Constants.ENTRENCE_BONUS)) {
								}else if (Constants.financeEnter.equals(Constants.ENTER_FOUNDATION)) {
									showToast("bindCard");
	            					
	            					Intent intent = new Intent(FoundationBankCardBindActivity.this, FoundationInvestMoneyActivity.class);
	            					startActivity(intent);
									finish();
								}else if (Constants.financeEnter.equals(Constants.ENTRENCE_MINSHENG)) {
									// Passes on the bound bank and whatever "bonus" extra this
									// screen was started with.
									Intent intent = new Intent(FoundationBankCardBindActivity.this, FinanecMinShengPurchaseActivity.class);
									
									intent.putExtra("bank", selectedBank);
									intent.putExtra("bonus", getIntent().getSerializableExtra("bonus"));
									
									startActivity(intent);
									finish();
								}
							} else {
								String errorMsg = getResources().getString(
										R.string.wopay_finance_server_is_too_busy);
								String showMsg = TextUtils.isEmpty(bean
										.getReason()) ? errorMsg : bean
										.getReason();
								showToast(showMsg);
							}
						} else {
							String errorMsg = getResources().getString(
									R.string.wopay_finance_server_is_too_busy);
							String showMsg = TextUtils.isEmpty(bean
									.getReason()) ? errorMsg : bean.getReason();
							showToast(showMsg);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						closeLoadingDialog();
						String state = error.getClass().getSimpleName();
						String errorMsg = HttpState.getHttpStateMap()
								.get(state);
						MyLog.e(TAG, "state:" + state + "===errorMsg:"
								+ errorMsg);
						showToast(errorMsg);
					}
				});
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	/**
	 * Enables submit only when the mobile number has 11 characters once spaces are removed, a code
	 * was requested, the code has 6 characters and the agreement is checked. For example, "138
	 * 0013 8000" strips to 11 characters and passes that first test.
	 */
	public void updateSubmitState() {
		if (mobileEdit.getText().toString().replace(" ", "").length() == 11 && 
				codeRequested &&
				verifyCodeEdit.getText().toString().replace(" ", "").length() == 6 && 
				agreeCheckBox.isChecked()) {
			submitButton.setEnabled(true);
		} else {
			submitButton.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.wopay_bankcard_join_submitBtn) {
			// Each tap that starts a request checks connectivity first and shows a toast instead
			// of sending when the device is offline.
			if (!AndroidTools.isNetworkConnected(this)) {
				showToast(getString(R.string.wopay_comm_network_not_connected));
				return;
			} else {
				submitBindCard();
			}
		} else if (v.getId() == R.id.getVifiryCodeBtn) {
			if (!AndroidTools.isNetworkConnected(this)) {
				showToast(getString(R.string.wopay_comm_network_not_connected));
				return;
			} else {
				// The number must pass IsMobile before codeRequested is set and the request is
				// sent.
				if (!RegExpValidatorUtils.IsMobile(mobileEdit.getText().toString().replace(" ", ""))) {
					showToast(getString(R.string.wopay_me_bankcard_join_inputErrorMobileNum));
					return;
				} else {
					codeRequested = true;
					requestVerifyCode();
				}
			}
		} else if (v.getId() == R.id.wopay_bankcard_join_selectBankTv) {
			
			if (!AndroidTools.isNetworkConnected(this)) {
				showToast(getString(R.string.wopay_comm_network_not_connected));
				return;
			} else {
				// The first tap fetches the bank list; after that the cached list opens at once.
				if (bankList.size() > 0) {
					showBankPopup();
				} else {
					requestBankList();
				}
			}
		} else if (v.getId() == R.id.wopay_bankcard_join_agreeCbx) {
			
			// The checkbox has no change listener, so its click re-evaluates the submit gate.
			updateSubmitState();
			
		} else if (v.getId() == R.id.wopay_bankcard_join_agreeTitle) {
			// Opens the agreement page in FinanceWebViewActivity with a title and URL.
			Intent intent = new Intent(this, FinanceWebViewActivity.class);
			intent.putExtra("title", this.getResources().getString(R.string.wopay_finance_title_product_protocol));
			intent.putExtra("URL", RequestUrlBuild.getUrl_protocolKJ(this));
			startActivity(intent);
		}
	}
	
	/**
	 * Holds the most recent timer created by startCountdownTask.
	 */
	CountDownTimer countDownTimer = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.wopay_foundation_bind_bank_card);
		super.onCreate(savedInstanceState);		

		// A non-empty "title" extra replaces the default header text.
		if (getIntent().getExtras() != null) {
			String title = getIntent().getExtras().getString("title");
			if (!TextUtils.isEmpty(title)) {
				initHeaderTitle(title);
			} else {
				initHeader(R.string.wopay_finance_bind);
			}
		} else {
			initHeader(R.string.wopay_finance_bind);
		}
		
		// Registers this activity with MyApplication under the tag "minshengpurchase".
		MyApplication.instance.addTaggedActivity(this, "minshengpurchase");

		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra("bundle");
		// Both the "bank" extra and the "bundle" extra must be present; either missing throws a
		// NullPointerException here or a few lines below.
		this.selectedBank = (FinanceBankInfo) intent.getExtras().get("bank");
		this.cardNo = bundle.getString("cardNo");
		this.bankName = bundle.getString("bankName");
		this.bankLogoUrl = bundle.getString("bankLogo");
		handler = new Handler();
		
		identityNumber = selectedBank.identityNo;
		realName = selectedBank.realName;
		
		bankSelectText = (TextView) findViewById(R.id.wopay_bankcard_join_selectBankTv);
		bankLogo = (ImageView) findViewById(R.id.wopay_bank_logo);
		bankSelectText.setOnClickListener(this);
		// Takes the last four characters, so a card ending in 1234 is shown as "尾号1234". A cardNo
		// shorter than four characters throws.
		cardTail = cardNo.substring(cardNo.length() - 4, cardNo.length());
		bankSelectText.setText(" " + bankName + "    尾号" + cardTail);
		
		try {
			Drawable logoimage = BankLogoLoader.loadLogo(getResources(), bankLogoUrl );
			bankLogo.setImageDrawable(logoimage);
		} catch (Exception e) {
		}
		
		mobileEdit = (MyEditText) findViewById(R.id.wopay_bankcard_join_mobileNumEdt);
		mobileEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		mobileEdit.setRule(1);
		mobileEdit.setBackgroudLine(true, "#EDEDED");
		// The stored mobile number is filled in before the watcher is attached, so this initial
		// text does not run the watcher.
		mobileEdit.setText(prefs.getMobile());
		mobileEdit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable editable) {
				// Repeats the submit gate on each edit of the number, but trims the code instead
				// of removing its inner spaces.
				if (mobileEdit.getText().toString().replace(" ", "").length() == 11 && 
						codeRequested && 
						verifyCodeEdit.getText().toString().trim().length() == 6 &&
						agreeCheckBox.isChecked()
						) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
				
				// The code button follows the 11-character rule only when no countdown is running,
				// so edits cannot unlock it mid-countdown.
				if (mobileEdit.getText().toString().replace(" ", "").length() == 11) {
					if (!countingDown) getCodeButton.setEnabled(true);
				}else {
					if (!countingDown) getCodeButton.setEnabled(false);
				}
				
			}
		});
		verifyCodeEdit = (MyEditText) findViewById(R.id.vifiryCodeEdt);
		verifyCodeEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		verifyCodeEdit.setRule(10);
		verifyCodeEdit.setBackgroudLine(true, "#EDEDED");
		verifyCodeEdit.addTextChangedListener(new TextWatcher() {
			
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Re-evaluates the submit gate on every change to the code, including the clear
				// done after a successful code request.
				updateSubmitState();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		getCodeButton = (TextView) findViewById(R.id.getVifiryCodeBtn);
		getCodeButton.setOnClickListener(this);
		// Enabled at the start whatever the prefilled number's length, because the number watcher
		// has not run yet.
		getCodeButton.setEnabled(true);
		submitButton = (Button) findViewById(R.id.wopay_bankcard_join_submitBtn);
		submitButton.setOnClickListener(this);
		// Submit starts disabled because codeRequested is still false.
		submitButton.setEnabled(false);
		agreeCheckBox = (CheckBox) findViewById(R.id.wopay_bankcard_join_agreeCbx);
		agreeCheckBox.setOnClickListener(this);
		agreeTitleView = (TextView) findViewById(R.id.wopay_bankcard_join_agreeTitle);
		agreeTitleView.setOnClickListener(this);
		registerBankReceiver();
	}
	
	/**
	 * Disables the code button and starts a countdown that relabels it every second until it
	 * expires.
	 */
	Runnable startCountdownTask = new Runnable() {

		@Override
		public void run() {
			getCodeButton.setEnabled(false);
			// 60 * 2 * 1000 + 1 gives 120001 ms in total, ticking every 1000 ms, so the button
			// counts down from about 120 seconds.
			countDownTimer = new CountDownTimer(60 * 2 * 1000 + 1, 1000){
	            public void onFinish()
	            {
	            	// When the timer ends, the button is re-enabled only if the current number
	            	// still has 11 characters, and it gets back its send label.
	            	countingDown = false;
	            	if (mobileEdit.getText().toString().replace(" ", "").length() == 11) {
						getCodeButton.setEnabled(true);
					}else {
						getCodeButton.setEnabled(false);
					}
	            	getCodeButton.setText(getString(R.string.wopay_me_bankcard_join_sendnum));
	            }
	            
	            public void onTick(long millisUntilFinished)
	            {
	            	// Set on each tick, so countingDown becomes true at the first tick; the button
	            	// was already disabled before the timer started.
	            	countingDown = true;
	            	// With 95000 ms left the label reads "95s后重发".
	            	getCodeButton.setText(millisUntilFinished / 1000L + "s后重发");
	            }
	          }.start();
		}
	};

	@Override
	protected void onDestroy()
	{
		MyLog.e(TAG, "onDestroy");
		// Closes any open loading dialog and unregisters the receiver before the activity is torn
		// down.
		closeLoadingDialog();
		unregisterBankReceiver();
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		MyLog.e(TAG, "onPause");
		
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		MyLog.e(TAG, "onResume");
		// Re-enables submit when the gate holds on return to the screen; if the gate fails, the
		// button keeps its current state.
		if (mobileEdit.getText().toString().replace(" ", "").length() == 11 && 
				codeRequested &&
				verifyCodeEdit.getText().toString().trim().length() == 6 &&
				agreeCheckBox.isChecked()) {
            submitButton.setEnabled(true);
        } 


		super.onResume();
	}

	@Override
	public void onStart()
	{
		// Logs the lifecycle step and otherwise defers to the base class.
		MyLog.e(TAG, "onStart");

		super.onStart();

	}

	@Override
	public void onStop()
	{
		// Logs the lifecycle step and otherwise defers to the base class.
		MyLog.e(TAG, "onStop");
		super.onStop();
	}

}
