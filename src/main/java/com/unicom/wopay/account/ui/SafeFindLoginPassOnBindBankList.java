/*
 * Shows the user's bound bank cards and lets them pick one to continue login-password recovery.
 * onCreate wires the buttons and list, then, if online, queries the card list using the user
 * number from the preferences. Each returned row becomes a BankCardSerializableInfo in bankCards,
 * where tag 0 marks the selected card and tag 1 the others. Tapping a row moves tag 0 to it and
 * updates selectedIndex. Next passes the selected card as a Serializable extra to
 * SafeFindLoginPassIDCardAndBankCardActivity.
 */
package com.unicom.wopay.account.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.unicom.wopay.R;
import com.unicom.wopay.account.adapter.BankCardAdapter;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.finance.bean.BankCardSerializableInfo;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.ContinuationClickUtils;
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

public class SafeFindLoginPassOnBindBankList  extends BaseActivity {
	private static final String logTag = SafeFindLoginPassOnBindBankList.class.getSimpleName();// 获取当前界面的类名

	private Button backButton; 										// 返回按钮
	private Button nextButton; 										// 下一步按钮
	private ListView bankListView;									// 银行卡列表
	BankCardAdapter bankListAdapter;								// 银行卡适配器
	/**
	 * Position in bankCards of the card tagged 0; it starts at 0 to match the first card, which
	 * showBankList preselects.
	 */
	int selectedIndex = 0;											// 选中索引值
	Drawable checkedIcon = null;									// 选中图标
	Drawable uncheckedIcon = null;									// 未选中图标
	/**
	 * Rebuilt by showBankList, and read by the item click handler and by Next.
	 */
	List<BankCardSerializableInfo> bankCards=new ArrayList<BankCardSerializableInfo>(); // 银行卡信息列表
	/**
	 * Replaced with the card at selectedIndex on each Next tap.
	 */
	BankCardSerializableInfo selectedBank=new BankCardSerializableInfo();	// 选中的银行卡
		
	
	/**
	 * 获取已绑定银行卡列表
	 */
	private void queryBankList(){
		// The user number is whatever the shared preferences hold.
		String userNumber = mPrefs.getUserNumber();
		showLoadingDialog();// 显示提示框
		String url = RequestUrlBuild.getUrl_KJCZ08(SafeFindLoginPassOnBindBankList.this);// 拼接成提交服务器的URL
		String xml = RequestXmlBuild.getXML_KJCZ08(SafeFindLoginPassOnBindBankList.this,userNumber);
		XMLHttpClient client = new XMLHttpClient(SafeFindLoginPassOnBindBankList.this, Request.Method.POST, url, xml,
				new Response.Listener() {

					public void onXmlResponse(XmlPullParser parser) {
						closeLoadingDialog();// 关闭提示框
						// Replies are handled the same way as on the other recovery screens: a
						// null bean means no usable reply, and a non-"0" code shows the server
						// reason or the generic error.
						ResponceXmlBean responceXmlBean = ResponceXmlAnalyze.analyzeXml(parser);
						if (responceXmlBean == null) {
							showToast(getString(R.string.wopay_comm_server_not_responding));
						} else {
							String resultcode = responceXmlBean.getResultcode();
							if (!resultcode.equals("0")) {
								String reason = getString(R.string.wopay_comm_server_request_error);
								if (!TextUtils.isEmpty(responceXmlBean.getReason())) {
									reason = responceXmlBean.getReason();
								}
								showToast(reason);
							} else {
								ArrayList<HashMap<String, String>> query_results = responceXmlBean.getResults();
								// A null result list closes the screen after the toast, while an
								// empty list keeps it open with Next disabled.
								if (query_results == null) {
									showToast("获取银行卡信息失败");
									finish();
								} else if (query_results.size() > 0) {
									// Next is enabled only once a non-empty list is shown.
									showBankList(query_results);
									nextButton.setEnabled(true);
								}else{
									nextButton.setEnabled(false);
									showToast("获取银行卡信息失败");
								}
							}
		
						}
		
					}
		
					@Override
					public void onResponse(Object response) {
						onXmlResponse((XmlPullParser) response);
					}
				},
		
				new Response.ErrorListener() {
		
					@Override
					public void onErrorResponse(VolleyError error) {
						closeLoadingDialog();// 关闭提示框
						String httpStateNo = error.getClass().getSimpleName();
						String errorInfo = HttpState.getHttpStateMap().get(httpStateNo);
						showToast(errorInfo);
					}
		
				});
		MyApplication.getInstance().addToRequestQueue(client,logTag);
	}
	
