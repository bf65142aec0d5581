/*
 * Shows the banks a withdrawal card can be added for, loaded from the TX06 request, and opens
 * WithdrawJoinActivity for the bank the user taps. Every load goes through the list's
 * pull-to-refresh: onCreate starts one, the refresh listener empties bankItems and calls
 * loadBankList, and every response path ends in refreshBankList. That call stops the spinner and
 * shows either the list or the empty-data text. buildBankItems turns the response rows into sorted
 * BankCard objects only on success. After an error or an empty reply, bankItems stays empty and
 * the empty text is shown.
 */
package com.unicom.wopay.withdraw.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.unicom.wopay.R;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.me.util.BankLogoLoader;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.ContinuationClickUtils;
import com.unicom.wopay.utils.MySharedPreferences;
import com.unicom.wopay.utils.diy.ylistview.YListView;
import com.unicom.wopay.utils.net.HttpState;
import com.unicom.wopay.utils.net.RequestUrlBuild;
import com.unicom.wopay.utils.net.RequestXmlBuild;
import com.unicom.wopay.utils.net.ResponceXmlAnalyze;
import com.unicom.wopay.utils.net.ResponceXmlBean;
import com.unicom.wopay.utils.net.XMLHttpClient;
import com.unicom.wopay.withdraw.card.BankCard;
import com.unicom.wopay.withdraw.adapter.BankItemComparator;
import com.unicom.wopay.withdraw.adapter.WithdrawBankAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class WithdrawListActivity extends BaseActivity{

	private final static String TAG = WithdrawListActivity.class.getSimpleName();
	/**
	 * Backing list for the adapter. buildBankItems replaces it with a new list, and every
	 * pull-to-refresh empties it, so it only ever holds the last successful load.
	 */
	ArrayList<BankCard> bankItems;
	WithdrawBankAdapter bankListAdapter;
	private Button backButton = null;
	
	//views
	private YListView bankListView;

	private MySharedPreferences sharedPreferences;
	private TextView emptyDataTextView;//没有银行卡时显示的
	/**
	 * 选择银行卡的点击事件
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The tapped position is offset by one, so list position 1 maps to bankItems index 0.
			String bankName = bankItems.get(position - 1).getBankName();
			String bankNo = bankItems.get(position - 1).getBankNo();
			String bankEnglisName = bankItems.get(position - 1).getBankEnglishName();
					
				// The chosen bank's name, number and English name travel inside a nested Bundle
				// under the key "bundle". The receiving screen must read them through that bundle,
				// not as top-level extras. Request code 0 is used.
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("bankName", bankName);
				bundle.putString("bankNo", bankNo);
				bundle.putString("bankEnglisName", bankEnglisName);
				intent.putExtra("bundle" , bundle);
				intent.setClass(WithdrawListActivity.this, WithdrawJoinActivity.class);
				startActivityForResult(intent, 0);						
		}
		
	};

	/**
	 * 请求银行列表
	 */
	private void loadBankList() {
		// Without a network no request is sent. The dividers are removed and onComplete ends the
		// pull-to-refresh animation that started this call.
		if (!AndroidTools.isNetworkConnected(WithdrawListActivity.this)) {
			this.showToast(getString(R.string.wopay_comm_network_not_power_pull));
			bankListView.setDivider(null);
			bankListView.setDividerHeight(0);
			bankListView.onComplete();
			return;
		}
		// The stored user number identifies whose bank list TX06 returns. The loading dialog
		// opened here is closed in both the response listener and the error listener.
		String userNumber = sharedPreferences.getUserNumber();
		this.showLoadingDialog();
		String TX06URl = RequestUrlBuild.getUrl_TX06(WithdrawListActivity.this);
		String PH01XML = RequestXmlBuild.getXML_TX06(WithdrawListActivity.this,userNumber);
		XMLHttpClient httpclient = new XMLHttpClient(WithdrawListActivity.this,
				Method.POST, TX06URl, PH01XML,
				new Response.Listener<XmlPullParser>() {
					@Override
					public void onResponse(XmlPullParser response) {

						handleResponse(response);
					}
					public void handleResponse(XmlPullParser response) {
						closeLoadingDialog();
						ResponceXmlBean bean = null;
						bean = ResponceXmlAnalyze.analyzeXml(response);
												
						// All outcomes (null parse, non-"0" code and empty results) still call
						// refreshBankList. Because bankItems was cleared before the request, the
						// refresh ends and the empty-data text appears.
						if (bean == null) {
							showToast(getString(R.string.wopay_comm_server_not_responding));
							refreshBankList();
						}
						else if (!bean.getResultcode().equals("0")) {
							 String strTemp =getString(R.string.wopay_comm_server_request_error);
							String str = TextUtils.isEmpty(bean.getReason()) ? strTemp
									: bean.getReason();
								
							showToast(str);
							refreshBankList();
						} else {
							if (bean.getResults() != null && bean.getResults().size() != 0) {
								buildBankItems(bean.getResults());
								refreshBankList();
							}else{
								showToast(getString(R.string.wopay_comm_server_not_data));//获取数据为空
								refreshBankList();
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						closeLoadingDialog();
						// Volley errors are told apart by the simple name of their class.
						// NetworkError and GenericError get the no-network message, and any other
						// name is looked up in the HttpState map.
						String key = error.getClass()
								.getSimpleName();
						String msg = null;

						if ("NetworkError".equals(key)
								|| "GenericError".equals(key)) {
							msg = WithdrawListActivity.this
									.getString(R.string.wopay_comm_network_not_power_pull);
						} else {
							msg = HttpState.getHttpStateMap().get(key);
						}
							showToast(msg);
							refreshBankList();
					}
				});
		MyApplication.getInstance().addToRequestQueue(httpclient, TAG);
	}

	/**
	 * 把解析好的数据放入BankCard对象中
	 */
	private void buildBankItems(List<HashMap<String, String>> bankmapList) {
		// Each row is a map keyed by numeric field codes: 201101 id, 201102 number, 201105 name,
		// 201103 code and 201104 channel code. The 201103 code also picks the logo drawable.
		bankItems = new ArrayList<BankCard>();
		for (int i = 0; i < bankmapList.size(); i++) {
			HashMap<String, String> map = bankmapList.get(i);
			BankCard item = new BankCard();
			item.setBankId(map.get("201101"));
			item.setBankNo(map.get("201102"));
			item.setBankName(map.get("201105"));
			item.setBankCode(map.get("201103"));
			item.setChannelCode(map.get("201104"));
			item.setLogo(BankLogoLoader.getLogo(getResources(), map.get("201103")));
			bankItems.add(item);
		}
		// The display order comes from BankItemComparator, not from the order of the server's
		// rows.
		Collections.sort(bankItems, new BankItemComparator());
	}
	/**
	 * 刷新银行列表
	 */
	private void refreshBankList(){
		// Visibility is reset first and flipped only for an empty list, so after every call
		// exactly one of the list and the empty-data text is visible.
		emptyDataTextView.setVisibility(View.GONE);
		bankListView.setVisibility(View.VISIBLE);
		if(bankItems.size() == 0){
			emptyDataTextView.setVisibility(View.VISIBLE);
			bankListView.setVisibility(View.GONE);
		}
		// setData is called again because buildBankItems may have replaced bankItems with a new
		// list object.
		bankListAdapter.setData(bankItems);
		bankListAdapter.notifyDataSetChanged();
		bankListView.onComplete();
	}
	
	
	@Override
	public void onClick(View v) {
		
		// Taps that ContinuationClickUtils judges too soon after the previous one are dropped.
		if(ContinuationClickUtils.isFastDoubleClick()){ return; }
		switch (v.getId()) {
		case R.id.wopay_withdraw_list_backBtn:
			finish();
			break;
		}
	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		setContentView(R.layout.wopay_withdraw_list);
		super.onCreate(savedInstanceState);
		sharedPreferences = new MySharedPreferences(this);
		backButton = (Button) findViewById(R.id.wopay_withdraw_list_backBtn);
		emptyDataTextView = (TextView) findViewById(R.id.withdrow_bank_list_emptyDataTv);
		backButton.setOnClickListener(this);
		
		// Starts empty so the adapter and refreshBankList have a non-null list before the first
		// load answers.
		bankItems = new ArrayList<BankCard>();
		bankListAdapter = new WithdrawBankAdapter(this);
		bankListAdapter.setData(bankItems);
		bankListView = (YListView) this.findViewById(R.id.withdrow_bank_list_yListView);
		//设置无数据提示语
		bankListView.setNoDataTips("暂无数据");
		//设置无更多数据提示
		bankListView.setNoMoreDataTips("");
		bankListView.setAdapter(bankListAdapter);
		bankListView.setOnItemClickListener(itemClickListener);//条目点击事件
		// Every pull, including the one started below, clears the old items before requesting the
		// list again.
		bankListView.setOnRefreshListener(new YListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				bankItems.clear();
				loadBankList();
			}
		});
		//触发加载数据
		bankListView.doPullRefreshing(true, 500l);
		
	}

	@Override
	protected void onDestroy() {
		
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
