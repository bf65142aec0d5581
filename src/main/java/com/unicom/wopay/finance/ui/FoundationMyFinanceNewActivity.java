/*
 * Shows the user's total assets and total profit and sends each product row to its detail screen.
 * Every onResume posts the JJCS09 request with the session's user number. Its success callback
 * fills both amounts and stores the two web URLs (MYXCS_URL, MYTYJ_URL) that onClick later reads.
 * Clicks first check the network. The mammon row opens a web page once a URL has arrived, and the
 * native account screen otherwise. The cast row's layout is hidden while its URL is empty.
 */
package com.unicom.wopay.finance.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.internal.LinkedTreeMap;
import com.unicom.wopay.R;
import com.unicom.wopay.finance.bean.FinanceProductInfo;
import com.unicom.wopay.utils.Logger2;
import com.unicom.wopay.utils.NetworkUtils;
import com.unicom.wopay.utils.bean.JSONModel;
import com.unicom.wopay.utils.net.JsonHttpClient;
import com.unicom.wopay.utils.net.JsonResponseInterface;
import com.unicom.wopay.utils.net.RequestUrlBuild;

import java.util.HashMap;
import java.util.Map;

public class FoundationMyFinanceNewActivity extends BaseExActivity {
	/**
	 * The tag is taken from FinanceProductDetailActivity, so this screen logs under that class's
	 * name.
	 */
	private static final String TAG = FinanceProductDetailActivity.class
			.getSimpleName();
	TextView fundDetailText, financeDetailText, mammonDetailText,fundMinshengDetailText, 
			myMoneyText, oldMoneyText;
	private TextView castText;
	View castLayout;
	FinanceProductInfo productInfo = null;
	boolean initialLoad = true;
	private String userNo = "";

	/**
	 * Both start empty and change only when a JJCS09 response succeeds; a missing key makes them
	 * null, which TextUtils.isEmpty treats as empty.
	 */
	String mammonUrl = "";
	String castUrl = "";

