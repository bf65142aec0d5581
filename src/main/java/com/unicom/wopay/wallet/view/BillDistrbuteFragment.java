/*
 * Shows a pull-to-refresh list of disbursement records (query type DF01) for the stored user
 * number, covering three months back from today. onCreateView wires the list view, its adapter and
 * a refresh listener to the shared bills list. onActivityCreated then fixes the date range and,
 * when a network is connected, starts a refresh that clears bills and calls queryRecords.
 * queryRecords posts an XML request on the application queue under TAG, and its response and error
 * callbacks end in refreshList, which rebinds the adapter and ends the list's loading state.
 * Tapping a row toggles the adapter's selected code, and onDestroy cancels requests still queued
 * under TAG.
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
import com.unicom.wopay.wallet.model.adapter.DistributeAdapter;
import com.unicom.wopay.wallet.model.bean.CX12Bean;

import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class BillDistrbuteFragment extends Fragment {
	private static final String TAG = BillDistrbuteFragment.class.getSimpleName();
	View view;
	MySharedPreferences prefs;

	/**
	 * The list shared by the adapter, the click handler and the response callback. Refresh empties
	 * it and a successful reply appends to it. onActivityCreated replaces the instance that
	 * onCreateView gave the adapter, and refreshList passes the current one back to the adapter
	 * after each load.
	 */
	ArrayList<CX12Bean> bills;

	YListView listView;
	DistributeAdapter adapter;

	/**
	 * Set once in onActivityCreated. Any dashes are stripped before the dates go into the request
	 * body.
	 */
	String startDate;
	String endDate;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		MyLog.e(TAG, "onActivityCreated");
		bills = new ArrayList<CX12Bean>();
		endDate = DateTool.getCurrentDay();
		// The window runs from three months before endDate up to today. Later refreshes reuse this
		// window and do not move it.
		startDate = DateTool.convertAddMonth(endDate, -3);


		// Without a network only a toast is shown and no automatic refresh starts, so the list
		// stays empty until the user pulls.
		if(!AndroidTools.isNetworkConnected(getActivity())){
			this.showToast(getString(R.string.wopay_comm_network_not_power_pull));
		}else{
			// Starts the list's own refresh, which reaches the onRefresh listener registered in
			// onCreateView and from there queryRecords.
			listView.doPullRefreshing(true, 500);
		}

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

		prefs = new MySharedPreferences(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MyLog.e(TAG, "onCreateView");
		view = inflater.inflate(R.layout.wopay_money_bill_listview, null);
		bills = new ArrayList<CX12Bean>();
		listView = (YListView) view.findViewById(R.id.yListView);
		listView.setNoDataTips("暂无交易明细");
		listView.setNoMoreDataTips("3个月之前的交易,请登录wallet.example查询");
		listView.setAutoLoadMore(true);
		adapter = new DistributeAdapter(getActivity());
		adapter.setList(bills);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(onItemClickListener);

		listView.setOnRefreshListener(new YListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Cleared before querying so the reply replaces the old rows instead of adding to
				// them.
				bills.clear();

				queryRecords();

			}
		});

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MyLog.e(TAG, "onDestroy");
		// queryRecords queues every request under TAG, so this cancels any still pending for this
		// fragment.
		MyApplication.getInstance().cancelRequests(TAG);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		MyLog.e(TAG, "onDestroyView");
	}

	@Override
	public void onPause() {
		super.onPause();
		MyLog.e(TAG, "onPause");
	}

	@Override
	public void onResume() {
		super.onResume();
		MyLog.e(TAG, "onResume");
	}

	@Override
	public void onStart() {
		super.onStart();
		MyLog.e(TAG, "onStart");
	}

	@Override
	public void onStop() {
		super.onStop();
		MyLog.e(TAG, "onStop");
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The click position is one ahead of the bills index: position 1 reads bills.get(0).
			CX12Bean b = bills.get(position-1);

			String codeType = b.get_201103();
			// Toggle: clicking a row whose code is already selected clears the selection with the
			// empty string, and any other code becomes the selection. refreshList also resets it
			// to the empty string.
			if(adapter.getSelectedCode().equals(codeType)){
				adapter.setSelectedCode("");
			}else{
				adapter.setSelectedCode(codeType);
			}
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Called at the end of every load path. It rebinds the adapter, drops any row selection,
	 * redraws, and tells the list the refresh or load has finished.
	 */
	private void refreshList(){
		adapter.setList(bills);
		adapter.setSelectedCode("");
		adapter.notifyDataSetChanged();
		listView.onComplete();
	}
	private void showToast(String message){
		MyToastHelper.makeText(getActivity(),message, 4000).setAnimation(R.style.toast_anim).show();
	}

	private void queryRecords(){
		String url = RequestUrlBuild.getUrl_DFCX(getActivity());
		//查询类型：DF01 代发记录查询
		String type="DF01";
		//设置参数xml
		String postDataOld = RequestXmlBuild.getXML_DFCX(getActivity(),prefs.getUserNumber(),type,
				startDate.replaceAll("-", ""),
				endDate.replaceAll("-", ""),
				"","","","");
		// A null bean, a result code other than "0" (with the server's reason shown) and an empty
		// result set all call refreshList; only success with rows adds to bills.
		XMLHttpClient httpClient = new XMLHttpClient(getActivity(), Request.Method.POST, url, postDataOld, new Response.Listener<XmlPullParser>(){
			public void parseResult(XmlPullParser parser) {
				ResponceXmlBean bean = ResponceXmlAnalyze.analyzeXml(parser);

				//服务器错误
				if(bean==null){

					showToast("系统错误.");
					refreshList();
				}
				//查询成功
				else if(!TextUtils.isEmpty(bean.getResultcode())&&bean.getResultcode().equals("0")) {
					//列表中有数据
					if(bean.getResults()!=null&&bean.getResults().size()>0){
						ArrayList<CX12Bean> list1 = new ArrayList<CX12Bean>();
						for(HashMap<String, String> pair:bean.getResults()){
							CX12Bean o = new CX12Bean();
							o.set_201101(pair.get("201101"));
							o.set_201102(pair.get("201102"));
							o.set_201103(pair.get("201103"));
							o.set_201104(pair.get("201104"));
							o.set_201105(pair.get("201105"));
							o.set_201106(pair.get("201106"));
							o.set_201107(pair.get("201107"));
							o.set_201108(pair.get("201108"));
							o.set_201109(pair.get("201109"));
							bills.add(o);
						}
						refreshList();
					}
					//无数据
					else{
						if(!bean.getResultcode().equals("0")&&!TextUtils.isEmpty(bean.getReason())){
							bean.getReason();
						}

						refreshList();
					}
				}
				//查询失败
				else{
					if(!TextUtils.isEmpty(bean.getReason())){
						showToast(bean.getReason());
					}

					refreshList();
				}

			}

			@Override
			public void onResponse(XmlPullParser response) {
				parseResult(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The error's class name is the lookup key for the toast text. Network and generic
				// errors always get the app's own network message instead.
				String err = error.getClass().getSimpleName();
				String message = HttpState.getHttpStateMap().get(err);

				if ("NetworkError".equals(err) || "GenericError".equals(err)) {
					message = getString(R.string.wopay_comm_network_not_power_pull);
				}

				showToast(message);
				refreshList();
			}
		});

		// The TAG here is the one onDestroy cancels by.
		MyApplication.getInstance().addToRequestQueue(httpClient,TAG);
	}
}
