/*
 * Shows the user's transaction history for one product in a paged, pull-to-refresh list whose rows
 * expand on tap. The product passed in the intent picks one of three endpoints by its finance
 * type. Each request sends the user number with the current pageIndex and pageSize. A matching
 * parser maps that endpoint's field names onto the shared deal bean and appends rows to
 * dealDetails. Every path ends in updateListView, which hands the list to the adapter and ends the
 * list's loading state, while the click listener and the adapter share each row's open marker.
 */
package com.unicom.wopay.finance.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.google.gson.internal.LinkedTreeMap;
import com.unicom.wopay.R;
import com.unicom.wopay.finance.adapter.DealDetailAdapter;
import com.unicom.wopay.finance.bean.FoundationCommonDataInfo;
import com.unicom.wopay.finance.bean.FoundationMyFinanceDealDetail;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.bean.JSONModel;
import com.unicom.wopay.utils.diy.ylistview.YListView;
import com.unicom.wopay.utils.net.JsonHttpClient;
import com.unicom.wopay.utils.net.JsonResponseInterface;
import com.unicom.wopay.utils.net.RequestUrlBuild;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FoundationMyFinanceDealDetailActivity extends BaseExActivity {

	private static final String logTag = FoundationMyFinanceDealDetailActivity.class.getSimpleName();
	
	private Context context = this;
	private YListView listView;
	private final int pageSize = 20;// 每页20条
	/**
	 * 1-based page number: refresh resets it to 1, load-more increments it before the request, and
	 * a failed request rolls it back.
	 */
	private int pageIndex = 1;
	private String userNo = "";
	/**
	 * Backing list shared with the adapter; refresh clears it and the parse methods append to it.
	 */
	private List<FoundationMyFinanceDealDetail> dealDetails;
	private DealDetailAdapter adapter;
	private FoundationCommonDataInfo product;
	
	/** 每个listview的点击监听器 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// List positions run one ahead of list indices, so position 1 selects dealDetails
			// index 0.
			FoundationMyFinanceDealDetail dealDetail = dealDetails.get(position - 1);
			// Collapses every other row first, so at most one row is ever marked open.
			for (int i = 0; i < dealDetails.size(); i++) {
				if (i != position - 1) {
					FoundationMyFinanceDealDetail deal = dealDetails.get(i);
					deal.setIsOpenItem("");
				}
			}
			String isOpenItem = dealDetail.getIsOpenItem();
			// Toggles against the adapter's open flag, which updateListView resets to empty. A
			// collapsed row ("") matches and becomes "open"; an open row ("open") does not match
			// and collapses back to "".
			if (adapter.getOpenFlag().equals(isOpenItem)) {
				dealDetail.setIsOpenItem("open");
			} else {
				dealDetail.setIsOpenItem("");
			}
			adapter.notifyDataSetChanged();
		}
	};

	

	/**
	 * Posted to the UI thread so the request callbacks can call it. Resetting the open flag to
	 * empty is what makes the toggle in the click listener work, and onComplete ends the list's
	 * refresh or load-more state.
	 */
	private void updateListView() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.setOpenFlag("");
				adapter.setDealDetails(dealDetails);
				adapter.notifyDataSetChanged();
				listView.onComplete();
			}
		});
	}

	/**
	 * Loads a page of fund deals from JJCS13, the endpoint used when the finance type is none of
	 * 0, 1 or 3.
	 */
	private void requestFundDeals() {
		showLoadingDialog();
		String url = RequestUrlBuild.getUrl_JJCS13(context);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userNo", userNo);
		JsonHttpClient.JsonRequest(context, "JJCS13", url, logTag, map, new JsonResponseInterface(this) {

			@Override
			public void onError(VolleyError error) {
				closeLoadingDialog();
				// Undoes load-more's increment so the next attempt asks for the same page; page 1
				// is never lowered to 0. Example: load-more moves 2 to 3, the request fails, and
				// pageIndex returns to 2.
				if (pageIndex > 1) {
					pageIndex--;
				}
				updateListView();
			}

			@Override
			public void onSuccess(JSONModel response) {
				closeLoadingDialog();
				parseFundDeals(response);
			}
		}, pageIndex, pageSize);
	}
	
	/**
	 * Used for finance type 0; its response goes through parseTransDeals.
	 */
	private void requestProductDeals() {
		showLoadingDialog();
		String url = RequestUrlBuild.getUrl_JJCS16(context);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userNo", userNo);
		JsonHttpClient.JsonRequest(context, "JJCS16", url, logTag, map, new JsonResponseInterface(this) {

			@Override
			public void onError(VolleyError error) {
				closeLoadingDialog();
				if (pageIndex > 1) {
					pageIndex--;
				}
				updateListView();
			}

			@Override
			public void onSuccess(JSONModel response) {
				closeLoadingDialog();
				parseTransDeals(response);
			}
		}, pageIndex, pageSize);
	}
	
	private void requestOrderDeals() {
		// Clears here as well as in onRefresh, so a page-1 request always starts from an empty
		// list.
		if (pageIndex == 1) {
			dealDetails.clear();
		}
		showLoadingDialog();
		String url = RequestUrlBuild.getUrl_JJCS17(context);
		Map<String, Object> map = new HashMap<String, Object>();
		
		map.put("userNo", userNo);
		// Type 3 asks for productType 02; type 1, the only other type routed here, asks for 01.
		if (product.getMyFinanceType().equals("3")) {
			map.put("productType", "02");
		} else {
			map.put("productType", "01");
		}
		JsonHttpClient.JsonRequest(context, "JJCS17", url, logTag, map, new JsonResponseInterface(this) {

			@Override
			public void onError(VolleyError error) {
				closeLoadingDialog();
				if (pageIndex > 1) {
					pageIndex--;
				}
				updateListView();
			}

			@Override
			public void onSuccess(JSONModel response) {
				closeLoadingDialog();
				parseOrderDeals(response);
			}
		}, pageIndex, pageSize);
	}

	/**
	 * Each app list entry is cast to a string map. An empty list adds nothing, but updateListView
	 * is still called so the loading state ends.
	 */
	@SuppressWarnings("unchecked")
	protected void parseFundDeals(JSONModel response) {
		int totalSize = response.getAppList().size();
		if (totalSize != 0) {
			for (int i = 0; i < totalSize; i++) {
				LinkedTreeMap<String, String> map = (LinkedTreeMap<String, String>) response.getAppList().get(i);
				FoundationMyFinanceDealDetail dealDetail = new FoundationMyFinanceDealDetail();
				dealDetail.setShortName(map.get("shortName"));
				dealDetail.setProductCode(map.get("productCode"));
				dealDetail.setSerNo(map.get("serNo"));
				dealDetail.setApplytime(map.get("applyTime"));
				dealDetail.setFundCode(map.get("fundCode"));
				dealDetail.setBusinType(map.get("businType"));
				dealDetail.setApplyAmount(map.get("applyAmount"));
				dealDetail.setApplyVol(map.get("applyVol"));
				dealDetail.setState(map.get("state"));
				dealDetail.setFailReason(map.get("failReason"));
				dealDetail.setBankShortName(map.get("bankShortName"));
				dealDetail.setBankCard4No(map.get("bankCard4No"));
				// Every row carries the product's finance type as its deal type.
				dealDetail.setDealType(product.getMyFinanceType());
				
				// New rows start collapsed.
				dealDetail.setIsOpenItem("");
				dealDetails.add(dealDetail);
			}
			
		}
		updateListView();
	}
	
	/**
	 * Maps the JJCS16 names (fundSimpleName, jrnNo, transDate, transType, status, bankName) onto
	 * the same bean; applyVol and failReason stay unset.
	 */
	@SuppressWarnings("unchecked")
	protected void parseTransDeals(JSONModel response) {
		int totalSize = response.getAppList().size();
		if (totalSize != 0) {
			for (int i = 0; i < totalSize; i++) {
				LinkedTreeMap<String, String> map = (LinkedTreeMap<String, String>) response.getAppList().get(i);
				FoundationMyFinanceDealDetail dealDetail = new FoundationMyFinanceDealDetail();
				dealDetail.setShortName(map.get("fundSimpleName"));
				dealDetail.setProductCode(map.get("fundCode"));
				dealDetail.setSerNo(map.get("jrnNo"));
				dealDetail.setApplytime(map.get("transDate"));
				dealDetail.setFundCode(map.get("fundCode"));
				dealDetail.setBusinType(map.get("transType"));
				dealDetail.setApplyAmount(map.get("amount"));
				dealDetail.setState(map.get("status"));
				dealDetail.setBankShortName(map.get("bankName"));
				dealDetail.setBankCard4No(map.get("bankCard4No"));
				dealDetail.setDealType(product.getMyFinanceType());
				
				dealDetail.setIsOpenItem("");
				dealDetails.add(dealDetail);
			}
		}
		updateListView();
	}

	/**
	 * Maps the JJCS17 fields: orderNo becomes the serial number, orderCreateDate the apply time
	 * and txStatus the state.
	 */
	@SuppressWarnings("unchecked")
	protected void parseOrderDeals(JSONModel response) {
		int totalSize = response.getAppList().size();
		if (totalSize != 0) {
			for (int i = 0; i < totalSize; i++) {
				LinkedTreeMap<String, String> map = (LinkedTreeMap<String, String>) response.getAppList().get(i);
				FoundationMyFinanceDealDetail dealDetail = new FoundationMyFinanceDealDetail();
				dealDetail.setShortName(map.get("productName"));
				dealDetail.setProductCode(map.get("productCode"));
				dealDetail.setSerNo(map.get("orderNo"));
				dealDetail.setApplytime(map.get("orderCreateDate"));
				dealDetail.setFundCode(map.get("fundCode"));
				dealDetail.setBusinType(map.get("transType"));
				dealDetail.setApplyAmount(map.get("amount"));
				dealDetail.setState(map.get("txStatus"));
				dealDetail.setBankShortName(map.get("bankName"));
				dealDetail.setBankCard4No(map.get("bankCard4No"));
				dealDetail.setDealType(product.getMyFinanceType());
				
				dealDetail.setIsOpenItem("");
				dealDetails.add(dealDetail);
			}
		}
		updateListView();
	}

	/**
	 * The product extra must hold a FoundationCommonDataInfo, since every request, parse and
	 * listener reads its finance type.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.wopay_foundation_myfinance_dealdetail);
		super.onCreate(savedInstanceState);
		userNo = prefs.getUserNumber();
		initHeaderTitle ("交易明细");
		product = (FoundationCommonDataInfo) getIntent().getSerializableExtra("product");
		
		dealDetails = new ArrayList<FoundationMyFinanceDealDetail>();
		listView = (YListView) findViewById(R.id.wopay_foundation_dealDetail_list);
		listView.setNoDataTips("暂无交易明细");
		adapter = new DealDetailAdapter(this);
		adapter.setDealDetails(dealDetails);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		// Refresh empties the list and redraws before requesting page 1, so old rows are not shown
		// while loading.
		listView.setOnRefreshListener(new YListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				dealDetails.clear();
				adapter.notifyDataSetChanged();
				// With no network it shows a toast and calls updateListView only to end the
				// refresh state.
				if (!AndroidTools.isNetworkConnected(FoundationMyFinanceDealDetailActivity.this)) {
					showToast(getString(R.string.wopay_comm_network_not_connected));
					updateListView();
				} else {
					// Routing by finance type: 0 goes to JJCS16, 1 and 3 to JJCS17, anything else
					// to JJCS13. Load-more below uses the same routing.
					if (product.getMyFinanceType().equals("0")) {
						pageIndex = 1;
						requestProductDeals();
					} else if (product.getMyFinanceType().equals("1")){
						pageIndex = 1;
						requestOrderDeals();
					} else if (product.getMyFinanceType().equals("3")){
						pageIndex = 1;
						requestOrderDeals();
					} else {
						pageIndex = 1;
						requestFundDeals();
					}
				}
			}
		});
		// pageIndex is incremented before the request, and the request's onError undoes it on
		// failure.
		listView.setOnLoadListener(new YListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				if (product.getMyFinanceType().equals("0")) {
					pageIndex++;
					requestProductDeals();
				} else if (product.getMyFinanceType().equals("1")){
					pageIndex++;
					requestOrderDeals();
				} else if (product.getMyFinanceType().equals("3")){
					pageIndex++;
					requestOrderDeals();
				} else {
					pageIndex++;
					requestFundDeals();
				}
			}
		});
		listView.doPullRefreshing(true, 500L);
	}

	@Override
	protected void onDestroy() {
		MyLog.e(logTag, "onDestroy");
		closeLoadingDialog();
		// Cancels outstanding requests tagged with logTag, the tag every request here is sent
		// with, so their callbacks do not run on a destroyed activity.
		JsonHttpClient.cancelRequest(logTag);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		MyLog.e(logTag, "onPause");
		super.onPause();
	}

	@Override
	protected void onResume() {
		MyLog.e(logTag, "onResume");
		super.onResume();
	}

	@Override
	public void onStart() {
		MyLog.e(logTag, "onStart");
		super.onStart();
	}

	@Override
	public void onStop() {
		MyLog.e(logTag, "onStop");
		super.onStop();
	}

}