	@Override
	public void onClick(View v) {
		super.onClick(v);

		// Without a connection, every click only shows a toast, before any row ID is checked.
		if (!NetworkUtils.isNetworkAvailable(FoundationMyFinanceNewActivity.this)) {
			showToast(this
					.getString(R.string.wopay_comm_network_not_connected));
			return;
		}
		Intent intent = null;
		if (v.getId() == R.id.wopay_myfinance_fund_detail) {// 基金
			intent = new Intent(FoundationMyFinanceNewActivity.this,
					FoundationMyFinanceItemActivity.class);
			// The item screen gets the type as a String: "2" here, "1" for the finance row and "3"
			// for the fundminsheng row.
			intent.putExtra("myFinanceType", "2");
			this.startActivity(intent);
		} else if (v.getId() == R.id.wopay_myfinance_finance_detail) {// 金融产品
			intent = new Intent(FoundationMyFinanceNewActivity.this,
					FoundationMyFinanceItemActivity.class);
			intent.putExtra("myFinanceType", "1");
			this.startActivity(intent);
		} else if (v.getId() == R.id.wopay_myfinance_mammon_detail) {// 小财神
			// Before the first response, or when MYXCS_URL is absent, mammonUrl is empty, so the
			// native FinanceMammonAccountActivity opens instead.
			if (!TextUtils.isEmpty(mammonUrl)) {
				intent = new Intent(this, FinanceWebViewActivity.class);
				intent.putExtra("title", "小财神");
				intent.putExtra("URL", mammonUrl);
				// The web page receives the phone number, session ID and a module name in a
				// HashMap extra; the cast row builds the same map with "bonusdetail".
				HashMap map = new HashMap<String, Object>();
				map.put("phoneNo", mPrefs.getUserInfo().getPhoneNo());
				map.put("sessionId", mPrefs.getSessionID());
				map.put("modelName", "littlefund");
				intent.putExtra("data", map);
				this.goActivity(intent);
			} else {
				intent = new Intent(FoundationMyFinanceNewActivity.this,
						FinanceMammonAccountActivity.class);
				// Unlike the other rows, this type is passed as an int.
				intent.putExtra("myFinanceType", 0);
				this.startActivity(intent);
			}
		} else if (v.getId() == R.id.wopay_myfinance_fundminsheng_detail) {
			intent = new Intent(FoundationMyFinanceNewActivity.this,
					FoundationMyFinanceItemActivity.class);
			intent.putExtra("myFinanceType", "3");
			this.startActivity(intent);
		} else if (v.getId() == R.id.wopay_myfinance_cast_tv) {// 体验金
			intent = new Intent(this, FinanceWebViewActivity.class);
			intent.putExtra("title", "我的体验金");
			// castUrl is passed as it is; the response handler hides castLayout whenever the URL
			// is empty.
			intent.putExtra("URL", castUrl);
			HashMap map = new HashMap<String, Object>();
			map.put("phoneNo", mPrefs.getUserInfo().getPhoneNo());
			map.put("sessionId", mPrefs.getSessionID());
			map.put("modelName", "bonusdetail");
			intent.putExtra("data", map);
			this.startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle mySavedInstanceState) {
		setContentView(R.layout.wopay_foundation_myfinance_new);
		super.onCreate(mySavedInstanceState);
		// userNo is read once here and reused by every request made from onResume.
		userNo = UserSession.getUserNo();
		initHeader(R.string.wopay_finance_title_myfinance);
		myMoneyText = (TextView) findViewById(R.id.wopay_foundation_purchase_myMoney);
		oldMoneyText = (TextView) findViewById(R.id.wopay_foundation_purchase_oldMoney);

		fundDetailText = (TextView) findViewById(R.id.wopay_myfinance_fund_detail);
		fundDetailText.setOnClickListener(this);

		financeDetailText = (TextView) findViewById(R.id.wopay_myfinance_finance_detail);
		financeDetailText.setOnClickListener(this);

		mammonDetailText = (TextView) findViewById(R.id.wopay_myfinance_mammon_detail);
		mammonDetailText.setOnClickListener(this);
		
		fundMinshengDetailText = (TextView) findViewById(R.id.wopay_myfinance_fundminsheng_detail);
		fundMinshengDetailText.setOnClickListener(this);
		
		castText = (TextView) findViewById(R.id.wopay_myfinance_cast_tv);
		castText.setOnClickListener(this);
		
		castLayout = findViewById(R.id.wpay_myfinance_cast_rl);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger2.info(TAG, "onActivityResult begin");
		// Only an OK result with a non-empty "code" extra changes productInfo: the code is stored
		// and productIsNeedCode is set to "0".
		if (resultCode == Activity.RESULT_OK) {
			Logger2.info(TAG, "onActivityResult RESULT_OK");
			if (data != null) {
				Logger2.info(TAG, "onActivityResult has code");
				String code = data.getStringExtra("code");

				if (!TextUtils.isEmpty(code)) {
					productInfo.productInvitationCode = code;
					productInfo.productIsNeedCode = "0";
				}
			}
		}
		Logger2.info(TAG, "onActivityResult end");

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		Logger2.info(TAG, "onDestroy");
		// Closes any loading dialog that is still showing when the screen is destroyed before the
		// request's success callback ran.
		closeLoadingDialog();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		Logger2.info(TAG, "onPause");
		super.onPause();
	}

	@Override
	protected void onResume() {
		Logger2.info(TAG, "onResume");
		// The summary is fetched on every resume, so coming back from a detail or web screen
		// refreshes the amounts and URLs.
		requestMyFinance();
		super.onResume();
	}

	@Override
	public void onStart() {
		Logger2.info(TAG, "onStart");
		super.onStart();
	}

	@Override
	public void onStop() {
		Logger2.info(TAG, "onStop");
		super.onStop();
	}

	private void requestMyFinance() {
		final String url = RequestUrlBuild.getUrl_JJCS09(FoundationMyFinanceNewActivity.this);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userNo", userNo);
		JsonHttpClient.JsonRequest(this, "JJCS09", url, TAG, params,
				new JsonResponseInterface(this) {
					@Override
					public void onSuccess(JSONModel mModel) {
						// appMap values are read as Strings, and a key missing from the response
						// yields null.
						LinkedTreeMap<String, String> appMap = (LinkedTreeMap<String, String>) mModel
								.getAppMap();
						String myMoneyS = appMap.get("totalAssets");
						String oldMoneyS = appMap.get("totalProfit");
						mammonUrl = appMap.get("MYXCS_URL");
						castUrl = appMap.get("MYTYJ_URL");
						// castLayout visibility follows castUrl again on each successful response.
						if (TextUtils.isEmpty(castUrl)) {
							castLayout.setVisibility(View.GONE);
						} else {
							castLayout.setVisibility(View.VISIBLE);
						}
						// Missing or empty amounts leave the previous text in place; otherwise
						// formatAmountText formats them before display.
						if (myMoneyS != null && !myMoneyS.isEmpty()) {
							myMoneyS = AmountFormatter.formatAmountText(myMoneyS);
							myMoneyText.setText(myMoneyS);
						}
						if (oldMoneyS != null && !oldMoneyS.isEmpty()) {
							oldMoneyS = AmountFormatter.formatAmountText(oldMoneyS);
							oldMoneyText.setText(oldMoneyS);
						}

						// Closed here after the amounts and URLs have been applied.
						closeLoadingDialog();
					}

					@Override
					public void onError(VolleyError mVolleyError) {

					}
				});
	}
}
