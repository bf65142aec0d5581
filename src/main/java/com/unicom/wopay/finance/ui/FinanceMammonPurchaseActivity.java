/*
 * Runs a fund purchase screen: the user picks a bank card, enters an amount limited to two
 * decimals, requests an SMS code and submits the purchase. onCreate reads the product, a total
 * amount and an optional preselected card from the starting intent. With a card it loads the card
 * list; without one it first opens an alert screen for a result. The card list, SMS code and
 * purchase requests are POSTs that each show a loading dialog, parse an XML reply and treat code
 * "0" as success. Card picks arrive as a broadcast from the list popup or as an activity result,
 * and both set selectedBank, which the watchers and requests read.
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
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.unicom.wopay.R;
import com.unicom.wopay.finance.bean.FinanceBankInfo;
import com.unicom.wopay.finance.bean.MammonInfo;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.me.util.BankLogoLoader;
import com.unicom.wopay.utils.AppConfig;
import com.unicom.wopay.utils.Logger2;
import com.unicom.wopay.utils.NetworkUtils;
import com.unicom.wopay.utils.diy.MyEditText;
import com.unicom.wopay.utils.network.ApiUrls;
import com.unicom.wopay.utils.network.ErrorMessages;
import com.unicom.wopay.utils.network.ParseResult;
import com.unicom.wopay.utils.network.RequestBuilder;
import com.unicom.wopay.utils.network.ResponseParser;
import com.unicom.wopay.utils.network.XmlRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

/**
 * 小财神基金直销购买流程
 */

