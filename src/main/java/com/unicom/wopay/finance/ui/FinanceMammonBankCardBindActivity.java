/*
 * Runs the screen where a user binds a bank card for a finance product. The user picks a bank,
 * enters a card number and a mobile number, requests an SMS code, ticks the agreement and submits.
 * Tapping the bank selector fetches the bank list once over an XML POST, then shows a popup. The
 * popup reports the chosen index back through a broadcast that this activity registers in onCreate
 * and unregisters in onDestroy. The fields selectedBank, smsRequested and countingDown are shared
 * by the text watcher, the receiver, the countdown and the click handler, and together they decide
 * when the send and submit buttons are enabled. A successful bind stores the returned protocol id
 * on the bank and routes onward according to AppConfig.entrySource.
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
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.unicom.wopay.R;
import com.unicom.wopay.finance.bean.FinanceBankInfo;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.me.util.BankLogoLoader;
import com.unicom.wopay.utils.AppConfig;
import com.unicom.wopay.utils.Logger2;
import com.unicom.wopay.utils.NetworkUtils;
import com.unicom.wopay.utils.PhoneValidator;
import com.unicom.wopay.utils.diy.MyEditText;
import com.unicom.wopay.utils.network.ApiUrls;
import com.unicom.wopay.utils.network.ErrorMessages;
import com.unicom.wopay.utils.network.ParseResult;
import com.unicom.wopay.utils.network.RequestBuilder;
import com.unicom.wopay.utils.network.ResponseParser;
import com.unicom.wopay.utils.network.XmlRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * 金融产品绑定银行卡
 */
public class FinanceMammonBankCardBindActivity extends BaseExActivity{

	/**
	 * Used as the log tag and also as the tag under which every request is queued with
	 * MyApplication.
	 */
	static final String TAG = FinanceMammonBankCardBindActivity.class.getSimpleName();
	Handler handler;
	/**
	 * Overwritten from a resource string in onCreate; being static, the value is shared by every
	 * instance of this activity.
	 */
	private static String additionStr = "";
	Button submitButton; /** 提交 */
	MyEditText mobileEdit;/** 手机号 */
	MyEditText cardNoEdit;/** 银行卡号 */
	MyEditText smsEdit;/**验证码*/
	TextView selectBankView;/**选择银行*/
	private BankSelectPopup bankListPopup;
	Button sendSmsButton;/**发送验证码*/
	CheckBox agreeCheckBox;
	TextView bankNameView;/**银行名称*/
	ImageView bankIconView;/**银行图标*/
	private TextView agreeTitleView;
    /**
     * Stays null until the bank-choice broadcast picks an entry. Before the bank is passed on, the
     * submit path writes cardNo, lastBankNo, phoneNum and protocolId into this same object.
     */
    FinanceBankInfo selectedBank = null;
    /**
     * Read once from the user info in onCreate and copied onto whichever bank is chosen.
     */
    String identityNo;
    String realName;

	/**
	 * Set to true when the send button is tapped with a valid mobile, before the request's outcome
	 * is known, and never cleared in this class.
	 */
	boolean smsRequested = false;
	/**
	 * True from the first countdown tick until onFinish. While it is true, the watcher and
	 * receiver leave sendSmsButton alone, so the countdown keeps it disabled.
	 */
	boolean countingDown = false;
	
	/**
	 * Filled by loadBankList and handed to the popup. The receiver treats the broadcast position
	 * as an index into this list, so the order must match what the popup shows.
	 */
	ArrayList<FinanceBankInfo> bankList = new ArrayList<FinanceBankInfo>();
	
