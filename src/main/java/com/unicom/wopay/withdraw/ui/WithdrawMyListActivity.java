/*
 * Lists the user's bound withdrawal cards from the TX01 request and lets the user add a card or
 * unbind one. loadCards sends the request, and showCards wraps the card rows between a blank first
 * item and a blank last item before building a BankCardAdapter2. Tapping a real card stores
 * selectedIndex and opens UnbundlingBankCardButtonActivity. The unbind starts only when
 * CardReceiver gets the matching broadcast: it copies the selected card's fields into this
 * activity's fields, unbindCard sends TX03 with them, and a success reloads the list. The receiver
 * is registered in onCreate and removed in onDestroy, and MyApplication.withdrawReturnScreen names
 * this screen while it exists.
 */
package com.unicom.wopay.withdraw.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.unicom.wopay.R;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.me.ui.UnbundlingBankCardButtonActivity;
import com.unicom.wopay.me.util.BankLogoLoader;
import com.unicom.wopay.me.adapter.BankCardAdapter2;
import com.unicom.wopay.me.adapter.BankCardItem;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.ContinuationClickUtils;
import com.unicom.wopay.utils.MySharedPreferences;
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

public class WithdrawMyListActivity extends BaseActivity {

	private final static String TAG = WithdrawMyListActivity.class.getSimpleName();

	private ListView cardListView;
	
	/**
	 * Holds the displayed items, including the blank head and tail entries, so real cards sit at
	 * indices 1 to size-2. It starts empty so the card-count check in onClick works before any
	 * load.
	 */
	ArrayList<BankCardItem> cards = new ArrayList<BankCardItem>();
	private Button backButton;
	private Button joinButton;

	private MySharedPreferences sharedPreferences;
	private CardReceiver cardReceiver; // 定义解绑广播接收
	/**
	 * These six fields carry the card picked for unbinding from CardReceiver to unbindCard. They
	 * are set only just before unbindCard is called.
	 */
	private String bankName;
	private String realName;
	private String cardNumber;
	private String bankCode;
	private String bankPhone;
	private String bankType;
	private ImageView noBankImageView;
	private LinearLayout bankLinearLayout;

	/**
	 * List position of the card last tapped. The adapter is built from cards, so this is also the
	 * card's index in cards.
	 */
	private int selectedIndex;

