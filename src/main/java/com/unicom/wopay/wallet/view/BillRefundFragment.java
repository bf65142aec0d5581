/*
 * Shows a paged, pull-to-refresh list of the user's bill records for the last three months,
 * fetched from the server as XML through the CXTK URL and request builders. onCreate loads the
 * preferences that supply the user number. onCreateView wires the list, adapter and listeners.
 * onActivityCreated sets the date range and page before the first load. Refresh clears the shared
 * bills list and asks for page 1, load-more asks for the next page, and requestBills appends
 * parsed rows to bills and calls refreshList on every outcome. A tap toggles one row's selection
 * in the adapter.
 */
package com.unicom.wopay.wallet.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.unicom.wopay.R;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.DateTool;
import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.MySharedPreferences;
import com.unicom.wopay.utils.diy.MyToastHelper;
import com.unicom.wopay.utils.diy.ylistview.YListView;
import com.unicom.wopay.utils.net.HttpState;
import com.unicom.wopay.utils.net.RequestUrlBuild;
import com.unicom.wopay.utils.net.RequestXmlBuild;
import com.unicom.wopay.utils.net.ResponceXmlAnalyze;
import com.unicom.wopay.utils.net.ResponceXmlBean;
import com.unicom.wopay.utils.net.XMLHttpClient;
import com.unicom.wopay.wallet.model.adapter.BillAdapter;
import com.unicom.wopay.wallet.model.bean.CX12Bean;