	/**
	 * 输入框文本监听
	 */
	TextWatcher inputWatcher = new TextWatcher(){

		// Attached to the card, mobile and SMS fields, so any edit re-evaluates both buttons.
		@Override
		public void afterTextChanged(Editable arg0) {
			// Spaces are removed before counting. For example, "138 0013 8000" counts as 11
			// characters and "6222 0000 0000 0000" as 16, so both pass.
			if(mobileEdit.getText().toString().replace(" ", "").length()==11 &&
					selectedBank!=null && smsRequested &&
					smsEdit.getText().toString().replace(" ", "").length()==6 && agreeCheckBox.isChecked()
					&& cardNoEdit.getText().toString().replace(" ", "").length()>=16
					){
				submitButton.setEnabled(true);
			}else{
				submitButton.setEnabled(false);
			}
			
			// Sending a code needs a bank, a non-empty mobile and a card of at least 16 non-space
			// characters. The mobile's format is checked only when the button is tapped.
			if (selectedBank !=null && !TextUtils.isEmpty(cardNoEdit.getText().toString()) && !TextUtils.isEmpty(mobileEdit.getText().toString())&&
	        		cardNoEdit.getText().toString().replace(" ", "").length()>=16) {
				if (!countingDown){
					sendSmsButton.setEnabled(true);
				}
			} else {
				if (!countingDown) {
					sendSmsButton.setEnabled(false);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			
		}};
		
		/**
		 * Receives the popup's choice as an index extra and turns it into the selected bank, its
		 * label and its icon.
		 */
		BroadcastReceiver bankChoiceReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				// Only the bank-choice action is acted on; the other registered action reaches
				// this method and does nothing.
				if ("com.unicom.wopay.utils.broadcast.bankListChoice".equals(intent.getAction())) {
					int position = intent.getIntExtra("wopay_bank_position", -1);
					// A missing extra defaults to -1 and is ignored along with any index outside
					// the current list, so bankList.get cannot throw.
					if (position < 0 || position >= bankList.size()) {
						return;
					}
					selectedBank = bankList.get(position);
					// These writes change the element inside bankList itself, not a copy.
					selectedBank.identityNo = identityNo;
					selectedBank.realName = realName;
					bankNameView.setText(selectedBank.bankName);
					bankNameView.setVisibility(View.VISIBLE);
					selectBankView.setText(getResources().getString(R.string.wopay_finance_bank_card2));
					selectBankView.setBackgroundColor(getResources().getColor(R.color.white));
	                // Any exception from loading or sizing the logo is swallowed, so the choice
	                // still takes effect without an icon.
	                try {
	                    Drawable drawable = BankLogoLoader.getBankLogo(context.getResources(), selectedBank.bankCode);
	                    // Shrinks the bounds by 20 px in each dimension; a logo with a minimum
	                    // size of 100x60 gets bounds of 80x40.
	                    drawable.setBounds(0, 0, drawable.getMinimumWidth()-20,drawable.getMinimumHeight()-20);
	                    if(bankIconView !=null){
	                    	bankIconView.setVisibility(View.VISIBLE);
	                    	bankIconView.setImageDrawable(drawable);
	                    }
					} catch (Exception e) {

					}
					// Unlike the watcher, this check has no 16-digit card rule; the next text
					// change applies the watcher's rule again.
					if (selectedBank !=null && !TextUtils.isEmpty(cardNoEdit.getText().toString()) && !TextUtils.isEmpty(mobileEdit.getText().toString())) {
						if (!countingDown){
							sendSmsButton.setEnabled(true);
						}
					} else {
						if (!countingDown) {
							sendSmsButton.setEnabled(false);
						}
					}
				}
			}
		};
		
		
		/**
		 * Called at the end of onCreate, once every view the receiver touches has been bound.
		 */
		private void registerChoiceReceiver() {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.unicom.wopay.utils.broadcast.textChange");
			filter.addAction("com.unicom.wopay.utils.broadcast.bankListChoice");
			registerReceiver(bankChoiceReceiver, filter);
		}

		private void unregisterChoiceReceiver() {
			// Exceptions are swallowed so that teardown goes on even if the receiver is not
			// registered.
			try {
				unregisterReceiver(bankChoiceReceiver);
			} catch (Exception e) {

			}
		}

		/**
		 * 弹出popupWindow
		 */
		final void showBankListPopup() {

			// Created only once and holding the same bankList reference, so a refilled list shows
			// up without rebuilding the popup.
			if (bankListPopup == null) {
				bankListPopup = new BankSelectPopup(this, bankList);
				// A width of -1 is MATCH_PARENT, so the popup spans the full width.
				bankListPopup.setWidth(-1);
			}
			bankListPopup.showAsDropDown(selectBankView, 0, -5);
		}
		
