/*
 * Lists the banks supported for adding a card. They are fetched as JSON with a business code
 * chosen from MyApplication.addCardCaller. onCreate builds the views, sets up a two-page pager
 * that starts empty, sizes the tab indicator, and calls requestSupportedBanks; onRefresh sends the
 * same request. A successful reply goes to splitBankList, which sorts entries into debit ("D") and
 * other lists and posts message 1 to the handler. Depending on the caller, the handler shows only
 * the debit list in the single-list layout or rebuilds the pager with debit and credit pages.
 */
package com.unicom.wopay.me.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.unicom.wopay.R;
import com.unicom.wopay.finance.ui.BaseExActivity;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.me.adapter.ViewPagerAdapter;
import com.unicom.wopay.me.adapter.BankCardItem2;
import com.unicom.wopay.me.adapter.BankTypeAdapter;
import com.unicom.wopay.me.util.BankLogoLoader;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.bean.JSONModel;
import com.unicom.wopay.utils.listener.DataResponceListener;
import com.unicom.wopay.utils.net.NetWorkManager;
import com.unicom.wopay.utils.net.RequestUrlBuild;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeeBankSupportListActivity extends BaseExActivity implements
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

	private static final String TAG = SeeBankSupportListActivity.class
			.getSimpleName();

	private ViewPagerAdapter pagerAdapter;
	/**
	 * Display width in pixels, set in initTabLine; the indicator line is half of it wide and moves
	 * by half of it per page.
	 */
	private int screenWidth;
	private TextView firstTab, secondTab;
	private ImageView tabLineImage;
	private ViewPager viewPager;
	/**
	 * Last selected page, updated in onPageSelected; onPageScrolled uses it to tell which way a
	 * swipe is going.
	 */
	private int currentPage;
	private ListView debitListView, creditListView, supportBankList;
	/**
	 * Two views once setupViewPager has run: index 0 is debit and index 1 is credit, matching the
	 * tab clicks that select items 0 and 1.
	 */
	private List<View> pageViews = new ArrayList<View>();
	private BankTypeAdapter debitAdapter, creditAdapter;
	/**
	 * splitBankList assigns new lists here rather than clearing these, so the adapters are built
	 * again afterwards from the new lists.
	 */
	ArrayList<BankCardItem2> debitBanks = new ArrayList<BankCardItem2>();
	ArrayList<BankCardItem2> creditBanks = new ArrayList<BankCardItem2>();
	private LinearLayout twoTypeLayout, oneTypeLayout;

	private void initViews() {
		firstTab = (TextView) findViewById(R.id.id_chat_tv);
		secondTab = (TextView) findViewById(R.id.id_friend_tv);
		tabLineImage = (ImageView) findViewById(R.id.id_tab_line_iv);
		viewPager = (ViewPager) findViewById(R.id.id_page_vp);
		firstTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
			}
		});

		secondTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}
		});
		// 布局
		twoTypeLayout = (LinearLayout) findViewById(R.id.Layout_two_type);
		oneTypeLayout = (LinearLayout) findViewById(R.id.Layout_one_type);
		// 一种卡的列表
		supportBankList = (ListView) findViewById(R.id.support_bank_list_one);
	}

	/**
	 * 分类
	 */
	private void splitBankList(List<Map<String, String>> bankCardList) {
		// New lists on each call so a refresh does not append to the previous result.
		debitBanks = new ArrayList<BankCardItem2>();
		creditBanks = new ArrayList<BankCardItem2>();
		for (int i = 0; i < bankCardList.size(); i++) {
			Map<String, String> map = bankCardList.get(i);
			BankCardItem2 item = new BankCardItem2();
			item.setBankTypeCode(map.get("BankTypeCode"));
			item.setDcType(map.get("DC"));
			item.setBankTypeName(map.get("bankTypeName"));
			// The logo is looked up here by the bank type name.
			item.setBankLogo(BankLogoLoader.getBankLogo(
					getResources(), item.getBankTypeName()));
			// Only "D" goes to the debit list; every other DC value lands in creditBanks.
			if (map.get("DC")
					.equals("D")) {
				debitBanks.add(item);
			} else {
				creditBanks.add(item);
			}
		}
		// Message 1 hands over to the handler, which does the layout switch and the list binding.
		handler.sendEmptyMessage(1);
	}
	/**
	 * Created with the activity on the main thread, so its default looper is the main one and
	 * handleMessage may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				closeLoadingDialog();
				// MyApplication.addCardCaller holds a caller class name. For recharge, withdraw and the
				// two finance pages, only the debit list is shown, in the single-list layout.
				// Every other caller gets the two-tab pager.
				if (MyApplication.addCardCaller
						.equals("com.unicom.wopay.recharge.ui.RechargeAccountActivity")
						|| MyApplication.addCardCaller
								.equals("com.unicom.wopay.withdraw.ui.WithdrawNewActivity")
						|| MyApplication.addCardCaller
								.equals("com.unicom.wopay.finance.ui.FinanceWebViewActivity")
						|| MyApplication.addCardCaller
								.equals("com.unicom.wopay.finance.ui.FoundationMainH5Activity")) {
					oneTypeLayout.setVisibility(View.VISIBLE);
					twoTypeLayout.setVisibility(View.GONE);
					showOneTypeList();
				} else {
					// 两种卡的
					twoTypeLayout.setVisibility(View.VISIBLE);
					oneTypeLayout.setVisibility(View.GONE);
					setupViewPager();
				}
				break;
			}
		}

	};

	private void setupViewPager() {
		// Clearing first keeps exactly two pages when this runs again after the data arrives;
		// onCreate calls it once with empty lists.
		pageViews.clear();
		pageViews.add(createDebitPage());
		pageViews.add(createCreditPage());
		pagerAdapter = new ViewPagerAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				resetTabColors();
				switch (position) {
				case 0:
					firstTab.setTextColor(getResources().getColor(
							R.color._F55120));
					firstTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					break;
				case 1:
					secondTab.setTextColor(getResources().getColor(
							R.color._F55120));
					secondTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					break;
				}
				currentPage = position;
			}

			@Override
			public void onPageScrollStateChanged(int position) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabLineImage
						.getLayoutParams();
				Log.e("offset:", positionOffset + "");
				// Example with screenWidth 1080, so half is 540. From page 0 with position 0 and
				// offset 0.5: 0.5*540 + 0 = 270. From page 1 swiping back, position is 0 and the
				// offset falls from 1 to 0; at 0.5: -(0.5)*540 + 540 = 270. Any other combination
				// leaves the margin as it was.
				if ((SeeBankSupportListActivity.this.currentPage == 0)
						&& (position == 0)) {
					params.leftMargin = ((int) (positionOffset
							* ((screenWidth * 1.0) / 2) + SeeBankSupportListActivity.this.currentPage
							* (screenWidth / 2)));
				} else {
					if ((SeeBankSupportListActivity.this.currentPage == 1)
							&& (position == 0)) {
						params.leftMargin = ((int) (-(1 - positionOffset)
								* ((screenWidth * 1.0) / 2) + SeeBankSupportListActivity.this.currentPage
								* (screenWidth / 2)));
					}
				}
				tabLineImage.setLayoutParams(params);
			}
		});
	}

	/**
	 * Both pages inflate the same layout; separate inflations give each page its own ListView.
	 */
	private View createDebitPage() {
		View view = getLayoutInflater().inflate(R.layout.see_bank_support,
				null);
		debitListView = ((ListView) view.findViewById(R.id.support_bank_list));
		debitAdapter = new BankTypeAdapter(this, debitBanks);
		debitListView.setAdapter(debitAdapter);
		return view;
	}

	private View createCreditPage() {
		View view = getLayoutInflater().inflate(R.layout.see_bank_support,
				null);
		creditListView = ((ListView) view.findViewById(R.id.support_bank_list));
		creditAdapter = new BankTypeAdapter(this, creditBanks);
		creditListView.setAdapter(creditAdapter);
		return view;
	}

	/**
	 * The single-list layout binds only the debit banks.
	 */
	private void showOneTypeList() {
		debitAdapter = new BankTypeAdapter(this, debitBanks);
		supportBankList.setAdapter(debitAdapter);
	}

	/**
	 * Reads the display width and makes the indicator half of it, for example 1080 gives 540 px.
	 * It needs tabLineImage, so initViews must run first.
	 */
	private void initTabLine() {
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;
		LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) tabLineImage
				.getLayoutParams();
		params.width = (screenWidth / 2);
		tabLineImage.setLayoutParams(params);
	}

	private void resetTabColors() {
		firstTab.setTextColor(getResources().getColor(R.color._333333));
		secondTab.setTextColor(getResources().getColor(R.color._333333));
		firstTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		secondTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
	}

	private void requestSupportedBanks() {

		String userNo = mPrefs.getUserNumber();

		String requestUrl = RequestUrlBuild.getUrl_PayFront(this);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userNo", userNo);
		// Callers map to codes: name-ID result gives RN, card manager list BC, recharge RC,
		// withdraw WD, either finance page FP, and "scanpay" QC. Any other caller sends no
		// businessCode. equals is called on the literal, so a null caller just falls through.
		if (("com.unicom.wopay.usermerge.ui.NameIdResultActivity"
				.equals(MyApplication.addCardCaller))) {
			map.put("businessCode", "RN");
			// 绑定银行卡
		} else if (("com.unicom.wopay.bankcardmanager.ui.BankCardManagerListActivity"
				.equals(MyApplication.addCardCaller))) {
			map.put("businessCode", "BC");
			// 账户充值
		} else if (("com.unicom.wopay.recharge.ui.RechargeAccountActivity"
				.equals(MyApplication.addCardCaller))) {
			map.put("businessCode", "RC");
			// 账户提现
		} else if (("com.unicom.wopay.withdraw.ui.WithdrawNewActivity"
				.equals(MyApplication.addCardCaller))) {
			map.put("businessCode", "WD");
			// 理财
		} else if (("com.unicom.wopay.finance.ui.FinanceWebViewActivity"
				.equals(MyApplication.addCardCaller))
				|| ("com.unicom.wopay.finance.ui.FoundationMainH5Activity"
						.equals(MyApplication.addCardCaller))) {
			map.put("businessCode", "FP");
			// 扫码支付
		} else if (("scanpay".equals(MyApplication.addCardCaller))) {
			map.put("businessCode", "QC");
		}
		// Calls the "bank.querySupportedBank" method with "json" as the format; onSuccess receives
		// a JSONModel.
		new NetWorkManager(this,
				"bank.querySupportedBank", requestUrl, map, "json",
				new DataResponceListener() {

					@Override
					public void onSuccess(Object data) {
						JSONModel model = (JSONModel) data;
						closeLoadingDialog();
						String resultCode = model.getResultCode();
						// For a code other than "0", a null or blank code gives a generic network
						// toast; otherwise the toast shows the server's reason.
						if (!("0".equals(resultCode))) {
							if (resultCode == null || resultCode.trim().equals("")) {
								Toast.makeText(SeeBankSupportListActivity.this,
										"网络异常，请稍后重试！", Toast.LENGTH_SHORT)
										.show();
							} else {
								Toast.makeText(SeeBankSupportListActivity.this,
										model.getReason(), Toast.LENGTH_SHORT)
										.show();
							}
						} else {
							List<Map<String, String>> bankCardList = model
									.getAppList();
							// A successful reply with no banks shows an error toast and leaves the
							// lists and views untouched.
							if (bankCardList == null
									|| bankCardList.size() == 0) {
								showToast(SeeBankSupportListActivity.this
										.getString(R.string.wopay_comm_server_request_error));
								return;
							}
							splitBankList(bankCardList);
						}
					}

					@Override
					public void onFailed(String errorCode) {
						// The loading dialog is closed on both the success path and the failure
						// path.
						closeLoadingDialog();
						showToast(errorCode);
					}
				});
	}

	@Override
	public void onRefresh() {
		requestSupportedBanks();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wopay_see_bank_list);
		initHeader(R.string.wopay_me_bank_support_list);
		initViews();
		// The pager gets its two empty pages right away so the tabs have content before the reply
		// arrives.
		this.setupViewPager();
		this.initTabLine();
		if (AndroidTools.isNetworkConnected(SeeBankSupportListActivity.this)) {
			showLoadingDialog();
			requestSupportedBanks();
		} else {
			showToast(SeeBankSupportListActivity.this
					.getString(R.string.wopay_comm_network_not_connected));
		}
	}

	@Override
	public void onClick(View v) {

		// Only passes the click to the base class; the two tabs use their own listeners.
		super.onClick(v);
	}
}