import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class BillRefundFragment extends Fragment {

	/**
	 * Used both as the log tag and as the request-queue tag that onDestroy cancels by.
	 */
	private static final String TAG = BillTransferFragment.class
	.getSimpleName();

	MySharedPreferences preferences;
	// 规定的每页显示条数
	int pageSize = 20;
	// 当前页码
	int pageNum = 1;
	YListView listView;
	/**
	 * Shared by the listeners, the adapter and the response handler; every returned page is
	 * appended here, so it holds all rows loaded since the last refresh.
	 */
	ArrayList<CX12Bean> bills;
	BillAdapter adapter;
	// 接口支持分页的,请求时注意传值
	String startDate;
	String endDate;
	
	View rootView;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MyLog.e(TAG, "onCreateView");
		rootView = inflater.inflate(R.layout.wopay_money_bill_listview, null);
		bills = new ArrayList<CX12Bean>();
		listView = (YListView) rootView.findViewById(R.id.yListView);
		listView.setNoDataTips("暂无交易明细");
		listView.setNoMoreDataTips("3个月之前的交易,请登录wallet.example查询");
		listView.setAutoLoadMore(true);
		adapter = new BillAdapter(getActivity());
		// initData replaces this first list in onActivityCreated; refreshList points the adapter
		// at whichever list is current after each response.
		adapter.setData(bills);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);

		listView.setOnRefreshListener(new YListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Clear before going back to page 1 so the reload does not append onto the old
				// rows.
				bills.clear();
				pageNum = 1;
				requestBills();
			}
		});

		listView.setOnLoadListener(new YListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// The counter is raised before the request is sent; the error handler lowers it
				// again if that page fails.
				pageNum++;
				requestBills();
			}
		});

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		MyLog.e(TAG, "onActivityCreated");
		// Must run before any request, because requestBills reads startDate and endDate, which
		// stay null until they are set here.
		initData();
		
		// 开始获取数据
		if (!AndroidTools.isNetworkConnected(getActivity())) {
			showToast(getString(R.string.wopay_comm_network_not_power_pull));
		} else {
			// No request is sent from here; loading goes through the list's pull refresh and the
			// listeners registered in onCreateView.
			listView.doPullRefreshing(true, 500);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		MyLog.e(TAG, "onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		MyLog.e(TAG, "onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		MyLog.e(TAG, "onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		MyLog.e(TAG, "onStop");
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		MyLog.e(TAG, "onDestroyView");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		MyLog.e(TAG, "onDestroy");
		// Drops queued or running requests carrying this tag, so no response handler runs after
		// the fragment is destroyed.
		MyApplication.getInstance().cancelRequests(TAG);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		MyLog.e(TAG, "onAttach");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyLog.e(TAG, "onCreate");
		// Created here, before onActivityCreated, because requestBills needs it for the user
		// number.
		preferences = new MySharedPreferences(getActivity());
	}

	

	/**
	 * 初始化请求参数及初始化列表数据
	 */
	private void initData() {
		bills = new ArrayList<CX12Bean>();
		pageNum = 1;
		pageSize = 20;
		// The range ends today and begins three months earlier, matching the list's no-more-data
		// tip.
		endDate = DateTool.getCurrentDay();
		//PAY数据：交易时间超过3个月无法查询
		startDate = DateTool.convertAddMonth(endDate, -3);
	}

	/**
	 * 刷新列表
	 */
	private void refreshList() {
		// Called on every response path, success or failure. It shows the current rows, clears any
		// selection and ends the list's refreshing or loading state through onComplete.
		adapter.setData(bills);
		adapter.setSelected("", "");
		adapter.notifyDataSetChanged();
		listView.onComplete();
	}

	// ==================================================================================
	// =================================item点击事件======================================
	// ==================================================================================
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// For example, a tap at list position 3 reads bills index 2.
			CX12Bean bean = bills.get(position - 1); // 减去列表头
			final String _201101 = bean.get_201101();
			final String _201111 = bean.get_201111();
			
			// Tapping the selected row again clears the selection; tapping any other row selects
			// it, keyed by its 201101 and 201111 values.
			if (adapter.getSelected().equals(_201101 + _201111))
				adapter.setSelected("", "");
			else
				adapter.setSelected(_201101, _201111);
			adapter.notifyDataSetChanged();
		}
	};

	// ==================================================================================
	// =================================网络请求==========================================
	// ==================================================================================
	// 向服务器请求交易明细
	private void requestBills() {
		
		String url = RequestUrlBuild.getUrl_CXTK(getActivity());
		// Dates are sent without dashes, so YYYY-MM-DD becomes YYYYMMDD. The five empty strings go
		// out as blank parameters, and page size and page number go out as text.
		String xml = RequestXmlBuild.getXML_CXTK(getActivity(),
				preferences.getUserNumber(),
				startDate.replaceAll("-", ""),
				endDate.replaceAll("-", ""),
				"",
				"",
				"",
				"",
				"",
				pageSize + "", // 每页记录数
				pageNum + ""); // 当前页码
		XMLHttpClient request = new XMLHttpClient(getActivity(), Request.Method.POST, url, xml,
				new Response.Listener() {
					public void parseResponse(XmlPullParser xmlParser) {
						ResponceXmlBean xmlBean = ResponceXmlAnalyze
								.analyzeXml(xmlParser);
						// The checks run in order: an unparsable reply, then a non-success result
						// code, then an empty result set. Each one stops processing and still
						// calls refreshList.
						if (xmlBean == null) { // 解析失败
							showToast("系统错误.");
							refreshList();
							return;
						}
						if (TextUtils.isEmpty(xmlBean.getResultcode()) // 失败
								|| !xmlBean.getResultcode().equals("0")) {
							if (!TextUtils.isEmpty(xmlBean.getReason()))
								showToast(xmlBean.getReason());
							refreshList();
							return;
						}
						if (xmlBean.getResults() == null // 成功,但是数据为空
								|| xmlBean.getResults().size() <= 0) {
							if (!xmlBean.getResultcode().equals("0")
									&& !TextUtils.isEmpty(xmlBean.getReason()))
								xmlBean.getReason();
							refreshList();
							return;
						}
						// 成功
						ArrayList<CX12Bean> temps = new ArrayList<CX12Bean>();
						// Each result map becomes one bean filled from keys 201101 to 201119; a
						// key missing from the map leaves that field null.
						for (HashMap<String, String> result : xmlBean
								.getResults()) {
							CX12Bean its = new CX12Bean();
							its.set_201101(result.get("201101"));
							its.set_201102(result.get("201102"));
							its.set_201103(result.get("201103"));
							its.set_201104(result.get("201104"));
							its.set_201105(result.get("201105"));
							its.set_201106(result.get("201106"));
							its.set_201107(result.get("201107"));
							its.set_201108(result.get("201108"));
							its.set_201109(result.get("201109"));
							its.set_201110(result.get("201110"));
							its.set_201111(result.get("201111"));
							its.set_201112(result.get("201112"));
							its.set_201113(result.get("201113"));
							its.set_201114(result.get("201114"));
							its.set_201115(result.get("201115"));
							its.set_201116(result.get("201116"));
							its.set_201117(result.get("201117"));
							its.set_201118(result.get("201118"));
							its.set_201119(result.get("201119"));
							bills.add(its);
						}
						refreshList();
					}

					@Override
					public void onResponse(Object response) {
						parseResponse((XmlPullParser) response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The simple class name of the Volley error is the lookup key into the
						// HttpState message map.
						String errorCode = error.getClass().getSimpleName();
						String errorReason = HttpState.getHttpStateMap().get(errorCode);
						// 无网络连接
						if ("NetworkError".equals(errorCode)
								|| "GenericError".equals(errorCode)) {
							errorReason = getString(R.string.wopay_comm_network_not_power_pull);
						}
						showToast(errorReason);
						refreshList();
						// After a failed load-more, this undoes its pageNum++, so the next load
						// asks for the same page again.
						pageNum--;
					}
				});

		// Queued under TAG so that onDestroy can cancel it.
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}

	

	private void showToast(String text) {
		MyToastHelper.makeText(getActivity(), text, 4000).setAnimation(R.style.toast_anim).show();
	}
}
