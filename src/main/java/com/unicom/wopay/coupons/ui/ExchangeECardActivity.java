/*
 * Screen for exchanging account balance into an e-card. Each resume queries the balance, the
 * amount is validated on submit, and a confirmation dialog triggers the exchange request. A
 * successful exchange reply starts polling: pollRunnable, posted on handler, builds a 3-second
 * PollCountDownTimer whose finish calls queryOrderStatus, and the status listeners repost
 * pollRunnable while retryCount lasts. The helper listener classes read and write the
 * package-private fields here, so balance, orderId, orderDate, retryCount and the views are state
 * shared among them.
 */
package com.unicom.wopay.coupons.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.unicom.wopay.R;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.net.RequestUrlBuild;
import com.unicom.wopay.utils.net.RequestXmlBuild;
import com.unicom.wopay.utils.net.XMLHttpClient;
import com.unicom.wopay.utils.diy.MyEditText;

/**
 * 兑换电子券
 * 
 */
public class ExchangeECardActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = ExchangeECardActivity.class
			.getSimpleName();
	Resources resources;
	ImageView refreshIcon;
	Button submitButton;
	MyEditText moneyEdit;
	TextView balanceText;
	TextView tipText;
	TextView errorText;
	private WebView tipWebView;
	private TextView myECardLink;
	String orderId;
	String orderDate;
	String exchangeAmount;
	String balance;
	
	/**
	 * Number of extra status polls left. Each retry by OrderStatusResponseListener or
	 * OrderStatusErrorListener takes one, so after the first poll at most ten more follow, each
	 * about 3 s apart.
	 */
	int retryCount = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.wopay_coupon_exchange_ecard);
		super.onCreate(savedInstanceState);
		// initViews must run before loadTipPage, which loads into tipWebView. The handler is
		// created before any reply can post pollRunnable to it.
		initViews();
		loadTipPage();
		handler = new Handler();
		registerTextReceiver();
	}

	Handler handler;

	/**
	 * 加载提示页面
	 */
	private void loadTipPage() {

		RequestUrlBuild.getUrl_ECard(this);
		String url = RequestUrlBuild.getUrl_ECard(this);
		tipWebView.loadUrl(url);
	}

	private void initViews() {
		initTitleBar(R.string.wopay_coupon_exchange_title);
		resources = getResources();
		balanceText = (TextView) findViewById(R.id.wopay_coupon_exchange_balanceTv);
		errorText = (TextView) findViewById(R.id.wopay_coupon_exchange_erroTv);
		errorText.setVisibility(View.INVISIBLE);
		myECardLink = (TextView) findViewById(R.id.wopay_coupon_my_ecard);
		myECardLink.setOnClickListener(this);
		refreshIcon = (ImageView) findViewById(R.id.wopay_coupon_exchange_refeshIv);
		moneyEdit = (MyEditText) findViewById(R.id.wopay_coupon_exchange_moneyEdt);
		moneyEdit.setBackgroudLine(true, "#EDEDED");
		submitButton = (Button) findViewById(R.id.wopay_coupon_exchange_submitBtn);
		tipText = (TextView) findViewById(R.id.wopay_coupon_exchange_tipTv);
		// The tip starts with an amount of "0"; TextChangeReceiver rewrites it as the user types.
		tipText.setText(String.format(
				resources.getString(R.string.wopay_coupon_exchange_tip), "0"));
		tipWebView = (WebView) findViewById(R.id.wopay_coupon_tip_show_wv);

		refreshIcon.setOnClickListener(this);
		submitButton.setOnClickListener(this);

	}

	private void registerTextReceiver() {

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.unicom.wopay.utils.broadcast.textChange");
		// The receiver registered here is unregistered in onDestroy; the two calls must stay
		// paired.
		registerReceiver(balanceReceiver, filter);
	}

	private BroadcastReceiver balanceReceiver = new TextChangeReceiver(this);

	@Override
	protected void onDestroy() {

		unregisterReceiver(balanceReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Querying in onResume refreshes the balance each time the screen comes back to the front,
		// such as on return from the e-card list.
		queryBalance();
	}

	/**
	 * 提交兑换
	 */
	private void submitExchange() {

		String money = moneyEdit.getText().toString();
		// Checks run in order. An empty field or a lone "." comes first, since Float.parseFloat
		// would throw on them; then the 1 yuan minimum; then the balance limit. With balance "50",
		// input "0.5" gets the minimum message and "50.5" gets the over-balance message.
		if (TextUtils.isEmpty(money) || ".".equals(money)) {
			errorText.setVisibility(View.VISIBLE);
			errorText.setText("您提交的金额为空");
		} else {
			if (Float.parseFloat(money) < 1.0f) {
				errorText.setVisibility(View.VISIBLE);
				errorText.setText("最少兑换1元哦");
			} else {
				// balance must already be set by BalanceResponseListener. It is compared
				// untruncated, so a balance of "99.9" allows 99.5.
				if (Float.parseFloat(money) > Float.parseFloat(balance)) {
					errorText.setVisibility(View.VISIBLE);
					errorText.setText("超出可兑换余额啦");
				} else {
					showWopayDialog(
							"",
							String.format(
									resources
											.getString(R.string.wopay_coupon_exchange_dialog_msg),
									money),
							resources
									.getString(R.string.wopay_comm_confirm_exchange),
							new ConfirmExchangeListener(this),
							resources
									.getString(R.string.wopay_comm_cancel),
							new CancelExchangeListener(this)
							);
				}
			}
		}

	}

	/**
	 * 兑换请求
	 */
	final void requestExchange() {
		// The loading dialog opened here stays up through polling until a listener closes it.
		showLoadingDialog();
		String userId = mPrefs.getUserInfo().getUserId();// 参数获取
		String mobileNo = mPrefs.getUserInfo().getMobileNo();
		String token = mPrefs.getUserInfo().getToken();
		// The serial number is the mobile number plus the millisecond clock without its first five
		// digits; a 13-digit clock value leaves eight digits.
		String serialNo = mobileNo + String.valueOf(System.currentTimeMillis()).substring(5);
		String exchangeXml = RequestXmlBuild.getXML_DZJ11(this, userId, mobileNo,
				serialNo, moneyEdit.getText().toString(), token, "JD", "");
		// 取得消息的URL
		String jdExchangeUrl = RequestUrlBuild.getUrl_DZJ11(this);
		// 执行请求
		XMLHttpClient jdExchangeRequest = new XMLHttpClient(this,
				Request.Method.POST, jdExchangeUrl, exchangeXml,
				new ExchangeResponseListener(this), new ExchangeErrorListener(this));
		MyApplication.getInstance().addToRequestQueue(jdExchangeRequest, TAG);
	}

	/**
	 * 查询订单状态
	 */
	final void queryOrderStatus() {
	
		// 获取参数
		String userId = mPrefs.getUserInfo().getUserId();
		String mobileNo = mPrefs.getUserInfo().getMobileNo();
		String url = RequestUrlBuild.getUrl_DZJ12(this);
		// orderId and orderDate come from ExchangeResponseListener, so this runs only after a
		// successful exchange reply. orderDate needs at least eight characters for the substring.
		String requestXml = RequestXmlBuild.getXML_DZJ12(this, userId, mobileNo,
				orderId, orderDate.substring(0, 8), "");
		XMLHttpClient resquest = new XMLHttpClient(this, Request.Method.POST, url,
				requestXml, new OrderStatusResponseListener(this), new OrderStatusErrorListener(this));
		MyApplication.getInstance().addToRequestQueue(resquest,
					TAG);

	}

	/**
	 * Each run of this runnable starts a new 3-second timer that ends in queryOrderStatus.
	 */
	Runnable pollRunnable = new PollRunnable(this);

	CountDownTimer pollTimer = null;

	/**
	 * 查询用户余额
	 */
	private void queryBalance() {

		// Without a network, only a toast is shown and the refresh icon is left as it is.
		if (!AndroidTools.isNetworkConnected(this)) {
			showToast(getString(R.string.wopay_comm_network_not_connected));
		} else {
			String userId = mPrefs.getUserInfo().getUserId();// 参数获取
			String mobileNo = mPrefs.getUserInfo().getMobileNo();
			String balanceXml = RequestXmlBuild.getXML_DZJ13(this, userId, mobileNo,
					"JD", "", mPrefs.getUserInfo().getToken());
			// 取得消息的URL
			String jdBalanceUrl = RequestUrlBuild.getUrl_DZJ13(this);
			// 执行请求
			XMLHttpClient jdBalanceRequest = new XMLHttpClient(this,
					Request.Method.POST, jdBalanceUrl, balanceXml,
					new BalanceResponseListener(this), new BalanceErrorListener(this));
			MyApplication.getInstance().addToRequestQueue(jdBalanceRequest, TAG);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.wopay_coupon_exchange_refeshIv) {

			queryBalance();
		} else if (v.getId() == R.id.wopay_coupon_exchange_submitBtn) {
			submitExchange();
		} else if (v.getId() == R.id.wopay_coupon_my_ecard) {
			Intent intent = new Intent(this, CouponECardActivity.class);
			startActivity(intent);
		}
		super.onClick(v);
	}

}
