/*
 * Lists the redeemable holdings of one fund product, given by the Serializable "product" extra, by
 * paging through the JJCS11 request with the user's number and that product's code. onResume sets
 * pageNo to 1 and calls requestList, so the first load and every return to the screen reload from
 * page 1; pulling down does the same. Reaching the last row asks for the next page while
 * totalPageNo allows it. fillList appends rows to productList for the adapter. Tapping a row's
 * redemption button opens FoundationCollectMoneyActivity with that row's product.
 */
package com.unicom.wopay.finance.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.google.gson.internal.LinkedTreeMap;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.unicom.wopay.R;
import com.unicom.wopay.finance.adapter.PurchaseAdapter;
import com.unicom.wopay.finance.bean.FoundationCommonDataInfo;
import com.unicom.wopay.finance.bean.FoundationPurchaseInfo;
import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.bean.JSONModel;
import com.unicom.wopay.utils.net.JsonHttpClient;
import com.unicom.wopay.utils.net.JsonResponseInterface;
import com.unicom.wopay.utils.net.RequestUrlBuild;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的理财-基金赎回列表页
 */
public class FoundationFinanceTypeActivity extends BaseExActivity implements PurchaseAdapter.OnItemClickListener {
	private final static String TAG = FoundationFinanceTypeActivity.class.getSimpleName();
	private View noDataView;