	/**
	 * 加载银行列表
	 */
	private void loadCards() {
		// Returns at once without a network and leaves the current list as it is.
		if (!AndroidTools.isNetworkConnected(WithdrawMyListActivity.this)) {
			this.showToast(getString(R.string.wopay_comm_network_not_connected));
			return;
		}
		// The request carries the user number, the stored mobile number and the identity number
		// from the saved user info. It also passes fixed arguments as they stand.
		String userNumber = sharedPreferences.getUserNumber();
		String bankPhone = sharedPreferences.getMobile();
		String identity = sharedPreferences.getUserInfo().getIdentityNo();
		this.showLoadingDialog();

		this.showLoadingDialog();
		String TX01URl = RequestUrlBuild
				.getUrl_TX01(WithdrawMyListActivity.this);
		String PH01XML = RequestXmlBuild.getXML_TX01(
				WithdrawMyListActivity.this, userNumber, "2", bankPhone,
				identity, "7", "FfX3pl2SuPdFwBxQg6QAPA==");
		XMLHttpClient httpclient = new XMLHttpClient(
				WithdrawMyListActivity.this, Method.POST, TX01URl, PH01XML,
				new Response.Listener<XmlPullParser>() {
					@Override
					public void onResponse(XmlPullParser response) {
						handleResponse(response);
					}

					public void handleResponse(XmlPullParser response) {
						closeLoadingDialog();
						// 后台返回报文的实例类
						ResponceXmlBean bean = null;
						bean = ResponceXmlAnalyze.analyzeXml(response);
						// A null parse or a non-"0" code only shows a toast and leaves the views
						// unchanged. A "0" code with no rows swaps the card area for the no-bank
						// image.
						if (bean == null) {
							showToast(getString(R.string.wopay_comm_server_not_responding));
						} else if (!bean.getResultcode().equals("0")) {
							String strTemp = getString(R.string.wopay_comm_server_request_error);
							String str = TextUtils.isEmpty(bean.getReason()) ? strTemp
									: bean.getReason();
							showToast(str);
						} else if(bean.getResultcode().equals("0") && bean.getResults().size() == 0){
							bankLinearLayout.setVisibility(View.GONE);
							noBankImageView.setVisibility(View.VISIBLE);
							
						} else {
							bankLinearLayout.setVisibility(View.VISIBLE);
							noBankImageView.setVisibility(View.GONE);
							if (bean.getResults() != null
									&& bean.getResults().size() != 0) {
								showCards(bean.getResults());
							} else {
								cards = new ArrayList<BankCardItem>();
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						closeLoadingDialog();
						String key = error.getClass()
								.getSimpleName();
						String msg = null;
						msg = HttpState.getHttpStateMap().get(key);

						showToast(msg);
					}

				});
		MyApplication.getInstance().addToRequestQueue(httpclient, TAG);
	}

	private void showCards(List<HashMap<String, String>> cardList) {
		// A fresh list is built on each load, so old cards never linger. Adding the blank item
		// first shifts every real card down by one index.
		cards = new ArrayList<BankCardItem>();
		BankCardItem tempAdd = new BankCardItem(); // 首位添加空元素
		cards.add(tempAdd);

		for (int i = 0; i < cardList.size(); i++) {
			HashMap<String, String> map = cardList.get(i);
			if (TextUtils.isEmpty(map.get("201105"))) {
				continue; // the last TX01 row holds the withdraw limits, not a card
			}
			BankCardItem item = new BankCardItem();
			// The field codes differ from TX06: here 201103 is the bank name and 201102 is the
			// bank code, which also selects the logo and the card background.
			item.setRealName(map.get("201109"));
			item.setBankName(map.get("201103"));
			item.setCardNo(map.get("201105"));
			item.setBankCode(map.get("201102"));
			item.setLogoUrl(map.get("201107"));
			item.setReservedMobile(map.get("201101"));
			item.setProtocolNo(map.get("201110"));
			item.setBankType(map.get("201111"));
			// Every card gets the fixed type code A01.
			item.setTypeCode("A01");
			Drawable drawable = BankLogoLoader.getLogo(getResources(),
					item.getBankCode());
			// The bounds are set to the drawable's minimum width and height so it has a size when
			// the adapter draws it.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			item.setLogo(drawable);
			item.setBankBackground(BankLogoLoader.getBankBackground(getResources(),
					item.getBankCode()));

			cards.add(item);
		}
		BankCardItem temp = new BankCardItem(); // 尾部添加空元素
		cards.add(temp);

		// A new adapter is set on every load, with this screen's class name passed to it as a
		// string.
		BankCardAdapter2 adapter = new BankCardAdapter2(WithdrawMyListActivity.this, cards,
				"WithdrawMyListActivity");
		cardListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 解绑
	 */
	private void unbindCard() {
		if (!AndroidTools.isNetworkConnected(WithdrawMyListActivity.this)) {
			this.showToast(getString(R.string.wopay_comm_network_not_connected));
			return;
		}
		String userNumber = sharedPreferences.getUserNumber();
		String phone = sharedPreferences.getMobile();
		// cardNo2 is the card number with its spaces removed, so "1234 5678" becomes "12345678".
		// TX03 receives both forms.
		String cardNo2 = this.cardNumber.replace(" ", "");
		this.showLoadingDialog();

		String TX02URl = RequestUrlBuild
				.getUrl_TX03(WithdrawMyListActivity.this);
		// The TX03 body is built from the user number, the mobile number and the selected card's
		// fields copied by CardReceiver. A success calls loadCards so the list is fetched again.
		String TX02XML = RequestXmlBuild.getXML_TX03(
				WithdrawMyListActivity.this, userNumber, "3", "1", phone,
				this.realName, this.cardNumber, cardNo2, this.bankName,
				this.bankCode, this.bankPhone, this.bankType, "");
		XMLHttpClient httpclient = new XMLHttpClient(
				WithdrawMyListActivity.this, Method.POST, TX02URl, TX02XML,
				new Response.Listener<XmlPullParser>() {

					@Override
					public void onResponse(XmlPullParser response) {

						handleResponse(response);
					}

					public void handleResponse(XmlPullParser response) {
						closeLoadingDialog();
						ResponceXmlBean bean = null;
						bean = ResponceXmlAnalyze.analyzeXml(response);

						if (bean == null) {
							showToast(getString(R.string.wopay_comm_server_not_responding));
						} else if (!bean.getResultcode().equals("0")) {
							String strTemp = getString(R.string.wopay_comm_server_request_error);
							String str = TextUtils.isEmpty(bean.getReason()) ? strTemp
									: bean.getReason();
							showToast(str);
						} else {
							loadCards();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// The message comes only from looking up the error's simple class name in
						// the HttpState map. No error name gets the no-network text here.
						closeLoadingDialog();
						String key = error.getClass()
								.getSimpleName();
						String msg = null;

						msg = HttpState.getHttpStateMap().get(key);

						showToast(msg);
					}
				});
		MyApplication.getInstance().addToRequestQueue(httpclient, TAG);
	}

	@Override
	public void onClick(View v) {

		if (ContinuationClickUtils.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.wopay_withdraw_mylist_backBtn:
			finish();
			break;

		case R.id.wopay_withdraw_mylist_joinBtn:
			// cards includes the two blank padding items, so 12 entries means 10 real cards and
			// adding is refused.
			if (cards.size() >= 12) {
				// 添加失败弹框
				showToast(getString(R.string.wopay_withdraw_mylist_max10card));
				return;
			}
			// The activity's own launch intent is reused with only its target class changed, so
			// its extras reach WithdrawListActivity.
			Intent intent = getIntent();
			intent.setClass(WithdrawMyListActivity.this, WithdrawListActivity.class);
			startActivity(intent);

			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.wopay_withdraw_mylist_new);
		super.onCreate(savedInstanceState);
		sharedPreferences = new MySharedPreferences(this);
		backButton = (Button) findViewById(R.id.wopay_withdraw_mylist_backBtn);
		cardListView = (ListView) findViewById(R.id.wopay_withdraw_mylist_listView);
		joinButton = (Button) findViewById(R.id.wopay_withdraw_mylist_joinBtn);
		noBankImageView = (ImageView) findViewById(R.id.image_no_bank);
		bankLinearLayout = (LinearLayout) findViewById(R.id.linear_bank);

		backButton.setOnClickListener(this);
		joinButton.setOnClickListener(this);

		// The network check here only chooses the toast; loadCards repeats the same check itself.
		if (AndroidTools.isNetworkConnected(WithdrawMyListActivity.this)) {
			loadCards();// 加载银行卡列表
		} else {
			showToast(getString(R.string.wopay_comm_network_not_connected));
		}

		cardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Position 0 and the last position are the blank padding items, so tapping them
				// does nothing.
				if (position != 0 && position != cards.size() - 1) {
					selectedIndex = position;
					// The unbind screen learns which screen opened it from activity_flag. The
					// unbind itself runs later, when the broadcast comes back.
					startActivity(new Intent(WithdrawMyListActivity.this, UnbundlingBankCardButtonActivity.class)
							.putExtra("activity_flag", "WithdrawMyListActivity"));
				}
			}
		});

		cardReceiver = new CardReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.unicom.wopay.withdraw.ui.withdrawmylistactivity.broadcast");
		intentFilter
				.addAction("com.unicom.wopay.withdraw.ui.withdrawmylistactivity.broadcast.refresh");
		// From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so only broadcasts
		// from this app reach it. Older versions use the two-argument overload.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(cardReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(cardReceiver, intentFilter);
		}
		// Set here and cleared in onDestroy, so this value names this screen only while the
		// activity exists.
		MyApplication.withdrawReturnScreen = WithdrawMyListActivity.class.getSimpleName();
	}

	class CardReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.unicom.wopay.withdraw.ui.withdrawmylistactivity.broadcast")) {
				// Reads the card at selectedIndex, the last tapped row. The data extra is only
				// printed.
				BankCardItem item = cards.get(selectedIndex);
				String userName = intent.getStringExtra("data");
				System.out.println(userName);
				bankName = item.getBankName();
				realName = item.getRealName();
				cardNumber = item.getCardNo();
				bankCode = item.getBankCode();
				bankPhone = item.getReservedMobile();
				bankType = item.getBankType();
				unbindCard();
			} else if (intent
					.getAction()
					.equals("com.unicom.wopay.withdraw.ui.withdrawmylistactivity.broadcast.refresh")) {
				// The refresh action only reloads the list from the server.
				loadCards();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate; without it the receiver would outlive the
		// activity.
		unregisterReceiver(cardReceiver);
		MyApplication.withdrawReturnScreen = "";
		super.onDestroy();
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
