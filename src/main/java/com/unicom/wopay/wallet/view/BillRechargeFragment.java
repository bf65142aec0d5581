/*
 * Shows a paged, pull-to-refresh list of recharge records for the stored user number over the last
 * three months, 20 rows per page. A refresh clears records, resets pageNo to 1 and queries.
 * Load-more raises pageNo and queries, and successful replies append their rows. queryRecords
 * sends pageSize and pageNo with the date range through the application queue under TAG, and each
 * callback path ends in refreshList. A Volley error also moves pageNo back one step, so the next
 * load-more asks for the same page again. Row clicks toggle a selection keyed on two record
 * fields.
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

public class BillRechargeFragment extends Fragment {

	private static final String TAG = BillRechargeFragment.class.getSimpleName();

	View view;
	MySharedPreferences prefs;


	/**
	 * The one list the adapter shows and every page appends to. onActivityCreated swaps in a new
	 * instance after onCreateView bound the first, and refreshList passes the current list back to
	 * the adapter.
	 */
	ArrayList<CX12Bean> records;

	YListView listView;
	BillAdapter adapter;

	String startDate;
	String endDate;
	/**
	 * Both are sent as decimal strings. pageNo counts from 1, and onActivityCreated and each
	 * refresh reset it to 1.
	 */
	int pageSize=20;
	int pageNo=1;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		MyLog.e(TAG, "onActivityCreated");
		records = new ArrayList<CX12Bean>();
		pageNo=1;
		pageSize=20;
		endDate = DateTool.getCurrentDay();
		// The window is fixed here: three months before endDate up to today. Paging and refreshes
		// keep the same dates.
		startDate = DateTool.convertAddMonth(endDate, -3);


		if(!AndroidTools.isNetworkConnected(getActivity())){
			this.showToast(getString(R.string.wopay_comm_network_not_power_pull));
		}else{
			// Kicks off the list's refresh, which runs onRefresh below and loads page 1.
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
		records = new ArrayList<CX12Bean>();
		listView = (YListView) view.findViewById(R.id.yListView);
		listView.setNoDataTips("暂无交易明细");
		listView.setNoMoreDataTips("3个月之前的交易,请登录wallet.example查询");
		listView.setAutoLoadMore(true);
		adapter = new BillAdapter(getActivity());
		adapter.setList(records);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(onItemClickListener);

		listView.setOnRefreshListener(new YListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Clearing first and resetting pageNo makes a refresh rebuild the list from page
				// 1.
				records.clear();
				pageNo=1;
				queryRecords();

			}
		});

		listView.setOnLoadListener(new YListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// Incremented before the request. From page 1, load-more asks for page 2, and if
				// the request errors, onErrorResponse takes pageNo back to 1 so the next attempt
				// asks for page 2 again.
				pageNo++;
				queryRecords();
			}
		});

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MyLog.e(TAG, "onDestroy");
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
			// Click positions are one ahead of the records index: position 1 reads records.get(0).
			CX12Bean b = records.get(position-1);

			String codeType = b.get_201101();
			String idf = b.get_201111();
			// Compares the current key with the two fields joined into one string. A match clears
			// the selection with two empty strings, and otherwise the pair becomes the new
			// selection.
			if(adapter.getSelectedKey().equals(codeType+idf)){
				adapter.setSelectedKey("","");
			}else{
				adapter.setSelectedKey(codeType,idf);
			}
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Every response and error path calls this. It rebinds the adapter, clears the selection,
	 * redraws, and ends the list's refresh or load-more state.
	 */
	private void refreshList(){
		adapter.setList(records);
		adapter.setSelectedKey("","");
		adapter.notifyDataSetChanged();
		listView.onComplete();
	}
	private void showToast(String message){
		MyToastHelper.makeText(getActivity(),message, 4000).setAnimation(R.style.toast_anim).show();
	}

	private void queryRecords(){
		String url = RequestUrlBuild.getUrl_CXCZ(getActivity());
		//设置参数xml
		String postDataOld = RequestXmlBuild.getXML_CXCZ(getActivity(),
				prefs.getUserNumber(),
				startDate.replaceAll("-", ""),
				endDate.replaceAll("-", ""),
				"",
				"","","","",pageSize+"",pageNo+"");
		// Only success with a non-empty result adds rows; a null bean, a result code other than
		// "0" (with the server's reason shown) or an empty page end the load.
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
						ArrayList<CX12Bean> list = new ArrayList<CX12Bean>();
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
							o.set_201110(pair.get("201110"));
							o.set_201111(pair.get("201111"));
							o.set_201112(pair.get("201112"));
							o.set_201113(pair.get("201113"));
							o.set_201114(pair.get("201114"));
							o.set_201115(pair.get("201115"));
							o.set_201116(pair.get("201116"));
							o.set_201117(pair.get("201117"));
							o.set_201118(pair.get("201118"));
							o.set_201119(pair.get("201119"));
							records.add(o);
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
				// The error's class name picks the toast text from the HttpState map. Network and
				// generic errors use the app's own network message instead.
				String err = error.getClass().getSimpleName();
				String message = HttpState.getHttpStateMap().get(err);

				if ("NetworkError".equals(err) || "GenericError".equals(err)) {
					message = getString(R.string.wopay_comm_network_not_power_pull);
				}
				showToast(message);
				refreshList();
				// This runs after refreshList. Only this error path steps pageNo back; a null bean
				// or a failure code leaves it at the page just requested.
				pageNo--;
			}
		});

		// Queued under TAG so onDestroy can cancel it.
		MyApplication.getInstance().addToRequestQueue(httpClient,TAG);
	}
}
