/*
 * Shows a paged, pull-to-refresh list of the user's transactions from the last three months, with
 * one row selectable at a time. A pull refresh clears records and reloads page 1. Auto load-more
 * increments pageNo and requests the next page of pageSize rows. Each reply appends rows to the
 * shared records list, which the adapter renders. Every reply path calls refreshListView so the
 * list is rebound and told the request has completed. When a request fails or returns no usable
 * data, pageNo is rolled back, so the next load-more asks for the same page again.
 */
package com.unicom.wopay.coupons.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.unicom.wopay.R;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.coupons.adapter.TransRecordAdapter;
import com.unicom.wopay.coupons.bean.TransRecord;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.DateTool;
import com.unicom.wopay.utils.diy.ylistview.YListView;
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

public class TransrecodActivity extends BaseActivity {
	YListView recordListView;
	List<TransRecord> records;
	TransRecordAdapter transRecordAdapter;
	String beginDate,endDate;
	private View bottomView;
	private View headView;
	/**
	 * Taps toggle a single selected order number held by the adapter: tapping the selected row
	 * clears it, and tapping another row moves the selection.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
                                int position, long id) {
			// List positions are offset by one from records, so list position 1 maps to
			// records.get(0).
			String orderNumber= records.get(position-1).getOrderNumber();
			if(transRecordAdapter.getSelectedOrderNumber().equals(orderNumber)){
				transRecordAdapter.setSelectedOrderNumber("");
			}else{
				transRecordAdapter.setSelectedOrderNumber(orderNumber);
			}
			transRecordAdapter.notifyDataSetChanged();
		}
	};
	/**
	 * pageNo is 1-based and counts the pages requested so far; refresh resets it to 1 and
	 * load-more increments it before requesting.
	 */
	int pageSize = 20;
	int pageNo = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.wopay_coupon_trans_record);
		super.onCreate(savedInstanceState);
		initTitleBar("交易记录");
		records = new ArrayList<TransRecord>();
		recordListView = (YListView) findViewById(R.id.coupon_trans_list);
		bottomView=findViewById(R.id.wopay_coupon_trans_record_botom);
		headView=findViewById(R.id.wopay_coupon_trans_record_head_ll);
		recordListView.setNoDataTips("暂无交易明细");
		recordListView.setNoMoreDataTips("");
		recordListView.setAutoLoadMore(true);
		transRecordAdapter = new TransRecordAdapter(TransrecodActivity.this);
		transRecordAdapter.setRecords(records);
		recordListView.setAdapter(transRecordAdapter);
		recordListView.setOnItemClickListener(itemClickListener);
		recordListView.setOnRefreshListener(new YListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (!AndroidTools.isNetworkConnected(TransrecodActivity.this)) {
					showToast(getString(R.string.wopay_comm_network_not_connected));
					refreshListView();
					return;
				} else {
					// Records are cleared and the adapter notified before the request, so stale
					// rows vanish while page 1 loads.
					records.clear();
					transRecordAdapter.notifyDataSetChanged();
					pageNo = 1;
					requestTransRecords();
				}
			}
		});
		recordListView.setOnLoadListener(new YListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Incremented before the request; each failure path below decrements it again so
				// the page is retried.
				pageNo ++;
				requestTransRecords();
			}
		});
		recordListView.doPullRefreshing(true, 500);
	}

	private void requestTransRecords() {
		String mobile = mPrefs.getUserInfo().getMobile();
		String user_id = mPrefs.getUserInfo().getUserId();
		// The query window runs from three months before today up to today, recomputed on every
		// request.
		endDate= DateTool.getCurrentDay2();
		beginDate=DateTool.convertAddMonth2(endDate,-3);
		String url = RequestUrlBuild.getUrl_DZJ06(this);
		String xml = RequestXmlBuild.getXML_DZJ06(this, mobile, "", "", beginDate, endDate, pageNo, pageSize,user_id);
		Response.Listener<XmlPullParser> listener = new Response.Listener<XmlPullParser>() {

			@Override
			public void onResponse(XmlPullParser response) {
				parseResponse(response);
			}

			public void parseResponse(XmlPullParser response) {
				closeLoadingDialog();
				ResponceXmlBean xmlBean = ResponceXmlAnalyze.analyzeXml(response);//自己封装的解析类
				if (xmlBean==null) {
					// Rolls back the page number on an unparseable reply; page 1 is never
					// decremented below 1.
					if (pageNo > 1) {
						pageNo--;
					}
					showToast(getString(R.string.wopay_comm_server_not_responding));
				} else {
					if (xmlBean.getResultcode().equals("0")) {
						for (HashMap<String, String> tranRecord : xmlBean.getResults()) {
							// Rows without field 201101 are skipped entirely and never reach the
							// list.
							if (!TextUtils.isEmpty(tranRecord.get("201101"))) {
								TransRecord transactionRecord = new TransRecord();
								transactionRecord.setField201101(tranRecord.get("201101"));									
								transactionRecord.setField201102(tranRecord.get("201102"));
								transactionRecord.setField201103(tranRecord.get("201103"));
								transactionRecord.setField201104(tranRecord.get("201104"));
								transactionRecord.setField201105(tranRecord.get("201105"));
								transactionRecord.setField201106(tranRecord.get("201106"));
								transactionRecord.setField201107(tranRecord.get("201107"));
								transactionRecord.setField201108(tranRecord.get("201108"));
								transactionRecord.setField201109(tranRecord.get("201109"));
								transactionRecord.setField201110(tranRecord.get("201110"));
								transactionRecord.setField201111(tranRecord.get("201111"));
								transactionRecord.setField201112(tranRecord.get("201112"));
								transactionRecord.setField201113(tranRecord.get("201113"));
								transactionRecord.setField201114(tranRecord.get("201114"));
								transactionRecord.setField201115(tranRecord.get("201115"));
								transactionRecord.setField201116(tranRecord.get("201116"));
								transactionRecord.setField201117(tranRecord.get("201117"));
								transactionRecord.setField201118(tranRecord.get("201118"));
								int pageCount=50;						
								// Records are capped at 50 in total: with pageSize 20, pages 1 and
								// 2 add 40 rows, page 3 adds only 10, and later pages add none.
								if (records.size()<pageCount) {
									records.add(transactionRecord);
								}
							}						
						}
						refreshListView();
					} else {
						String message = getString(R.string.wopay_comm_server_request_error);
						if (!TextUtils.isEmpty(xmlBean.getReason())) {
							message = xmlBean.getReason();
						}
						
						// Called before the visibility change so the list finishes its refresh
						// state even on an error result.
						refreshListView();
						// The header and bottom views are hidden only when this result code comes
						// back for the first page; any other error, or this code on a later page,
						// shows them.
						if("MKM01014".equals(xmlBean.getResultcode())&&pageNo==1){
							bottomView.setVisibility(View.GONE);
							headView.setVisibility(View.GONE);
						}else{
							bottomView.setVisibility(View.VISIBLE);
							headView.setVisibility(View.VISIBLE);
						}
						if (pageNo > 1) {
							pageNo--;
						}
					}
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				closeLoadingDialog();
				if (pageNo > 1) {
					pageNo--;
				}
				String errorname=error.getClass().getSimpleName();
				String message=HttpState.getHttpStateMap().get(errorname);
				// These two error names override the mapped message with the weak-network string.
				if("NetworkError".equals(errorname)||"GenericError".equals(errorname)){
					message = getString(R.string.wopay_comm_network_not_power_pull);
				}
				showToast(message);
				refreshListView();
			}
		};
		XMLHttpClient xmlRequest = new XMLHttpClient(getApplicationContext(), Request.Method.POST, url, xml, listener, errorListener);
		MyApplication.getInstance().addToRequestQueue(xmlRequest,this.getClass().getName());
	}
	private void refreshListView(){
		// Posted to a Handler built on the calling thread, so the adapter update runs after the
		// current callback returns; selection is cleared because row positions may have changed.
		new Handler().post( new Runnable() { 
			@Override
			public synchronized void run() { 
				transRecordAdapter.setSelectedOrderNumber("");
				transRecordAdapter.setRecords(records);
				transRecordAdapter.notifyDataSetChanged();
				recordListView.onComplete();
			} 
		}); 
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}	
}
