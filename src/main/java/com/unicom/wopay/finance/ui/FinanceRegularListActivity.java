/*
 * Shows a pull-to-refresh list of regular finance products, fetched page by page from the JJCSDQ19
 * request. Every load goes through requestProducts, whose success callback turns the returned rows
 * into FinanceProductInfo entries, appends them to productList and advances pageIndex. The adapter
 * renders that same productList, so the list is cleared and the adapter notified before any reload
 * from page 1. Page 1 is reloaded on every onResume and after a pull gesture ends, and later pages
 * load when the last row comes into view. Tapping a row opens FinanceProductDetailActivity with
 * that product's code.
 */
package com.unicom.wopay.finance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.unicom.wopay.R;
import com.unicom.wopay.finance.adapter.FinanceProductAdapter;
import com.unicom.wopay.finance.bean.FinanceProductInfo;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.bean.JSONModel;
import com.unicom.wopay.utils.net.JsonHttpClient;
import com.unicom.wopay.utils.net.JsonResponseInterface;
import com.unicom.wopay.utils.net.RequestUrlBuild;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FinanceRegularListActivity extends BaseExActivity implements
		AdapterView.OnItemClickListener {

	private static final String TAG = FinanceRegularListActivity.class
			.getSimpleName();
	private PullToRefreshListView listView;
	private FinanceProductAdapter adapter;
	private LinearLayout errorLayout;
	/**
	 * Next page to request; it starts at 1 and rises only in the success callback, so a failed
	 * request leaves it unchanged and the same page is asked for again.
	 */
	private int pageIndex = 1;
	private ArrayList<FinanceProductInfo> productList;

	/**
	 * Set when a pull gesture starts and read at the next RESET state to decide whether to reload.
	 */
	private boolean refreshing;

	/**
	 * Copies each returned row's string fields into a new product, with server keys differing from
	 * field names: "productCode" fills productId and "closeDays" fills productDueTime. An empty
	 * list adds nothing.
	 */
	private void addProducts(JSONModel json) {
		List<Map<String, String>> prodList = json.getAppList();
		if (prodList.size() != 0) {
			for (int i = 0; i < prodList.size(); i++) {
				FinanceProductInfo product = new FinanceProductInfo();
				Map<String, String> propMap = prodList.get(i);
				product.productName = propMap.get("productName");
				product.productId = propMap.get("productCode");
				product.productYeild = propMap.get("yield");
				product.productDueTime = propMap.get("closeDays");
				product.productTotalAmount = propMap.get("collectAmount");
				product.productSaleStatus = propMap.get("effFlg");
				productList.add(product);
			}

		}
	}

	private void initView() {
		initHeader(R.string.wopay_foundation_purchase_regularFinance);
		// Created before the adapter because the adapter is built on this same list object, which
		// later loads change in place.
		productList = new ArrayList<FinanceProductInfo>();
		errorLayout = (LinearLayout) findViewById(R.id.wopay_finance_errorLl);
		errorLayout.setOnClickListener(this);
		listView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new FinanceProductAdapter(this, productList);
		listView.setAdapter(adapter);
		// This second call replaces BOTH, so only pulling from the top is enabled and later pages
		// come from the last-item-visible listener instead.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnItemClickListener(this);
		listView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {

			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView,
					PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
				// A pull that started (PULL_TO_REFRESH) and came back to RESET restarts the list
				// from page 1; the flag is cleared either way, so a RESET with no pull before it
				// does nothing.
				if (state == PullToRefreshBase.State.RESET) {
					MyLog.e(TAG, "onPullEvent state RESET");
					if (refreshing) {
						pageIndex = 1;
						productList.clear();
						adapter.notifyDataSetChanged();
						requestProducts();
					}
					refreshing = false;
				} else if (state == PullToRefreshBase.State.PULL_TO_REFRESH) {
					MyLog.e(TAG, "onPullEvent state PULL_TO_REFRESH");
					refreshing = true;
				} else if (state == PullToRefreshBase.State.OVERSCROLLING) {
					MyLog.e(TAG, "onPullEvent state OVERSCROLLING");
				}
			}
		});
		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Requests pageIndex as it stands, which the last success already moved on to the
				// next page.
				requestProducts();
			}
		});
		// Offline, only the error layout is shown here; onResume still calls requestProducts.
		if (!AndroidTools.isNetworkConnected(this)) {
			errorLayout.setVisibility(View.VISIBLE);
		}
	}

	private void requestProducts() {
		String url = RequestUrlBuild.getUrl_JJCSDQ19(this);
		Map<String, Object> m = new HashMap<String, Object>();
		// Sends the fixed product type "01" and the user number; pageIndex and a count of 5 go to
		// JsonRequest as separate arguments.
		m.put("productType", "01");
		m.put("userNo", isEmpty(mPrefs.getUserNumber()));
		showLoadingDialog();
		JsonHttpClient.JsonRequest(this, "JJCSDQ19", url, TAG, m,
				new JsonResponseInterface(this) {

					@Override
					public void onError(VolleyError error) {
						closeLoadingDialog();
					}

					@Override
					public void onSuccess(JSONModel json) {
						closeLoadingDialog();
						addProducts(json);
						adapter.notifyDataSetChanged();
						pageIndex++;
					}
				}, pageIndex, 5);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wopay_finance_main_ex);
		initView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (!AndroidTools.isNetworkConnected(this)) {
			showToast(getString(R.string.no_network));
		} else {
			// The list position is one ahead of the productList index, so position 1 reads index
			// 0.
			String productId = productList.get(position - 1).productId;
			FinanceProductInfo financeProductInfo = productList
					.get(position - 1);
			Intent intent = new Intent(this, FinanceProductDetailActivity.class);
			intent.putExtra("productCode", productId);
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Android calls onResume after onCreate, so this also makes the first load, and returning
		// from the detail screen reloads page 1 afresh.
		pageIndex = 1;
		productList.clear();
		adapter.notifyDataSetChanged();
		requestProducts();
	}
}
