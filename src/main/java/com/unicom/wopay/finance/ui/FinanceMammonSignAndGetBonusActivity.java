/*
 * Signs the user up for a fund product with a chosen bank card and claims a bonus, through three
 * POST XML requests on the app's shared Volley queue. A card arrives either in the launching
 * intent or from a popup, whose choice comes back as a broadcast carrying a position into
 * bankList. Submitting first loads the product list, and only when it holds exactly one product
 * does it chain into the sign request. The submitting flag blocks double submission and is cleared
 * on every terminal path, and the results of the success and failure screens decide whether this
 * screen finishes or retries.
 */
package com.unicom.wopay.finance.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.unicom.wopay.R;
import com.unicom.wopay.finance.bean.BonusInfo;
import com.unicom.wopay.finance.bean.FinanceBankInfo;
import com.unicom.wopay.finance.bean.MammonInfo;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.me.util.BankLogoLoader;
import com.unicom.wopay.utils.Logger2;
import com.unicom.wopay.utils.NetworkUtils;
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
 * 签约理财
 */
public class FinanceMammonSignAndGetBonusActivity extends BaseExActivity
		implements CompoundButton.OnCheckedChangeListener {
	static final String TAG = FinanceMammonSignAndGetBonusActivity.class
			.getSimpleName();
	/**
	 * Read from the intent in onCreate. Zero lets the user load and change bank cards; any other
	 * value leaves the card list untouched and card taps ignored.
	 */
	public double totalAssets = 0;
	public BonusInfo bonus;
	/**
	 * Set only in onClick before loadMammonProducts starts, and reset when the product load or the
	 * sign request ends, whether it succeeded or failed.
	 */
	public boolean submitting = false;
	FinanceBankInfo selectedBank = null;
	ArrayList<MammonInfo> mammonList = new ArrayList<MammonInfo>();
	ArrayList<FinanceBankInfo> bankList = new ArrayList<FinanceBankInfo>();
	TextView bankCardView;
	private Button submitButton;
	private CheckBox agreeCheckBox;
	private BankListPopup bankPopup;
	/**
	 * Cleared after the first successful card-list response, so the popup opens only from the
	 * second successful load onward.
	 */
	boolean firstLoad = true;

	/**
	 * Handles the popup's choice: the broadcast extra "wopay_bank_position" indexes into bankList
	 * and becomes the selected card.
	 */
	class BankReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.unicom.wopay.utils.broadcast.bankListChoice2")) {
				Bundle extras = intent.getExtras();
				if (extras == null) {
					return;
				}
				int position = extras.getInt(
						"wopay_bank_position", -1);
				// A missing extra gives -1. A position beyond the current list, for example one
				// sent after a reload shrank bankList, is dropped rather than throwing.
				if (position < 0 || position >= bankList.size()) {
					return;
				}
				selectedBank = bankList.get(position);
				// For bankName "X" and lastBankNo "1234" the label reads "X ***1234".
				bankCardView.setText(new StringBuilder(String.valueOf(selectedBank.bankName))
						.append(" ***").append(selectedBank.lastBankNo)
						.toString());
				// Shrinks the logo 20 px in each dimension. Any exception here leaves the label
				// without an icon instead of crashing the receiver.
				try {
					Drawable drawable = BankLogoLoader.getBankLogo(
							context.getResources(), selectedBank.bankLogo);
					drawable.setBounds(0, 0,
							drawable.getMinimumWidth() - 20,
							drawable.getMinimumHeight() - 20);
					bankCardView.setCompoundDrawables(drawable, null, null,
							null);
				} catch (Exception ex) {
				}

			}
		}
	}

	BroadcastReceiver bankReceiver = new BankReceiver();

	private CheckBox agreeCheckBox2 = null;

	/**
	 * 加载银行卡
	 */

	private void loadBankCards() {
		// The dialog is closed in both listeners, so every path through the request dismisses it.
		showLoadingDialog();
		String req_xml_url = ApiUrls.getBankCardListUrl(this);
		String postData = RequestBuilder.buildBankCardListParams(this,
				UserSession.getUserNumber());
		XmlRequest xmlRequest = new XmlRequest(this, Method.POST, req_xml_url,
				postData, new Response.Listener<XmlPullParser>() {

					@Override
					public void onResponse(XmlPullParser response) {

						closeLoadingDialog();
						ParseResult result = ResponseParser.parse(response);

						// A null parse result is treated like a busy server: a toast, and no state
						// changes.
						if (result == null) {
							showToast(getResources().getString(
									R.string.wopay_finance_server_is_too_busy));
							return;
						}

						if (!TextUtils.isEmpty(result.getCode())
								&& result.getCode().equals("0")) {
							// Only accounts with zero assets get the list rebuilt. Otherwise just
							// the background changes and bankList keeps its contents.
							if (totalAssets == 0) {
								bankCardView
										.setBackgroundResource(R.drawable.wopay_question_btn);
								// Cleared and refilled in place, never replaced, because
								// showBankPopup hands this same list instance to the popup.
								bankList.clear();

								for (int i = 0; i < result.getData().size(); i++) {

									HashMap<String, String> map = result
											.getData().get(i);

									FinanceBankInfo bankInfo = new FinanceBankInfo();

									// 银行卡类型
									bankInfo.cardType = map.get("201101");
									// 银行卡ID
									bankInfo.bankId = map.get("201102");
									// 尾号
									bankInfo.lastBankNo = map.get("201103");
									// 银行logo
									bankInfo.bankLogo = map.get("201104");
									// 协议ID
									bankInfo.protocolId = map.get("201106");
									// 金额限制
									bankInfo.limitedAmount = AmountFormatter.formatAmount(map.get("201107"));
									// 手机号码
									bankInfo.phoneNum = map.get("201108");
									// 银行名称
									bankInfo.bankName = map.get("201109");

									bankList.add(bankInfo);
								}

								// On the load started from onCreate the list is filled silently.
								// Later loads come from a tap on the card view and open the popup.
								if (!firstLoad) {
									showBankPopup();
								}
							}

							else {
								bankCardView.setBackgroundResource(R.drawable.wopay_shape_rectangle_round_white);
							}
							firstLoad = false;
						} else {

							String errorMsg = getResources().getString(
									R.string.wopay_finance_server_is_too_busy);
							if (!TextUtils.isEmpty(result.getMessage())) {
								errorMsg = result.getMessage();
							}

							showToast(errorMsg);
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						closeLoadingDialog();
						// Errors are looked up by the VolleyError subclass name, so a TimeoutError
						// uses the key "TimeoutError".
						String state = error.getClass().getSimpleName();
						String errorMsg = ErrorMessages.getMessages().get(state);
						Logger2.log(TAG, "state:" + state + "===errorMsg:"
								+ errorMsg);
						showToast(errorMsg);
					}
				});
		MyApplication.getInstance().addToRequestQueue(xmlRequest, TAG);
	}

	/**
	 * 获取基金产品
	 */
	private void loadMammonProducts() {
		// Starts the submit chain. The dialog stays open if the chain continues into
		// signAndGetBonus, which closes it.
		showLoadingDialog();
		String req_xml_url = ApiUrls.getMammonProductListUrl(this);
		String postData = RequestBuilder.buildMammonProductListParams(this);
		XmlRequest xmlRequest = new XmlRequest(this, Method.POST, req_xml_url,
				postData, new Response.Listener<XmlPullParser>() {

					@Override
					public void onResponse(XmlPullParser response) {
						ParseResult result = ResponseParser.parse(response);

						if (result == null) {
							closeLoadingDialog();
							submitting = false;

							showToast(getResources().getString(
									R.string.wopay_finance_server_is_too_busy));
							return;
						}

						if (!TextUtils.isEmpty(result.getCode())
								&& result.getCode().equals("0")) {

							// An empty or missing data list falls through to close the dialog and
							// reset submitting without any toast.
							if (result.getData() != null && result.getData().size() > 0) {
								mammonList.clear();
								for (int i = 0; i < result.getData().size(); i++) {

									HashMap<String, String> map = result
											.getData().get(i);

									MammonInfo mammon = new MammonInfo();

									// 基金代码
									mammon.fundCode = map.get("201101");
									// 基金名称
									mammon.productName = map.get("201102");
									// 基金简称
									mammon.productSimpleName = map.get("201103");
									// 七日年化收益
									mammon.sevendayYeild = AmountFormatter.formatRate(map.get("201104"));
									// 万份收益
									mammon.perMillionRevenue = AmountFormatter.formatAmount(map.get("201105"));
									mammon.productId = map.get("201106");

									mammonList.add(mammon);
								}
								// Exactly one product continues straight to signing, with the
								// dialog still showing and submitting still true. Zero or several
								// products end the chain silently.
								if (mammonList.size() == 1) {
									signAndGetBonus();
									return;
								}

							}
							closeLoadingDialog();
							submitting = false;
						} else {
							closeLoadingDialog();
							submitting = false;
							String errorMsg = getResources().getString(
									R.string.wopay_finance_server_is_too_busy);
							if (!TextUtils.isEmpty(result.getMessage())) {
								errorMsg = result.getMessage();
							}
							showToast(errorMsg);
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						closeLoadingDialog();
						submitting = false;
						String state = error.getClass().getSimpleName();
						String errorMsg = ErrorMessages.getMessages().get(state);
						Logger2.log(TAG, "state:" + state + "===errorMsg:"
								+ errorMsg);
						showToast(errorMsg);
					}
				});

		MyApplication.getInstance().addToRequestQueue(xmlRequest, TAG);

	}

	/**
	 * 签约理财
	 */

	final void signAndGetBonus() {
		// Requires selectedBank (checked in onClick) and a non-empty mammonList. It always signs
		// for the first product, together with the selected card's protocolId and the bonus ID.
		String req_xml_url = ApiUrls.getSignAndGetBonusUrl(this);
		String postData = RequestBuilder.buildSignAndGetBonusParams(this,
				UserSession.getUserNumber(),
				selectedBank.protocolId, bonus.bonusId,
				mammonList.get(0).fundCode);
		XmlRequest xmlRequest = new XmlRequest(this, Method.POST, req_xml_url,
				postData, new Response.Listener<XmlPullParser>() {

					@Override
					public void onResponse(XmlPullParser response) {

						closeLoadingDialog();
						ParseResult result = ResponseParser.parse(response);

						if (result == null) {
							submitting = false;
							showGetBonusFailed(getResources().getString(
									R.string.wopay_finance_server_is_too_busy));
							return;
						}

						if (!TextUtils.isEmpty(result.getCode())
								&& result.getCode().equals("0")) {

							Intent intent = new Intent(
									FinanceMammonSignAndGetBonusActivity.this,
									FinanceMammonGetBonusSuccessActivity.class);
							// The success screen is opened for a result. Setting 39321 here as
							// well means this activity reports it even if it finishes for another
							// reason.
							startActivityForResult(intent, 0);
							setResult(39321);
							submitting = false;
						} else {
							// 失败
							submitting = false;

							String errorMsg = getResources().getString(
									R.string.wopay_finance_server_is_too_busy);
							if (!TextUtils.isEmpty(result.getMessage())) {
								errorMsg = result.getMessage();
							}

							// Both server rejections and transport errors go to the failure screen
							// rather than a toast. A 39320 result from that screen triggers a
							// retry in onActivityResult.
							showGetBonusFailed(errorMsg);
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						closeLoadingDialog();
						submitting = false;
						String state = error.getClass().getSimpleName();
						String errorMsg = ErrorMessages.getMessages().get(state);
						Logger2.log(TAG, "state:" + state + "===errorMsg:"
								+ errorMsg);
						showGetBonusFailed(errorMsg);
					}
				});
		MyApplication.getInstance().addToRequestQueue(xmlRequest, TAG);
	}

	/**
	 * The popup is built once, on the first call, so its width matches the card view's width at
	 * that moment.
	 */
	final void showBankPopup() {
		if (bankPopup == null) {
			bankPopup = new BankListPopup(this, bankList);
			bankPopup.setWidth(bankCardView.getWidth());
		}
		bankPopup.showAsDropDown(bankCardView, 0, -5);
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy. Only the bankListChoice2 action is
	 * acted on by BankReceiver.
	 */
	private void registerBankReceiver() {
		IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction("com.unicom.wopay.utils.broadcast.textChange");
		intentFilter.addAction("com.unicom.wopay.utils.broadcast.bankListChoice2");

		registerReceiver(bankReceiver, intentFilter);
	}

	private void unregisterBankReceiver() {
		// unregisterReceiver throws if the receiver is not registered, so that case is swallowed
		// to keep onDestroy from failing.
		try {
			unregisterReceiver(bankReceiver);
		} catch (Exception ex) {

		}
	}

	public void showGetBonusFailed(String reason) {
		Intent intent = new Intent(this, FinanceMammonGetBonusFailedActivity.class);
		intent.putExtra("reason", reason);
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 39321 is passed up the chain and this screen closes. 39320 restarts the product load and
		// sign chain without passing through onClick.
		if (resultCode == 39321) {
			setResult(39321);
			finish();
		}
		else if (resultCode == 39320) {
			loadMammonProducts();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCheckedChanged(final CompoundButton buttonView,
			final boolean isChecked) {
		// The submit button is enabled only while both agreement boxes are checked, whichever box
		// changed.
		if (agreeCheckBox.isChecked() && agreeCheckBox2.isChecked()) {
			submitButton.setEnabled(true);
		} else {
			submitButton.setEnabled(false);
		}

	}

	@Override
	public void onClick(final View v) {
		super.onClick(v);
		if (v.getId() == R.id.wopay_finance_bonus_submitBtn) { // 签约并领取红包
			if (!NetworkUtils.isNetworkAvailable(this)) {
				showToast(getString(R.string.wopay_comm_network_not_connected));
				return;
			}
			// With no card chosen, the tap does nothing and shows no message.
			if (selectedBank == null) {
				return;
			}
			// Ignores repeated taps while a chain is running.
			if (!submitting) {
				submitting = true;
				loadMammonProducts();
			}
		} else if (v.getId() == R.id.wopay_finance_bankcardTv) {
			// The card view only fetches cards for zero-asset accounts. Otherwise the tap is
			// ignored.
			if (totalAssets == 0) {
				if (!NetworkUtils.isNetworkAvailable(this)) {
					showToast(getString(R.string.wopay_comm_network_not_connected));
					return;
				}
				loadBankCards();
			}
		} else if (v.getId() == R.id.wopay_finance_protocolTv2) {
			Intent intent = new Intent(this, FinanceWebViewActivity.class);
			intent.putExtra("title", "小财神用户服务协议");
			intent.putExtra("URL", mPrefs.getFinanceMammonProtal1());
			startActivity(intent);
		} else if (v.getId() == R.id.wopay_finance_protocolTv3) {
			Intent intent = new Intent(this, FinanceWebViewActivity.class);
			intent.putExtra("title", "诺安基金直销服务协议");
			intent.putExtra("URL", mPrefs.getFinanceMammonProtal2());
			startActivity(intent);
		} else if (v.getId() == R.id.wopay_finance_agreeCbx) {
			// Clicks on either box apply the same both-checked rule to the view
			// wopay_finance_check_nextBtn, in addition to the submit-button update in
			// onCheckedChanged.
			if (agreeCheckBox.isChecked() && agreeCheckBox2.isChecked()) {
				findViewById(R.id.wopay_finance_check_nextBtn).setEnabled(
						true);
			} else {
				findViewById(R.id.wopay_finance_check_nextBtn).setEnabled(
						false);
			}
		} else if (v.getId() == R.id.wopay_finance_agreeCbx2) {
			if (agreeCheckBox.isChecked() && agreeCheckBox2.isChecked()) {
				findViewById(R.id.wopay_finance_check_nextBtn).setEnabled(
						true);
			} else {
				findViewById(R.id.wopay_finance_check_nextBtn).setEnabled(
						false);
			}
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		setContentView(R.layout.wopay_finance_mammon_sign);
		super.onCreate(savedInstanceState);
		initHeader(R.string.wopay_finance_mammon_supermarket);

		bankCardView = (TextView) findViewById(R.id.wopay_finance_bankcardTv);

		bankCardView.setOnClickListener(this);

		submitButton = (Button) findViewById(R.id.wopay_finance_bonus_submitBtn);
		submitButton.setOnClickListener(this);
		findViewById(R.id.wopay_finance_protocolTv2).setOnClickListener(this);
		findViewById(R.id.wopay_finance_protocolTv3).setOnClickListener(this);

		agreeCheckBox = (CheckBox) findViewById(R.id.wopay_finance_agreeCbx);
		agreeCheckBox.setOnCheckedChangeListener(this);

		agreeCheckBox2 = (CheckBox) findViewById(R.id.wopay_finance_agreeCbx2);
		agreeCheckBox2.setOnCheckedChangeListener(this);

		// A missing extra gives 0, which enables card selection.
		totalAssets = getIntent().getDoubleExtra("totalAssets", 0);
		bonus = (BonusInfo) getIntent().getSerializableExtra("bonus");

		selectedBank = (FinanceBankInfo) getIntent().getSerializableExtra(
				"bank");

		// A card passed in is shown right away. The silent card-list load then fills bankList so
		// later popup choices have data.
		if (selectedBank != null) {
			bankCardView.setText(new StringBuilder(String.valueOf(selectedBank.bankName))
					.append(" ***").append(selectedBank.lastBankNo).toString());
			try {
				Drawable drawable = BankLogoLoader.getBankLogo(getResources(),
						selectedBank.bankLogo);
				drawable.setBounds(0, 0, drawable.getMinimumWidth() - 20,
						drawable.getMinimumHeight() - 20);
				bankCardView.setCompoundDrawables(drawable, null, null, null);
			} catch (Exception ex) {
			}
			loadBankCards();
		}

		// The receiver is registered after the views exist, because onReceive writes to
		// bankCardView.
		registerBankReceiver();

	}

	@Override
	protected void onDestroy() {
		Logger2.log(TAG, "onDestroy");
		// Dismisses any dialog left open by a request still in flight before the activity goes
		// away.
		closeLoadingDialog();
		unregisterBankReceiver();
		super.onDestroy();
	}

}
