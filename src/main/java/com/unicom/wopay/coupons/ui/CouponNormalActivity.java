/*
 * Shows the user's coupon balance above a paged coupon list that supports pull-to-refresh and
 * automatic load-more. Each refresh or load-more first posts a balance request. On success, that
 * request updates the balance text and which of the list, empty and exchange areas are visible,
 * stores exchangeStatus, and then usually posts a page request for pageNo. The page handler clears
 * the list on page 1, appends a bean for each coupon row, stores totalPages, and redraws through
 * updateList. pageNo, totalPages, exchangeStatus and coupons are shared by these callbacks, and
 * onResume also fetches a promotion whose fields feed the bonus image's click.
 */
package com.unicom.wopay.coupons.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.unicom.wopay.R;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.coupons.adapter.CouponListAdapter;
import com.unicom.wopay.coupons.bean.CouponBean;
import com.unicom.wopay.finance.ui.FinanceWebViewActivity;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.Tools;
import com.unicom.wopay.utils.bean.JSONModel;
import com.unicom.wopay.utils.diy.ylistview.YListView;
import com.unicom.wopay.utils.net.HttpState;
import com.unicom.wopay.utils.net.JsonHttpClient;
import com.unicom.wopay.utils.net.JsonResponseInterface;
import com.unicom.wopay.utils.net.RequestUrlBuild;
import com.unicom.wopay.utils.net.RequestXmlBuild;
import com.unicom.wopay.utils.net.ResponceXmlAnalyze;
import com.unicom.wopay.utils.net.ResponceXmlBean;
import com.unicom.wopay.utils.net.XMLHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 普通电子券
 */
public class CouponNormalActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		CouponMenuPopup.MenuActionListener, YListView.OnLoadMoreListener, YListView.OnRefreshListener {

	private final static String TAG = CouponNormalActivity.class.getSimpleName();
	private YListView couponList;
	private CouponListAdapter adapter;
	private TextView balanceTv;
	private ImageView logoIv;
	private Resources resources;
	private View exchangeArea;
	private ArrayList<CouponBean> coupons;

	private View bgView;

	/**
	 * Filled from page responses and compared with pageNo after a load-more to decide whether
	 * another page request is sent.
	 */
	private int totalPages;
	private int pageSize = 20;
	/**
	 * Page to request next, starting at 1. Refresh resets it to 1, load-more increments it before
	 * the request, and a failed page above 1 moves it back.
	 */
	private int pageNo = 1;
	/**
	 * Taken from the balance response and copied into every bean; the value 3 makes logo and
	 * list-item taps do nothing.
	 */
	private int exchangeStatus;
	private Button menuBtn = null;
	private CouponMenuPopup menuPopup = null;
	private View emptyView;
	private ImageView bonusIv = null;
	/**
	 * These three values come from the first promotion row and are sent to the web view when the
	 * bonus image is tapped; they stay null until such a row arrives.
	 */
	private String amount;
	private String redPacketNo;
	private String hdUrl;