public class FinanceMammonPurchaseActivity extends BaseExActivity {
	static final String TAG = FinanceMammonPurchaseActivity.class.getSimpleName();
	/**
	 * Created lazily on first display from bankList and reused afterwards, so its width is taken
	 * from bankListLayout only once.
	 */
	private BankListPopup bankListPopup;
	TextView bankCardTv, bankNameTv;
	private RelativeLayout bankListLayout;
	ImageView bankIconView;
	MyEditText amountEt,smsCodeEt;
	Button sendSmsBtn, submitBtn;
	private CheckBox agreeCheckBox, agreeCheckBox2;
	Handler handler;
	/**
	 * Set on the first tap of the send button, before the request returns; the submit check
	 * requires it, so a code typed without tapping send never enables submit through that check.
	 */
	boolean smsRequested = false;
	/**
	 * The card used by the SMS and purchase requests; while null, the amount watcher keeps send
	 * disabled and the submit check fails. It can come from the intent, a list broadcast or a
	 * binding result.
	 */
	FinanceBankInfo selectedBank=null;
	private MammonInfo product=null;
	//可用银行卡列表
	ArrayList<FinanceBankInfo> bankList=new ArrayList<FinanceBankInfo>();
	/**
	 * Read from the intent with default 0; only while it is 0 does tapping the card field query
	 * the list and does a list reply rebuild bankList.
	 */
	double totalAmount=0.0;
	/**
	 * Keeps the list load started from onCreate from opening the popup; it is cleared after the
	 * first reply that carries data, so later loads show the list.
	 */
	boolean firstLoad = true;
	/**
	 * 限制输入框最多只能输入两位小数的方法
	 */
	public TextWatcher amountWatcher =new TextWatcher(){

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Typing "." or "0" into an empty field rewrites it to "0."; setText re-enters this
			// watcher, and "0." matches neither check, so the second pass goes on to the point
			// count below.
			if(start==0 && amountEt.getText().toString().equals(".")){
				amountEt.setText("0.");
				amountEt.setSelection(2);
			}else if(start==0 &&amountEt.getText().toString().equals("0")){
				amountEt.setText("0.");
				amountEt.setSelection(2);
			}else{
				// Counts decimal points in the whole text, e.g. "12.5" gives 1 and "1.2.3" gives
				// 2.
				int num=0;
				for(int i=0;i<amountEt.getText().toString().length();i++){
					if(amountEt.getText().toString().substring(i, i+1).equals(".")){
						num++;
					}
				}
				if(num!=0){
					if(num==1){
						// With one point, true when more than two digits follow it: for "1.234"
						// the point is at index 1 and 1 < 5 - 3, while "1.23" gives 1 < 4 - 3,
						// false, so it is kept.
						if(amountEt.getText().toString().indexOf(".")<amountEt.getText().toString().length()-3){
							String text=amountEt.getText().toString();
							// Rebuilds the text from the parts before start and after start +
							// before, then moves the cursor to the end.
							amountEt.setText(text.substring(0, start)+text.substring(start+before, text.length()));
							amountEt.setSelection(amountEt.getText().toString().length());
						}
					}else{
						// Two or more points take the same rebuild path without checking the digit
						// count.
						String text=amountEt.getText().toString();
						amountEt.setText(text.substring(0, start)+text.substring(start+before, text.length()));
						amountEt.setSelection(amountEt.getText().toString().length());
					}
				}
			}

			// Send is enabled only when the text is non-empty, is not "0.", "0.0" or "0.00", and a
			// card is chosen.
			if(amountEt.getText().toString().length()==0){
				sendSmsBtn.setEnabled(false);
			}else if(amountEt.getText().toString().equals("0.")||amountEt.getText().toString().equals("0.0")||amountEt.getText().toString().equals("0.00")) {
				sendSmsBtn.setEnabled(false);
			}else if(selectedBank!=null){
				sendSmsBtn.setEnabled(true);
				// Submit is rechecked only on this branch; the other branches leave its state as
				// it was.
				updateSubmitState();
			}else {
				sendSmsBtn.setEnabled(false);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	};

	CountDownTimer countDownTimer = null;
	/**
	 * Posted on handler after the server accepts the SMS request; it opens the code field and
	 * disables send for a 120-second countdown.
	 */
	Runnable sendSmsRunnable = new Runnable() {
		@Override
		public void run() {
			smsCodeEt.setEnabled(true);
			sendSmsBtn.setEnabled(false);
			// Runs 120001 ms with a 1000 ms tick; the label shows whole seconds by truncation,
			// e.g. 119500 ms left shows 119.
			countDownTimer = new CountDownTimer(120 * 1000 + 1, 1 * 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					sendSmsBtn.setText(new StringBuilder(String.valueOf(millisUntilFinished / 1000))
							.append("秒后重新获取").toString());
				}

				@Override
				public void onFinish() {
					// When the countdown ends, send is re-enabled with its original label,
					// whatever the amount and card state are then.
					sendSmsBtn.setEnabled(true);
					sendSmsBtn.setText(getString(R.string.wopay_me_bankcard_join_sendnum));
				}
			};
			countDownTimer.start();
		}
	};