	/**
	 * Rows shown by PurchaseAdapter; cleared for page 1 and otherwise appended to.
	 */
	private ArrayList<FoundationPurchaseInfo> productList = new ArrayList<FoundationPurchaseInfo>();
	private PurchaseAdapter adapter = null;
	private boolean pulling = false; // 下拉标志
	private int pageNo = 1;
	private final int pageSize = 5;
	private String userNo = "";// 取得手机号码
	/**
	 * Set from each page: a full page allows the next one, a short page is the last.
	 */
	private int totalPageNo = 1; // 总的页数
	private FoundationCommonDataInfo product = new FoundationCommonDataInfo();
	private Context context = this;
	private PullToRefreshListView listView;
	FoundationCommonDataInfo selectedProduct = new FoundationCommonDataInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.wopay_fouondation_financetype_foundation);
		super.onCreate(savedInstanceState);
		initViews();
		initHeaderWithMoneyBill("基金赎回", "");
	}

	/** 分页或者刷新时刷新listview状态 */
	private void fillList(JSONModel responseModel) {
		getResources();

		int recordSize = responseModel.getAppList().size();
		// Example: page 1 with 5 rows sets totalPageNo to 2 and pageNo to 2, so the next page is
		// allowed; page 2 with 3 rows sets totalPageNo to 2 and pageNo to 3, which stops loading.
		totalPageNo = recordSize < pageSize ? pageNo : pageNo + 1;
		// An empty first page hides the whole list; an empty later page keeps the rows shown.
		if (recordSize == 0 && pageNo == 1) {
			// 改变背景显示
			noDataView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			noDataView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			for (int i = 0; i < recordSize; i++) {
				LinkedTreeMap<String, String> ltm = (LinkedTreeMap<String, String>) responseModel.getAppList().get(i);
				// 产品对象
				FoundationPurchaseInfo productInfo = new FoundationPurchaseInfo();
				// Every row takes its display name from the response's appMap "shortName", not
				// from the row itself.
				productInfo.setProName(responseModel.getAppMap().get("shortName"));
				productInfo.setSubShareId(ltm.get("subShareId"));
				productInfo.setApplyTime(ltm.get("beginDate"));
				productInfo.setTime(ltm.get("endDate"));
				productInfo.setProductCode(ltm.get("productCode"));
				productInfo.setRedeemStatus(ltm.get("redeemStatus"));
				// Amount and volume are joined as "amount/volume"; a missing field appears as the
				// text "null".
				productInfo.setRedeemMoney(ltm.get("avAmt") + "/" + ltm.get("avavol"));
				productInfo.setProStateType(1);
				productInfo.setSerNo(ltm.get("serNo"));
				productInfo.setfType("理财型");
				// 日涨跌幅
				if (!TextUtils.isEmpty(ltm.get("rzdf")))
					productInfo.setRzdf(ltm.get("rzdf"));
				else
					productInfo.setRzdf(product.getRzdf());
				productInfo.setSubFinanceData(true);
				productList.add(productInfo);
			}
		}
		adapter.setData(productList);
		adapter.notifyDataSetChanged();
		// 分页自加
		pageNo++;
	}

	/**
	 * 初始化view
	 */
	private void initViews() {

		userNo = prefs.getUserNumber();
		// The product must be passed in: requestList reads its product code, and fillList falls
		// back to its rzdf when a row has none.
		product = (FoundationCommonDataInfo) getIntent().getSerializableExtra("product");
		// 产品
		listView = (PullToRefreshListView) findViewById(R.id.wopay_foundation_financetype_foundation_list);

		adapter = new PurchaseAdapter(this, productList, this);
		listView.setAdapter(adapter);
		// 设置listView下拉刷新
		listView.setMode(Mode.PULL_FROM_START);
		listView.setOnPullEventListener(new OnPullEventListener<ListView>() {

			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView, State state, Mode direction) {
				if (state == State.RESET) {
					MyLog.e(TAG, "onPullEvent state RESET");
					// A release after a recorded pull clears the rows and reloads page 1;
					// totalPageNo is then set again by that page's response.
					if (pulling) {// 放开刷新
						pageNo = 1;
						productList.clear();
						requestList();
					}
					pulling = false;// 释放无效
				} else if (state == State.PULL_TO_REFRESH) {
					MyLog.e(TAG, "onPullEvent state PULL_TO_REFRESH");
					pulling = true;
				} else if (state == State.OVERSCROLLING) {
					MyLog.e(TAG, "onPullEvent state OVERSCROLLING");
				}

			}
		});
		// 设置listView上滑加载
		listView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				MyLog.e(TAG, "pageNo=" + Integer.toString(pageNo) + ";totalPageNo=" + Integer.toString(totalPageNo));
				// After a full page, pageNo equals totalPageNo and the next page loads; after a
				// short page, pageNo is one past it and nothing more is requested.
				if (pageNo <= totalPageNo) {
					requestList();
				}
			}
		});

		noDataView = findViewById(R.id.wopay_foundation_no_data_iv);

	}

	/**
	 * 获取赎回列表
	 */
	private void requestList() {
		// Page 1 (first load, resume, pull) clears first; a later page adds to the list.
		if (pageNo == 1) {
			productList.clear();
			adapter.notifyDataSetChanged();
		}

		showLoadingDialog();

		String requestUrl = RequestUrlBuild.getUrl_JJCS11(this);

		Map<String, Object> jsonParam = new HashMap<String, Object>();
		jsonParam.put("userNo", userNo);
		jsonParam.put("productCode", product.getProductCode());

		// The request carries TAG, the same tag onDestroy passes to cancelRequest.
		JsonHttpClient.JsonRequest(this, "JJCS11", requestUrl, TAG, jsonParam,
				new JsonResponseInterface(this) {

					@Override
					public void onSuccess(JSONModel jsonModel) {
						FoundationFinanceTypeActivity.this.closeLoadingDialog();
						fillList(jsonModel);
					}

					@Override
					public void onError(VolleyError error) {
						// On error the list keeps what it shows (empty for page 1, which was cleared
						// before the request), and no message is shown.
						FoundationFinanceTypeActivity.this.closeLoadingDialog();
					}
				}, pageNo, pageSize);
	}

	public void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent();
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		intent.setClass(this, pClass);
		this.startActivity(intent);
	}

	@Override
	public void click(View view) {
		if (view.getId() == R.id.wopay_foundation_purchase_redemptionBtn) {
			// The redemption button carries its product as the view tag, which is passed on under
			// the key "product".
			selectedProduct = (FoundationCommonDataInfo) view.getTag();
			Bundle bundle = new Bundle();
			bundle.putSerializable("product", selectedProduct);
			this.openActivity(FoundationCollectMoneyActivity.class, bundle);
		}
	}

	@Override
	protected void onDestroy() {
		MyLog.e(TAG, "onDestroy");
		this.closeLoadingDialog();
		// Cancels pending requests made with TAG before the activity is torn down.
		JsonHttpClient.cancelRequest(TAG);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		MyLog.e(TAG, "onPause");
		super.onPause();

	}

	@Override
	protected void onResume() {
		MyLog.e(TAG, "onResume");
		// Reset before the request so it asks for page 1 and clears the old rows.
		pageNo = 1;
		requestList();
		super.onResume();

	}

	@Override
	public void onStart() {
		MyLog.e(TAG, "onStart");

		super.onStart();
	}

	@Override
	public void onStop() {
		MyLog.e(TAG, "onStop");

		super.onStop();
	}
}