	/**
	 * Binds the views, registers this activity for clicks, item taps, load-more and refresh, and
	 * starts a pull refresh with a 500 ms argument.
	 */
	private void initViews() {
		resources = this.getResources();
		((TextView) findViewById(R.id.wopay_coupon_normal_title)).setText(getResources().getString(R.string.wopay_money_main_btn_coupon));
		Button backBtn = (Button) findViewById(R.id.wopay_coupon_normal_backBtn);
		exchangeArea = findViewById(R.id.wopay_coupon_normal_exchange_area);
		logoIv = (ImageView) findViewById(R.id.wopay_coupon_normal_logo);
		balanceTv = (TextView) findViewById(R.id.wopay_coupon_normal_balance);
		bgView = findViewById(R.id.wopay_coupon_normal_bg);
		menuBtn = (Button) findViewById(R.id.wopay_coupon_normal_menuBtn);
		emptyView = findViewById(R.id.wopay_coupon_normal_bg);
		bonusIv = (ImageView) findViewById(R.id.wopay_coupon_bouns_iv);
		couponList = (YListView) findViewById(R.id.wopay_coupon_normal_couponlist);
		coupons = new ArrayList<CouponBean>();

		// Empty tips leave the list silent; a zero balance is shown through emptyView instead.
		couponList.setNoDataTips("");
		couponList.setNoMoreDataTips("");
		couponList.setAutoLoadMore(true);
		adapter = new CouponListAdapter(this);
		// The adapter is given the same list instance that the page handler fills, so updateList
		// only needs to notify it.
		adapter.setList(coupons);
		couponList.setAdapter(adapter);
		backBtn.setOnClickListener(this);
		logoIv.setOnClickListener(this);
		menuBtn.setOnClickListener(this);
		bgView.setOnClickListener(this);
		bonusIv.setOnClickListener(this);
		couponList.setOnItemClickListener(this);
		couponList.setOnLoadListener(this);
		couponList.setOnRefreshListener(this);
		couponList.doPullRefreshing(true, 500L);
	}