	/**
	 * Needs amountEt to hold a parseable number and selectedBank and product to be non-null, since
	 * the body reads all three.
	 */
	private void requestSmsCode() {
		// The amount goes into the body in hundredths: 12.5 formats as "12.50" and loses its point
		// to give "1250"; Locale.US keeps the point as the separator.
		final double thisAmount = Double.parseDouble(amountEt.getText().toString());
		showLoadingDialog();	
		// get url
		String url = ApiUrls.getPurchaseSmsUrl(this);

		// get request body
		String requestBody = RequestBuilder.buildSmsCodeBody(this, UserSession.getMobileNo(), UserSession.getUserId(), selectedBank.protocolId, product.productId, product.productName, String.format(Locale.US, "%.2f", thisAmount).replace(".", ""));	
		// put request
		XmlRequest request = new XmlRequest(this, Request.Method.POST, url, requestBody, new Response.Listener<XmlPullParser>() {
			@Override
			public void onResponse(XmlPullParser xpp) {
				closeLoadingDialog();
				
				// A null parse result and a non-"0" code both end in a toast; the latter prefers
				// the server message over the generic busy text.
				ParseResult resultObject = ResponseParser.parse(xpp);
				if (resultObject == null) {
					showToast(getResources().getString(R.string.wopay_finance_server_is_too_busy));
				} else if (!TextUtils.isEmpty(resultObject.getCode()) && resultObject.getCode().equals("0")) {
					// On code "0" the code field shows its cursor, the toast shows the card's
					// phone through AmountFormatter.formatPhone, and the countdown starts on the
					// handler.
					smsCodeEt.setCursorVisible(true);
					showToast("验证码已发送至"+AmountFormatter.formatPhone(selectedBank.phoneNum));
					// start count down
					handler.post(sendSmsRunnable);
				} else {
					String msg = getResources().getString(R.string.wopay_finance_server_is_too_busy);
					if (!TextUtils.isEmpty(resultObject.getMessage())) {
						msg = resultObject.getMessage();
					}
					showToast(msg);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				closeLoadingDialog();
				
				// The toast text is looked up by the error's simple class name, such as
				// TimeoutError.
				String state = error.getClass().getSimpleName();
				String errorMsg = ErrorMessages.getMessages().get(state);
				Logger2.debug(TAG, "state:" + state + "===errorMsg:" + errorMsg);
				showToast(errorMsg);
			}
		});
		// Requests are tagged with TAG in the application queue.
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}

	/**
	 * Loads the user's cards; the reply's rows fill bankList only while totalAmount is 0.
	 */
	private void queryBankList() {
		showLoadingDialog();
		String url = ApiUrls.getBankListUrl(this);
		String body = RequestBuilder.buildBankListBody(this, UserSession.getUserId());
		XmlRequest request = new XmlRequest(this, Request.Method.POST, url, body, new Response.Listener<XmlPullParser>() {
			@Override
			public void onResponse(XmlPullParser xpp) {
				closeLoadingDialog();
				
				ParseResult resultObject = ResponseParser.parse(xpp);
				if (resultObject == null) {
					showToast(getResources().getString(R.string.wopay_finance_server_is_too_busy));
				} else if (!TextUtils.isEmpty(resultObject.getCode()) && resultObject.getCode().equals("0")) {
					if (resultObject.getData() != null && resultObject.getData().size() > 0) {
						if (totalAmount == 0) {
							// Clearing first keeps repeated loads from duplicating cards.
							bankList.clear();
							for (int i = 0; i < resultObject.getData().size(); i++) {
								HashMap<String, String> maps = resultObject.getData().get(i);
								// Each row becomes a FinanceBankInfo with fields read from
								// numbered keys; the limit passes through
								// AmountFormatter.formatAmount.
								FinanceBankInfo bankInfo = new FinanceBankInfo();
								bankInfo.cardType = maps.get("201101");
								bankInfo.bankId = maps.get("201102");
								bankInfo.lastBankNo = maps.get("201103");
								bankInfo.bankLogo = maps.get("201104");
								bankInfo.protocolId = maps.get("201106");
								bankInfo.limitedAmount = AmountFormatter.formatAmount(maps.get("201107"));
								bankInfo.phoneNum = maps.get("201108");
								bankInfo.bankName = maps.get("201109");
								bankList.add(bankInfo);
							}

							// A last entry with only a name and an empty logo is appended; the
							// broadcast receiver treats the final position as the add-card choice,
							// so it must stay last.
							FinanceBankInfo bankInfo = new FinanceBankInfo();
							bankInfo.bankName = getResources().getString(R.string.wopay_finance_addbankcard_str);
							bankInfo.bankLogo = "";
							bankList.add(bankInfo);
							// The first load only fills the list; later loads open the popup.
							if (!firstLoad) {
								showBankListPopup();
							}
						} else {
							// With a nonzero totalAmount the list is left untouched and only the
							// card field's background changes.
							bankCardTv.setBackgroundColor(getResources().getColor(R.color.white));
						}
						// firstLoad drops only after a reply that carries data; an empty data set
						// keeps it and shows a message instead.
						firstLoad = false;
					} else {
						String msg = getResources().getString(R.string.wopay_finance_server_is_too_busy);
						if (!TextUtils.isEmpty(resultObject.getMessage())) {
							msg = resultObject.getMessage();
						}
						showToast(msg);
					}
				} else {
					String msg = getResources().getString(R.string.wopay_finance_server_is_too_busy);
					if (!TextUtils.isEmpty(resultObject.getMessage())) {
						msg = resultObject.getMessage();
					}
					showToast(msg);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				closeLoadingDialog();
				
				String state = error.getClass().getSimpleName();
				String errorMsg = ErrorMessages.getMessages().get(state);
				Logger2.debug(TAG, "state:" + state + "===errorMsg:" + errorMsg);
				showToast(errorMsg);
			}
		});
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}

	/**
	 * Submits the purchase with the same hundredths amount as requestSmsCode, plus product fields,
	 * the SMS code with spaces removed and the card's details.
	 */
	private void submitInvest() {
		final double thisAmount = Double.parseDouble(amountEt.getText().toString());
		showLoadingDialog();
		String url = ApiUrls.getPurchaseUrl(this);
		String body = RequestBuilder.buildPurchaseBody(this, UserSession.getUserId(), selectedBank.protocolId, String.format(Locale.US, "%.2f", thisAmount).replace(".", ""), product.productId,
											  product.productName, product.fundCode, smsCodeEt.getText().toString().replace(" ", ""),
											  selectedBank.bankName, selectedBank.lastBankNo, selectedBank.limitedAmount, selectedBank.bankId, selectedBank.phoneNum);
		XmlRequest request = new XmlRequest(this, Request.Method.POST, url, body, new Response.Listener<XmlPullParser>() {
			@Override
			public void onResponse(XmlPullParser xpp) {
				closeLoadingDialog();
				
				// parse xpp
				ParseResult resultObject = ResponseParser.parse(xpp);
				if (resultObject == null) {
					showToast(getResources().getString(R.string.wopay_finance_server_is_too_busy));
				} else if (!TextUtils.isEmpty(resultObject.getCode()) && resultObject.getCode().equals("0")) {
					// On success the first data row is read, and its two values go to the success
					// screen as the extras "amount" and "date"; this activity stays open.
					HashMap<String, String> maps = resultObject.getData().get(0);
					String appTNo = maps.get("201101");
					String startDate = maps.get("201102");
					Intent successIntent = new Intent(FinanceMammonPurchaseActivity.this, FinanceMammonInvestSuccessActivity.class);
					successIntent.putExtra("amount", appTNo);
					successIntent.putExtra("date", startDate);
					startActivity(successIntent);
				} else {
					String msg = getResources().getString(R.string.wopay_finance_server_is_too_busy);
					if (!TextUtils.isEmpty(resultObject.getMessage())) {
						msg = resultObject.getMessage();
					}
					showToast(msg);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				closeLoadingDialog();
				
				String state = error.getClass().getSimpleName();
				String errorMsg = ErrorMessages.getMessages().get(state);
				Logger2.debug(TAG, "state:" + state + "===errorMsg:" + errorMsg);
				showToast(errorMsg);
			}
		});
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}

	/**
	 * bankListLayout anchors the dropdown, shifted 5 px up.
	 */
	final void showBankListPopup() {
		if (bankListPopup == null) {
			bankListPopup = new BankListPopup(this, bankList);
			bankListPopup.setWidth(bankListLayout.getWidth());
		}
		bankListPopup.showAsDropDown(bankListLayout, 0, -5);
	}

	/**
	 * Handles the popup's choice broadcast; only the bankListChoice2 action is acted on, though
	 * the filter also accepts textChange.
	 */
	BroadcastReceiver bankChoiceReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.unicom.wopay.utils.broadcast.bankListChoice2".equals(intent.getAction())) {
				int position = intent.getIntExtra("wopay_bank_position", -1);
				// A missing position extra gives -1, which this range check drops along with any
				// index past the list.
				if (position < 0 || position >= bankList.size()) {
					return;
				}
				// The final entry is the appended add-card item; it records the entry source in
				// AppConfig and opens the binding screen for a result.
				if (position == bankList.size() - 1) {// 添加银行卡
					AppConfig.entrySource = AppConfig.sourceCardSelect;
					Intent intent2 = new Intent(FinanceMammonPurchaseActivity.this,FinanceMammonBankCardBindActivity.class);
					startActivityForResult(intent2, 0);
				} else {
					// Any other index becomes the selected card and fills the card number, name
					// and logo views.
					selectedBank = bankList.get(position);
					String wopay_finance_addition_str = getResources().getString(R.string.wopay_finance_addition_str);
					bankCardTv.setText(new StringBuilder(String.valueOf(wopay_finance_addition_str)).append(selectedBank.lastBankNo).toString());
					bankCardTv.setBackgroundColor(getResources().getColor(R.color.white));
					bankNameTv.setText(selectedBank.bankName);
					bankNameTv.setVisibility(View.VISIBLE);
					try {
						// The logo is shrunk by 20 px each way; any exception while loading or
						// sizing it is logged and leaves the icon as it was.
						Drawable dBankLogo = BankLogoLoader.loadLogo(context.getResources(), selectedBank.bankLogo);
						if (dBankLogo == null) {
							Log.d(TAG, selectedBank.bankCode + " dBankLogo is null");
						}
						dBankLogo.setBounds(0, 0, dBankLogo.getMinimumWidth() - 20, dBankLogo.getMinimumHeight() - 20);
						Log.d(TAG, "wopay_finance_bank_iv2 is null");
						if (null != bankIconView) {
							Log.d(TAG, "wopay_finance_bank_iv2 is not null");
							bankIconView.setVisibility(View.VISIBLE);
							bankIconView.setImageDrawable(dBankLogo);
						}
					} catch (Exception e) {
						Log.d(TAG, "wopay_finance_bank_iv2 is error" + e.getMessage());
					}
				}
			}
		}
	};