		/**
		 * 获取银行列表
		 */
		private void loadBankList() {
			// The dialog opened here is closed first in both the success and the error callback.
			showLoadingDialog();
			String url = ApiUrls.bankListUrl(this);
			String requestXml = RequestBuilder.buildBankListRequest(this);
			XmlRequest request = new XmlRequest(this, Request.Method.POST, url, requestXml,
					new Response.Listener<XmlPullParser>() {

						@Override
						public void onResponse(XmlPullParser arg0) {
							closeLoadingDialog();
							ParseResult result = ResponseParser.parse(arg0);
							// The failure order is the same in all three requests: an unparsable
							// response shows the busy text, and any code other than "0" shows the
							// server message, falling back to the busy text.
							if (result == null) {
								showToast(getResources().getString(R.string.wopay_finance_server_is_too_busy));
								return;
							} else {
								if (TextUtils.isEmpty(result.getCode())
										|| !result.getCode().equals("0")) {
									String errorText = getResources()
											.getString(
													R.string.wopay_finance_server_is_too_busy);
									String message = !TextUtils.isEmpty(result
											.getMessage()) ? result.getMessage() : errorText;
									showToast(message);
									return;
								}
							}
							// Only a non-empty data set replaces the list. Clearing it first keeps
							// a repeated load from duplicating entries.
							if (result != null && result.getData()!=null && result.getData().size()>0) {
				                bankList.clear();
								for (int i = 0; i < result.getData().size(); i++) {
									HashMap<String, String> map = result.getData().get(i);
									FinanceBankInfo bankInfo = new FinanceBankInfo();
									// Each row is a map keyed by numeric field ids; a key missing
									// from a row leaves that field null.
									bankInfo.bankCode = map.get("201101");
									bankInfo.bankId = map.get("201102");
									bankInfo.bankLogo = map.get("201103");
									bankInfo.bankName = map.get("201104");
									bankInfo.cardType = map.get("201105");
									bankInfo.bankProductId = map.get("201106");
									bankInfo.bankProductDesc = map.get("201107");
									bankInfo.limitedAmount = AmountFormatter.format(map.get("201109"));
									bankList.add(bankInfo);
									
								}
								// Opens the popup straight after a successful load, so one tap
								// both fetches and shows the list.
								showBankListPopup();
							} else {
								String errorText = getResources().getString(
										R.string.wopay_finance_server_is_too_busy);
								String message = !TextUtils
										.isEmpty(result.getMessage()) ? result.getMessage()
										: errorText;
								showToast(message);
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							closeLoadingDialog();
							// The simple class name of the Volley error, such as TimeoutError, is
							// the lookup key for the message that is shown.
							String state = arg0.getClass().getSimpleName();
							String errorMsg = ErrorMessages.getMessages().get(state);
							Logger2.log(TAG, "state:" + state + "===errorMsg:" + errorMsg);
							showToast(errorMsg);
						}
					});

			MyApplication.getInstance().addToRequestQueue(request, TAG);
		}

		
		/**
		 * 请求短信验证码
		 */
		private void requestSmsCode(){
			// Does nothing without a chosen bank. The mobile is sent with spaces removed, but the
			// card number is sent exactly as typed.
			if(selectedBank!=null){
				showLoadingDialog();
				String url = ApiUrls.smsCodeUrl(this);
				String requestXml = RequestBuilder.buildSmsCodeRequest(this,UserSession.getUserId(), UserSession.getLoginToken(), mobileEdit.getText().toString().replace(" ", ""), cardNoEdit.getText().toString(), selectedBank.bankName);
				XmlRequest request = new XmlRequest(this, Request.Method.POST, url, requestXml,
						new Response.Listener<XmlPullParser>() {

							@Override
							public void onResponse(XmlPullParser arg0) {
								closeLoadingDialog();
								ParseResult result = ResponseParser.parse(arg0);
								if (result == null) {
									showToast(getResources().getString(R.string.wopay_finance_server_is_too_busy));
								} else {
									if (TextUtils.isEmpty(result.getCode())
											|| !result.getCode().equals("0")) {
										String errorText = getResources()
												.getString(
														R.string.wopay_finance_server_is_too_busy);
										String message = !TextUtils.isEmpty(result
												.getMessage()) ? result.getMessage() : errorText;
										showToast(message);
										return;
									}
									// Clears any old code and starts the countdown through the
									// handler only when the server returns code "0".
									smsEdit.setText("");
									handler.post(startCountdown);
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError arg0) {
								closeLoadingDialog();
								String state = arg0.getClass().getSimpleName();
								String errorMsg = ErrorMessages.getMessages().get(state);
								Logger2.log(TAG, "state:" + state + "===errorMsg:" + errorMsg);
								showToast(errorMsg);
							}
						});

				MyApplication.getInstance().addToRequestQueue(request, TAG);
			}
		}
		
		CountDownTimer smsCountDownTimer = null;
		/**
		 * Posted after a successful SMS request: it enables the code field, disables resend and
		 * starts a fresh two-minute timer.
		 */
		Runnable startCountdown = new Runnable()
	    {
	        public void run()
	        {
	            smsEdit.setEnabled(true);
	            sendSmsButton.setEnabled(false);
				// Ticks every second for 120001 ms. The extra millisecond keeps the first tick's
				// whole-second value at 120 instead of 119 after a little time has passed.
				smsCountDownTimer = new CountDownTimer(120001, 1000){
					public void onFinish() {
						countingDown = false;
						// On finish, resend is enabled only if the mobile has 11 characters; the
						// bank and card are not checked here.
						if (mobileEdit.getText().toString().replace(" ", "").length() == 11) {
							sendSmsButton.setEnabled(true);
						} else {
							sendSmsButton.setEnabled(false);
						}
						sendSmsButton.setText(getString(R.string.wopay_me_bankcard_join_sendnum));
					}

					public void onTick(long millisUntilFinished) {
						countingDown = true;
						// Integer division gives whole seconds: 45000 ms remaining shows
						// "45秒后重新获取".
						sendSmsButton.setText(new StringBuilder(String.valueOf(millisUntilFinished / 1000)).append("秒后重新获取").toString());
					}
				};
				smsCountDownTimer.start();
	        }
	    };
		
		/**
		 * 提交绑卡
		 */
		private void submitBind() {
			showLoadingDialog();
			// Stores the mobile without spaces on the bank object before it is serialised into the
			// bind request.
			selectedBank.phoneNum = mobileEdit.getText().toString().replace(" ", "");
			String url = ApiUrls.bindCardUrl(this);
			String requestXml = RequestBuilder.buildBindCardRequest(this, UserSession.getUserId(), UserSession.getLoginToken(), selectedBank, "0", smsEdit.getText().toString().replace(" ", ""));
			XmlRequest request = new XmlRequest(this, Request.Method.POST, url, requestXml,
					new Response.Listener<XmlPullParser>() {

						@Override
						public void onResponse(XmlPullParser arg0) {
							closeLoadingDialog();
							ParseResult result = ResponseParser.parse(arg0);
							if (result == null) {
								showToast(getResources().getString(R.string.wopay_finance_server_is_too_busy));
							} else {
								if (TextUtils.isEmpty(result.getCode())
										|| !result.getCode().equals("0")) {
									String errorText = getResources()
											.getString(
													R.string.wopay_finance_server_is_too_busy);
									String message = !TextUtils.isEmpty(result
											.getMessage()) ? result.getMessage() : errorText;
									showToast(message);
									return;
								}
								// The first data row's "201101" value becomes the protocol id that
								// is carried forward with the bank.
								if(result!=null &&  result.getData()!=null && result.getData().size()>0){
									HashMap<String, String> map = result.getData().get(0);
									selectedBank.protocolId = map.get("201101");
									// For a purchase, CLEAR_TOP with SINGLE_TOP brings an existing
									// purchase screen forward and passes it the original
									// "product". For card selection, the bank goes back to the
									// caller with result code 39319. For a bonus, the sign screen
									// is opened. If none of these match, the screen stays open.
									if (AppConfig.entrySource.equals(AppConfig.sourcePurchase)) {
										Intent intent = new Intent(FinanceMammonBankCardBindActivity.this,FinanceMammonPurchaseActivity.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
												| Intent.FLAG_ACTIVITY_CLEAR_TOP);
										intent.putExtra("product", getIntent().getSerializableExtra("product"));
										intent.putExtra("bank", selectedBank);
										startActivity(intent);
										FinanceMammonBankCardBindActivity.this.finish();
									} else if (AppConfig.entrySource.equals(AppConfig.sourceCardSelect)) {
										Intent intent = getIntent();
										intent.putExtra("bank", selectedBank);
										setResult(39319, intent);
						                FinanceMammonBankCardBindActivity.this.finish();
									} else if(AppConfig.entrySource.equals(AppConfig.sourceBonus)) {
										Intent intent = new Intent(FinanceMammonBankCardBindActivity.this,FinanceMammonSignAndGetBonusActivity.class);
										intent.putExtra("bank", selectedBank);
										intent.putExtra("bonus", getIntent().getSerializableExtra("bonus"));
										startActivity(intent);
										FinanceMammonBankCardBindActivity.this.finish();
									}
								}else{
									String errorText = getResources()
											.getString(
													R.string.wopay_finance_server_is_too_busy);
									String message = !TextUtils.isEmpty(result
											.getMessage()) ? result.getMessage() : errorText;
									showToast(message);
									return;
								}
							
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							closeLoadingDialog();
							String state = arg0.getClass().getSimpleName();
							String errorMsg = ErrorMessages.getMessages().get(state);
							Logger2.log(TAG, "state:" + state + "===errorMsg:" + errorMsg);
							showToast(errorMsg);
						}
					});

			MyApplication.getInstance().addToRequestQueue(request, TAG);
			
		}
		
		/**
		 * Applies the watcher's submit rule. The checkbox calls this because ticking it fires no
		 * text change.
		 */
		public void updateSubmitState(){
			if(mobileEdit.getText().toString().replace(" ", "").length()==11 &&
					selectedBank!=null && smsRequested &&
					smsEdit.getText().toString().replace(" ", "").length()==6 && agreeCheckBox.isChecked()
					&& cardNoEdit.getText().toString().replace(" ", "").length()>=16
					){
				submitButton.setEnabled(true);
			}else{
				submitButton.setEnabled(false);
			}
		}
		
		@Override
		public void onClick(View v) {
			// The base class handles the click first; the switch below then handles this screen's
			// own views.
			super.onClick(v);
			boolean isSupport = false;
			switch (v.getId()) {
			
			case R.id.wopay_bankcard_join_submitBtn:// 提交
				if (!NetworkUtils.isNetworkAvailable(this)) {
					showToast(getString(R.string.wopay_comm_network_not_connected));
				} else {
					// The last four characters become lastBankNo: "6222000000001234" gives "1234".
					selectedBank.cardNo = cardNoEdit.getText().toString().replace(" ", "");
					selectedBank.lastBankNo = selectedBank.cardNo.substring(selectedBank.cardNo.length()-4, selectedBank.cardNo.length());
					// Submission goes ahead only if the chosen bankId still appears in the loaded
					// list; otherwise a toast asks for another bank.
					if(bankList!=null && selectedBank!=null){
						for (int i = 0; i < bankList.size(); i++) {
							if(selectedBank.bankId.equals(bankList.get(i).bankId)){
								isSupport = true;
								break;
							}
						}
					}
					if(!isSupport){
						showToast("暂不支持此银行申购,请更换其他银行");
					}else{
						submitBind();
					}
				}
				break;
			// Checks the network and mobile format first, then moves focus to the code field and
			// sets smsRequested before the request is sent.
			case R.id.wopay_bankcard_join_sendSmsBtn:// 获取验证码
				if (!NetworkUtils.isNetworkAvailable(this)) {
					showToast(getString(R.string.wopay_comm_network_not_connected));
				} else if (!PhoneValidator.isValidMobile(mobileEdit.getText().toString().replace(" ", ""))) {
					showToast(getString(R.string.wopay_me_bankcard_join_inputErrorMobileNum));
				} else {
					if(smsEdit!=null){
						smsEdit.setCursorVisible(true);
						smsEdit.requestFocus();
					}
					smsRequested = true;
					requestSmsCode();
				}
				break;
			// Reuses a loaded list if there is one; otherwise it fetches the list, which then
			// opens the popup.
			case R.id.wopay_bankcard_join_selectBankTv: // 选择银行
				if (!NetworkUtils.isNetworkAvailable(this)) {
					showToast(getString(R.string.wopay_comm_network_not_connected));
				}else{
					if(bankList!=null && bankList.size()>0){
						showBankListPopup();
					}else{
						loadBankList();
					}
				}
				break;
			case R.id.wopay_bankcard_join_agreeCbx:
				updateSubmitState();
				break;
			// Opens the protocol page in a web view with its title and URL; return skips the break
			// because nothing follows the switch.
			case R.id.wopay_bankcard_join_agreeTitle:
				Intent intent = new Intent(this,FinanceWebViewActivity.class);
				intent.putExtra("title", getResources().getString(R.string.wopay_finance_title_wo_protocol));
				intent.putExtra("URL", ApiUrls.protocolUrl(this));
				startActivity(intent);
				return;
			default:
				return;
			}

		}
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			setContentView(R.layout.wopay_finance_mammon_bind_bank_card);
			super.onCreate(savedInstanceState);
			initHeader(R.string.wopay_finance_bind_card);
			
			handler = new Handler();
	        // Both values come from the session's user info and are copied onto the chosen bank
	        // later.
	        identityNo = UserSession.getUserInfo().getIdentityNo();
	        realName = UserSession.getUserInfo().getRealName();
	        additionStr = getResources().getString(R.string.wopay_finance_addition_str);
	        
			cardNoEdit = (MyEditText) findViewById(R.id.wopay_me_bankcard_check_cardNoEdt);
			cardNoEdit.setRule(3); // 银行卡号格式限制
			cardNoEdit.addTextChangedListener(inputWatcher);
			
			selectBankView = (TextView) findViewById(R.id.wopay_bankcard_join_selectBankTv);
			selectBankView.setOnClickListener(this);
			
			mobileEdit = (MyEditText) findViewById(R.id.wopay_bankcard_join_mobileNumEdt);
			mobileEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT); //软键盘下一步
			mobileEdit.setRule(1);// 手机号规则
			mobileEdit.setBackgroudLine(true, "#EDEDED");
			// The number is prefilled before the watcher is attached, so the prefill does not
			// trigger it.
			mobileEdit.setText(UserSession.getMobile());
			mobileEdit.addTextChangedListener(inputWatcher);
					
			smsEdit = (MyEditText) findViewById(R.id.wopay_bankcard_join_smsNumEdt);
			smsEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT); //软键盘下一步
			smsEdit.setRule(10);
			smsEdit.setBackgroudLine(true, "#EDEDED");
			smsEdit.addTextChangedListener(inputWatcher);
			// Whenever the code field gains focus, the window asks for the soft keyboard to stay
			// visible.
			smsEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus)
					{			
						getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}
			});
			
			sendSmsButton = (Button) findViewById(R.id.wopay_bankcard_join_sendSmsBtn);
			sendSmsButton.setOnClickListener(this);
			// With no prefilled mobile, sending starts disabled; otherwise the button keeps its
			// layout state until the first text change.
			if(TextUtils.isEmpty(mobileEdit.getText().toString())){
				sendSmsButton.setEnabled(false);
			}
			
			
			submitButton = (Button) findViewById(R.id.wopay_bankcard_join_submitBtn);
			submitButton.setOnClickListener(this);
			// Submitting stays disabled until the watcher or updateSubmitState finds every
			// condition met.
			submitButton.setEnabled(false);
			
			agreeCheckBox = (CheckBox) findViewById(R.id.wopay_bankcard_join_agreeCbx);
			agreeCheckBox.setOnClickListener(this);
			
			agreeTitleView = (TextView) findViewById(R.id.wopay_bankcard_join_agreeTitle);
			agreeTitleView.setOnClickListener(this);
			bankNameView= (TextView) findViewById(R.id.wopay_finance_bankcardname_tv2);
			bankIconView = (ImageView) findViewById(R.id.wopay_finance_bank_iv2);
			registerChoiceReceiver();
		}
		
		@Override
		protected void onDestroy() {
			Logger2.log(TAG, "onDestroy");
			// The loading dialog is closed and the receiver unregistered before the base teardown
			// runs.
			closeLoadingDialog();
			unregisterChoiceReceiver();
			super.onDestroy();
		}
		
		/**
		 * This and the remaining lifecycle overrides only log the event and defer to the base
		 * class.
		 */
		@Override
		protected void onPause() {
			Logger2.log(TAG, "onPause");
			super.onPause();
		}
		
		@Override
		protected void onResume() {
			Logger2.log(TAG, "onResume");
			super.onResume();
		}
		
		@Override
		public void onStart() {
			Logger2.log(TAG, "onStart");
			super.onStart();
		}
		
		@Override
		public void onStop() {
			Logger2.log(TAG, "onStop");
			super.onStop();
		}

}