	/**
	 * isLoadMore decides what follows a successful balance: true advances pageNo and loads the
	 * next page if one remains, false restarts at page 1.
	 */
	private void loadBalanceInfo(final boolean isLoadMore) {
		// The dialog is closed in the balance response, the balance error listener or the page
		// request's error listener.
		showLoadingDialog();
		// Offline, the dialog just opened is closed again and no request is sent.
		if (!AndroidTools.isNetworkConnected(this)) {
			closeLoadingDialog();
			showToast(getString(R.string.wopay_comm_network_not_connected));
			return;
		}
		final String phoneNO = mPrefs.getUserInfo().getPhoneNo();
		final String userNO = mPrefs.getUserInfo().getUserNo();
		String reqUrl = RequestUrlBuild.getUrl_DZJ15(this);
		String reqXml = RequestXmlBuild.getXML_DZJ15(this, phoneNO, userNO, "JD");
		XMLHttpClient request = new XMLHttpClient(this, Request.Method.POST, reqUrl, reqXml, new Response.Listener<XmlPullParser>() {
			@SuppressLint("NewApi")
			@Override
			public void onResponse(XmlPullParser response) {
				closeLoadingDialog();
				parseResponse(response);
			}

			@SuppressLint("NewApi")
			private void parseResponse(XmlPullParser response) {
				String respCode = null;
				String reason = null;
				String balance = null;
				String expire = null;
				ResponceXmlBean responce = null;
				responce = ResponceXmlAnalyze.analyzeXml(response);
				// An unparsable reply ends the list's loading state and leaves pageNo unchanged.
				if (responce == null) {
					showToast(getString(R.string.wopay_comm_server_not_responding));
					couponList.complete();
					return;
				}
				respCode = responce.getResultcode();
				if (respCode.equals("0")) {
					// An empty balance field is treated as "0", so the zero check below hides the
					// list.
					if (TextUtils.isEmpty(responce.getResults().get(0).get("201108"))) {
						balance = "0";
					} else {
						balance = responce.getResults().get(0).get("201108");
					}
					expire = responce.getResults().get(0).get("201109");

					balanceTv.setText(Html.fromHtml("<font>" + resources.getString(R.string.wopay_coupon_balance)
							+ "</font><font color='#f65121'>￥" + Tools.toTwoPointNum(balance) + "</font>"));

					logoIv.setImageResource(R.drawable.wopay_coupon_normal_exchange);

					// Only these three exact strings count as zero; for example "0.000" would
					// still show the list and exchange area.
					if (balance.equals("0") || balance.equals("0.0") || balance.equals("0.00")) {
						couponList.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
						exchangeArea.setVisibility(View.GONE);
					} else {
						couponList.setVisibility(View.VISIBLE);
						logoIv.setImageResource(R.drawable.wopay_coupon_normal_exchange);
						emptyView.setVisibility(View.GONE);
						exchangeArea.setVisibility(View.VISIBLE);
					}
					// parseInt throws if this field is missing or not numeric.
					exchangeStatus = Integer.parseInt(responce.getResults().get(0).get("201105"));
					// For status 3 the balance text is replaced by a lock notice and the logo is
					// greyed.
					if (responce.getResults().get(0).get("201105").equals("3")) {
						exchangeStatus = 3;
						balanceTv.setText(Html.fromHtml("<font color = '#999999'> 电子券已锁定，请联系客服" + "</font><font color ='#036bd6'>10188</font>"));
						logoIv.setImageResource(R.drawable.wopay_coupon_normal_exchange_gray);
					}
					// Example: totalPages 3 and pageNo 3 gives pageNo 4 > 3, so no request is sent
					// and updateList just ends the load-more. A totalPages of -1 always requests
					// the page.
					if (isLoadMore) {
						pageNo++;
						if (totalPages == -1 || pageNo <= totalPages) {
							MyLog.e("dzj", "total page === " + totalPages + ",pageNo===" + pageNo);
							loadCouponPage();
						} else {
							updateList();
						}
					} else {
						// Restarting at page 1 makes the page handler clear the old rows before
						// adding new ones.
						pageNo = 1;
						loadCouponPage();
					}
				} else {
					reason = getString(R.string.wopay_comm_server_request_error);
					if (!TextUtils.isEmpty(responce.getReason())) {
						reason = responce.getReason();
					}
					// A non-zero result code only ends the list's loading state; no page request
					// follows.
					couponList.complete();
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// The error's class name is looked up in HttpState's message map, with a generic
				// message as fallback.
				String errorKey = error.getClass().getSimpleName();
				String errorMsg = HttpState.getHttpStateMap().get(errorKey);
				// On a balance error, the dialog is closed, the error is shown and the list's
				// loading state is completed. No page request follows.
				closeLoadingDialog();
				if (TextUtils.isEmpty(errorMsg)) {
					errorMsg = getString(R.string.wopay_comm_server_request_error);
				}
				showToast(errorMsg);
				couponList.complete();
			}
		});
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}

	/**
	 * Runs after every page outcome, so the list leaves its refreshing or loading state whether or
	 * not rows were added.
	 */
	private void updateList() {
		adapter.setList(coupons);
		adapter.notifyDataSetChanged();
		couponList.onComplete();
	}

	/**
	 * Requests the page numbered by the current pageNo, so callers must set pageNo before calling.
	 */
	private void loadCouponPage() {
		final String phoneNO = mPrefs.getUserInfo().getPhoneNo();
		final String userNO = mPrefs.getUserInfo().getUserNo();
		final String reqUrl = RequestUrlBuild.getUrl_DZJ03(this);
		final String reqXml = RequestXmlBuild.getXML_DZJ03(this, phoneNO, "", "", "", pageNo, pageSize, userNO);
		XMLHttpClient request = new XMLHttpClient(this, Request.Method.POST, reqUrl, reqXml, new Response.Listener<XmlPullParser>() {

			@Override
			public void onResponse(XmlPullParser response) {
				parseResponse(response);

			}

			private void parseResponse(XmlPullParser response) {
				String respCode = null;
				String reason = null;
				CouponBean couponBean = null;
				if (coupons == null) {
					coupons = new ArrayList<CouponBean>();
				}
				// 解析报文
				ResponceXmlBean responce = null;
				responce = ResponceXmlAnalyze.analyzeXml(response);
				if (responce == null) {
					// With no parsed reply, the rows already held are redrawn and pageNo is kept.
					showToast("服务器无响应.");
					updateList();
					return;
				}
				respCode = responce.getResultcode();
				if (!TextUtils.isEmpty(respCode) && respCode.equals("0")) {
					if (responce.getResults() != null) {
						// The list is emptied only when page 1 arrives, so later pages are
						// appended to the rows already shown.
						if (pageNo == 1) {
							coupons.clear();
						}
						// One row may carry paging data, coupon data, both or neither. A non-empty
						// 301101 sets totalPages from 301103 (Integer.valueOf throws if it is not
						// numeric), a non-empty 201101 adds a bean, and any other row is skipped.
						for (HashMap<String, String> hashMap : responce.getResults()) {
							if (!TextUtils.isEmpty(hashMap.get("301101"))) {
								MyLog.e("dzj", "301101===" + hashMap.get("301101"));
								totalPages = Integer.valueOf(hashMap.get("301103"));
							}
							if (!TextUtils.isEmpty(hashMap.get("201101"))) {
								couponBean = new CouponBean();
								couponBean.setField201101(hashMap.get("201101"));
								couponBean.setField201102(hashMap.get("201102"));
								couponBean.setField201103(hashMap.get("201103"));
								couponBean.setField201104(hashMap.get("201104"));
								couponBean.setField201105(hashMap.get("201105"));
								couponBean.setField201106(hashMap.get("201106"));
								couponBean.setField201107(hashMap.get("201107"));
								// Each bean takes the exchangeStatus set by the balance reply that
								// came just before this page.
								couponBean.setExchangeStatus(exchangeStatus);
								coupons.add(couponBean);
							}
						}
						// On success the adapter is refreshed only when results is non-null. An
						// error result code redraws the list with the coupons it already holds.
						updateList();
					}
				} else {
					reason = getString(R.string.wopay_comm_server_request_error);
					if (!TextUtils.isEmpty(responce.getReason())) {
						reason = responce.getReason();
					}
					showToast(reason);
					// Moving back lets the next load-more ask for the same page again; page 1 is
					// never moved below 1.
					if (pageNo > 1) {
						pageNo--;
					}
					updateList();
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				closeLoadingDialog();
				String errorKey = error.getClass().getSimpleName();
				String errorMsg = HttpState.getHttpStateMap().get(errorKey);
				// Network and generic errors get a fixed message in place of the map lookup.
				if ("NetworkError".equals(errorKey) || "GenericError".equals(errorKey)) {
					errorMsg = getString(R.string.wopay_comm_network_not_power_pull);
				}
				showToast(errorMsg);
				if (pageNo > 1) {
					pageNo--;
				}
				updateList();
			}
		});
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}

	/**
	 * The popup is built once and reused. Each show sets a dismiss listener that does nothing.
	 */
	private void showMenu() {
		if (menuPopup == null) {
			menuPopup = new CouponMenuPopup(this);
			menuPopup.setMenuActionListener(this);
		}
		menuPopup.showAtLocation((View) findViewById(R.id.wopay_main_layout_coupon), Gravity.BOTTOM, 0, 0);
		menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}

	/**
	 * Asks for the "hd_tyj" promotion. With at least one row, the first row's values are stored
	 * and the bonus image is shown; an empty list hides it, and an error leaves it as it was.
	 */
	private void loadPromotion() {
		String url = RequestUrlBuild.getUrl_COMMEN07(this);
		HashMap<String, Object> mData = new HashMap<String, Object>();
		mData.put("userNo", mPrefs.getUserInfo().getUserNo());
		mData.put("phoneNo", mPrefs.getUserInfo().getPhoneNo());
		mData.put("hdType", "hd_tyj"); // hd_tyj
		JsonHttpClient.JsonRequest(this, "COMMEN07", url, TAG, mData, new JsonResponseInterface(this) {
			@Override
			public void onSuccess(JSONModel response) {
				if (response.getAppList().size() != 0) {
					Map<String, String> bean = response.getAppList().get(0);
					amount = bean.get("ammount");
					redPacketNo = bean.get("redPacketNO");
					hdUrl = bean.get("hdUrl");
					bonusIv.setVisibility(View.VISIBLE);
				} else {
					bonusIv.setVisibility(View.GONE);

				}

			}

			@Override
			public void onError(VolleyError error) {

			}
		});
	}

	@Override
	public void onMenuItemSelected(String action) {
		menuPopup.dismiss();
		if ("record".equals(action)) {
			if (!AndroidTools.isNetworkConnected(this)) {
				showToast(getString(R.string.wopay_comm_network_not_connected));
				return;
			}
			goActivity(TransrecodActivity.class);
		} else if ("help".equals(action)) {
			Intent it = new Intent(this, FinanceWebViewActivity.class);
			it.putExtra("title", getResources().getString(R.string.wopay_coupon_barcode_activity_detail));
			it.putExtra("URL", RequestUrlBuild.getUrl_ECard_rule(this));
			startActivity(it);
		} else if ("cancel".equals(action)) {
			menuPopup.dismiss();
		} else if ("card".equals(action)) {
			goActivity(CouponECardActivity.class);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.wopay_coupon_normal_backBtn) {
			finish();

		} else if (v.getId() == R.id.wopay_coupon_normal_logo) {

			if (!AndroidTools.isNetworkConnected(this)) {
				showToast(getString(R.string.wopay_comm_network_not_connected));
				return;
			}
			// With status 3 the tap is ignored, even when online.
			if (exchangeStatus != 3) {
				Intent it = new Intent(this, CouponExchangeListActivty.class);
				startActivity(it);

			}

		} else if (v.getId() == R.id.wopay_coupon_normal_bg) {
			// Tapping the empty background reloads the balance from page 1; offline, it only
			// redraws the list.
			if (!AndroidTools.isNetworkConnected(this)) {
				showToast(getString(R.string.wopay_comm_network_not_connected));
				updateList();
			} else {
				loadBalanceInfo(false);
			}
		} else if (v.getId() == R.id.wopay_coupon_normal_menuBtn) {
			showMenu();
		} else if (v.getId() == R.id.wopay_coupon_bouns_iv) {
			// 促销活动
			Intent it = new Intent(this, FinanceWebViewActivity.class);
			it.putExtra("title", "领取体验金");
			it.putExtra("URL", hdUrl);
			// The extras go as a HashMap under "data"; redPacketNO, ammount and the URL may be
			// null if no promotion row has arrived.
			HashMap<String, String> loadArgs = new HashMap<String, String>();
			loadArgs.put("phoneNo", mPrefs.getUserInfo().getPhoneNo());
			loadArgs.put("userNo", mPrefs.getUserInfo().getUserNo());
			loadArgs.put("sessionId", mPrefs.getSessionID());
			loadArgs.put("redPacketNO", redPacketNo);
			loadArgs.put("ammount", amount);
			it.putExtra("data", loadArgs);
			goActivity(it);

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wopay_coupon_normal);
		initViews();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (!AndroidTools.isNetworkConnected(this)) {
			showToast(getString(R.string.wopay_comm_network_not_connected));
		} else {
			if (exchangeStatus != 3) {
				MyLog.e("position", "out position===" + position);
				Intent intent = new Intent(this, CouponBarCodeActivity.class);
				// Positions are shifted by one, so position 1 opens coupons.get(0).
				intent.putExtra("couponbean", coupons.get(position-1));
				startActivity(intent);
			}

		}

	}

	@Override
	public void onLoadMore() {
		loadBalanceInfo(true);
	}

	@Override
	public void onRefresh() {
		if (!AndroidTools.isNetworkConnected(this)) {
			showToast(getString(R.string.wopay_comm_network_not_connected));
			couponList.complete();
		} else {
			loadBalanceInfo(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!AndroidTools.isNetworkConnected(this)) {
			showToast(getString(R.string.wopay_comm_network_not_connected));
		} else {
			loadBalanceInfo(false);
			loadPromotion();
		}
	}

}