	/**
	 * Registered at the end of onCreate and removed in onDestroy; unregisterBankReceiver swallows
	 * any exception, such as the one from unregistering a receiver that is not registered.
	 */
	private void registerBankReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.unicom.wopay.utils.broadcast.textChange");
		filter.addAction("com.unicom.wopay.utils.broadcast.bankListChoice2");
		registerReceiver(bankChoiceReceiver, filter);
	}

	private void unregisterBankReceiver() {
		try {
			unregisterReceiver(bankChoiceReceiver);
		} catch (Exception e) {
		}

	}

	/**
	 * Amount non-empty, card chosen, send tapped, and exactly six characters of code once spaces
	 * are removed; "123 456" counts as six.
	 */
	public void updateSubmitState() {
		if (amountEt.getText().toString().replace(" ", "").length() > 0&& selectedBank != null && smsRequested && smsCodeEt.getText().toString().replace(" ", "").length() == 6) {
			submitBtn.setEnabled(true);
		} else {
			submitBtn.setEnabled(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 39321 closes this screen; 39319 with data takes the card from the "bank"
		// extra and shows it as a list pick would. Other codes change nothing here.
		if (39321 == resultCode) {
			finish();
		} else if (resultCode == 39319 && data != null) {
			selectedBank = (FinanceBankInfo) data.getSerializableExtra("bank");
			String wopay_finance_addition_str = getResources() .getString(R.string.wopay_finance_addition_str);
			if (selectedBank != null) {
				bankNameTv.setText(selectedBank.bankName);
				bankNameTv.setVisibility(View.VISIBLE);
				bankCardTv.setText(new StringBuilder(String .valueOf(wopay_finance_addition_str)) .append(selectedBank.lastBankNo).toString());
				bankCardTv.setBackgroundColor(getResources().getColor(R.color.white));

				try {
					Drawable dBankLogo = BankLogoLoader.loadLogo(getResources(), selectedBank.bankLogo);
					dBankLogo.setBounds(0, 0, dBankLogo.getMinimumWidth() - 20, dBankLogo.getMinimumHeight() - 20);
					if (null != bankIconView) {
						bankIconView.setVisibility(View.VISIBLE);
						bankIconView.setImageDrawable(dBankLogo);
					}
				} catch (Exception e) {
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		// With no network every click shows the toast and nothing else runs, including the rule
		// and protocol pages.
		if (!NetworkUtils.isNetworkAvailable(this)){
			showToast(getString(R.string.wopay_comm_network_not_connected));
		}else{
	
		if (v.getId() == R.id.wopay_finance_bankcardTv) {
			// Card field taps load the list only when totalAmount is 0; otherwise they do nothing.
			if (totalAmount == 0) 
			queryBankList();
		} else if (v.getId() == R.id.wopay_bankcard_join_sendSmsBtn) {
			// Each send tap clears any old code and focuses the field before the request goes out.
			if (smsCodeEt != null) {
				smsCodeEt.setText("");
				smsCodeEt.setCursorVisible(true);
				smsCodeEt.requestFocus();
				Log.e(TAG, "smsNumEdt is setted");
			}
			smsRequested = true;
			requestSmsCode();
		} else if (v.getId() == R.id.wopay_finance_invest_submitBtn) {
			submitInvest();
		} else if (v.getId() == R.id.wopay_finance_invest_rule) {// 转入规则
			Intent outInvestIntent = new Intent(this, FinanceWebViewActivity.class);
			outInvestIntent.putExtra("title", "转入规则");
			outInvestIntent.putExtra("URL", ApiUrls.getInvestRuleUrl(this));
			startActivity(outInvestIntent);
		} else if (v.getId() == R.id.wopay_finance_protocolTv2) {// 小财神用户服务协议
			Intent outInvestIntent = new Intent(this, FinanceWebViewActivity.class);
			outInvestIntent.putExtra("title", "小财神用户服务协议");
			outInvestIntent.putExtra("URL", mPrefs.getFinanceMammonProtal1());
			startActivity(outInvestIntent);
		} else if (v.getId() == R.id.wopay_finance_protocolTv3) {// 基金直销服务协议
			Intent outInvestIntent = new Intent(this, FinanceWebViewActivity.class);
			outInvestIntent.putExtra("title", "诺安基金直销服务协议");
			outInvestIntent.putExtra("URL", mPrefs.getFinanceMammonProtal2());
			startActivity(outInvestIntent);
		} else if (v.getId() == R.id.wopay_finance_agreeCbx) {
			if (agreeCheckBox.isChecked() && agreeCheckBox2.isChecked()) {
				submitBtn.setEnabled(true);
			} else {
				submitBtn.setEnabled(false);
			}
		} else if (v.getId() == R.id.wopay_finance_agreeCbx2) {
			if (agreeCheckBox.isChecked() && agreeCheckBox2.isChecked()) {
				submitBtn.setEnabled(true);
			} else {
				submitBtn.setEnabled(false);
			}
		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and the views are bound before the intent
		// extras are read, so the card views exist when a preselected card is shown.
		setContentView(R.layout.wopay_finance_mammon_purchase);
		super.onCreate(savedInstanceState);
		Logger2.debug(TAG, "============================purcase onCreate===============");
		AppConfig.entryType = AppConfig.entryTypeFinance;
		initHeader(R.string.wopay_foundation_mammon_money_in);
		handler = new Handler();
		bankIconView = (ImageView) findViewById(R.id.wopay_finance_bank_iv2);
		bankNameTv = (TextView) findViewById(R.id.wopay_finance_bankcardname_tv2);
		bankListLayout = (RelativeLayout) findViewById(R.id.wopay_finance_banklist_rl);
		bankCardTv = (TextView) findViewById(R.id.wopay_finance_bankcardTv);
		bankCardTv.setOnClickListener(this);
		sendSmsBtn = (Button) findViewById(R.id.wopay_bankcard_join_sendSmsBtn);
		sendSmsBtn.setOnClickListener(this);
		sendSmsBtn.setEnabled(false);
		submitBtn = (Button) findViewById(R.id.wopay_finance_invest_submitBtn);
		submitBtn.setOnClickListener(this);
		submitBtn.setEnabled(false);
		findViewById(R.id.wopay_finance_protocolTv3).setOnClickListener(this);
		findViewById(R.id.wopay_finance_protocolTv2).setOnClickListener(this);
		findViewById(R.id.wopay_finance_invest_rule).setOnClickListener(this);
		amountEt = (MyEditText) findViewById(R.id.wopay_finance_amountEt);
		agreeCheckBox2 = (CheckBox) findViewById(R.id.wopay_finance_agreeCbx2);
		agreeCheckBox = (CheckBox) findViewById(R.id.wopay_finance_agreeCbx);
		agreeCheckBox2.setOnClickListener(this);
		agreeCheckBox.setOnClickListener(this);
		amountEt.addTextChangedListener(amountWatcher);
		amountEt.setBackgroudLine(true,"#EDEDED");
		smsCodeEt = (MyEditText) findViewById(R.id.wopay_bankcard_join_smsNumEdt);
		smsCodeEt.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		smsCodeEt.setRule(10);
		smsCodeEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Runs after every code edit and checks the same conditions as updateSubmitState.
				if (amountEt.getText().toString().replace(" ", "").length() > 0&& selectedBank != null && smsRequested && smsCodeEt.getText().toString().replace(" ", "").length() == 6) {
					submitBtn.setEnabled(true);
				} else {
					submitBtn.setEnabled(false);
				}
			}

		});
		smsCodeEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Focus on the code field forces the soft keyboard visible for the window.
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}
		});

		// product must be present, since the SMS and purchase bodies read its fields.
		product = (MammonInfo) getIntent().getSerializableExtra("product");
		totalAmount = getIntent().getDoubleExtra("totalAmount", 0);
		selectedBank = (FinanceBankInfo) getIntent().getSerializableExtra("bank");
		String wopay_finance_addition_str = getResources().getString(R.string.wopay_finance_addition_str);
		// A card from the intent is shown and the list loads quietly, since firstLoad keeps the
		// popup closed; without one an alert screen opens for a result, which onActivityResult
		// handles.
		if (selectedBank != null) {
			bankNameTv.setText(selectedBank.bankName);
			bankNameTv.setVisibility(View.VISIBLE);
			bankCardTv.setText(new StringBuilder(String.valueOf(wopay_finance_addition_str)).append(selectedBank.lastBankNo).toString());
			bankCardTv.setBackgroundColor(getResources().getColor(R.color.white));
			try {
				Drawable dBankLogo = BankLogoLoader.loadLogo(getResources(), selectedBank.bankLogo);
				dBankLogo.setBounds(0, 0, dBankLogo.getMinimumWidth() - 20, dBankLogo.getMinimumHeight() - 20);
				if (null != bankIconView) {
					bankIconView.setVisibility(View.VISIBLE);
					bankIconView.setImageDrawable(dBankLogo);
				}
			} catch (Exception e) {
			}
			queryBankList();
		} else {
			Intent outInvestIntent = new Intent(this,FinanceMammonAllRedeemAlertActivity.class);
			outInvestIntent.putExtra("totalAmount", totalAmount);
			startActivityForResult(outInvestIntent, 0);
		}
		registerBankReceiver();
	}

	@Override
	protected void onDestroy() {
		// Closes any loading dialog still open and drops the receiver before the base teardown.
		Logger2.debug(TAG, "onDestroy");
		closeLoadingDialog();
		unregisterBankReceiver();
		super.onDestroy();
	}

}