	/**
	 * 显示银行卡列表
	 */
	public void showBankList(ArrayList<HashMap<String, String>> recordList) {
		// Cleared first so a repeated call replaces the cards instead of appending.
		bankCards.clear();
		for (int i = 0; i < recordList.size(); i++) {
			HashMap<String, String> hashMap = recordList.get(i);// 获取银行卡信息
			String cardType = "";// 银行卡标识
			// Each field defaults to an empty string when its key is missing, so a card can carry
			// blank values into the next screen's hint.
			if (hashMap.containsKey("201101")) {
				cardType = hashMap.get("201101");
			}
			String cardNo = "";// 银行卡号后四位
			if (hashMap.containsKey("201102")) {
				cardNo = hashMap.get("201102");
			}
			String bankEnglishName = "";// 银行英文名
			if (hashMap.containsKey("201103")) {
				bankEnglishName = hashMap.get("201103");
			}
			String protocol = "";// 协议
			if (hashMap.containsKey("201104")) {
				protocol = hashMap.get("201104");
			}			
			String bankName = "";// 银行名称
			if (hashMap.containsKey("201105")) {
				bankName = hashMap.get("201105");
			}
			BankCardSerializableInfo bankCard = new BankCardSerializableInfo();
			bankCard.setCardType(cardType);
			bankCard.setCardNo(cardNo);
			bankCard.setBankEnglishName(bankEnglishName);
			bankCard.setProtocol(protocol);		
			bankCard.setBankName(bankName);
			// Only the first card starts selected, which matches the initial selectedIndex of 0.
			if(i == 0){
				bankCard.setTag(0);		
			}else{
				bankCard.setTag(1);	
			}	
			bankCards.add(bankCard);		
		}	
		// A new adapter is created on every call and bound to the list.
		bankListAdapter=new BankCardAdapter(this,bankCards);
		bankListView.setAdapter(bankListAdapter);
		bankListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		AndroidTools.keyBoxGone(SafeFindLoginPassOnBindBankList.this, v);
		if(!ContinuationClickUtils.isFastDoubleClick()){
			if (v.getId() == R.id.wopay_account_backBtn) {		// 返回按钮
				skipActivity(contextChild, toClassPath);
			} else if(v.getId() == R.id.forget_nextBtn) { 		// 下一步按钮
				// Tapping Next before the list loads, or when it came back empty, shows a toast
				// and goes nowhere.
				if(bankCards.size() > 0){						// 当银行卡列表不为空时
					selectedBank = bankCards.get(selectedIndex);
					Intent intent=new Intent(SafeFindLoginPassOnBindBankList.this, 
							SafeFindLoginPassIDCardAndBankCardActivity.class);
	 				Bundle bundle = new Bundle();
	 				// The key must match the one the next activity reads in its onCreate.
	 				bundle.putSerializable("BankCardSerializableInfo",selectedBank);
	 				intent.putExtras(bundle);
					startActivity(intent);		
				}else{											// 当银行卡列表为空时
					showToast("未获取到银行卡信息");
				}
			}	
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wopay_safefindpass_onbind_bank_list);// 设置对应的视图布局
		backButton = (Button) findViewById(R.id.wopay_account_backBtn);	
		nextButton = (Button) findViewById(R.id.forget_nextBtn);
		backButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		checkedIcon=getResources().getDrawable(R.drawable.wopay_audio_checked);
		uncheckedIcon=getResources().getDrawable(R.drawable.wopay_audio_uncheck);
		bankListView=(ListView)findViewById(R.id.forget_banklist);
		bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,long id) {
				// For example, with selectedIndex 0, tapping row 2 gives row 2 tag 0, gives row 0
				// tag 1 and sets selectedIndex to 2; tapping the already selected row changes
				// nothing but still refreshes.
				if(position != selectedIndex){
					bankCards.get(position).setTag(0);
					bankCards.get(selectedIndex).setTag(1);
					selectedIndex=position;
				}
				bankListAdapter.notifyDataSetChanged();
			}						
		});
		// Without network only a toast is shown and the list stays empty.
		if (AndroidTools.isNetworkConnected(SafeFindLoginPassOnBindBankList.this)) {
			queryBankList();
		} else {
			showToast(getString(R.string.wopay_comm_network_not_connected));
		}
		// These two fields give skipActivity its back destination.
		contextChild=SafeFindLoginPassOnBindBankList.this;
		toClassPath="com.unicom.wopay.account.ui.SafeFindLoginPassOtherWayListActivity";
	}

}
