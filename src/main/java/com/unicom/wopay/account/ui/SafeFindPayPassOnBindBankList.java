/*
 * Lets a user recovering the payment password pick one of their bound bank cards and carry it on
 * to the next step. onCreate reads a verification code and its index from the incoming intent,
 * then, if the network is up, posts an XML request for the user's cards. Each returned row becomes
 * a BankCardSerializableInfo shown through BankCardAdapter. The selected card is the one tagged 0,
 * and every other card is tagged 1; selectedIndex points at it, and the list click handler keeps
 * the two in step. The next button hands the chosen card and both verification values to
 * SafeFindPayPassIDCardAndBankCardActivity.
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

import com.android.volley.Request.Method;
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

public class SafeFindPayPassOnBindBankList extends BaseActivity{
	
	
	private static final String logTag = SafeFindPayPassOnBindBankList.class.getSimpleName();
	private String verifyCodeIndex;
	private String verifyCode;
	private Button backButton;
	private Button nextButton;
	private ListView bankListView;
	BankCardAdapter adapter;
	/**
	 * Index into bankCards of the card tagged 0; it starts at 0 because showBankCardList
	 * pre-selects the first card.
	 */
	int selectedIndex = 0;
	Drawable checkedDrawable = null;
	Drawable uncheckedDrawable = null;
	List<BankCardSerializableInfo> bankCards = new ArrayList<BankCardSerializableInfo>();
	BankCardSerializableInfo selectedBankCard = new BankCardSerializableInfo();
	
	/**
	 * Fetches the cards for the stored user number. A null bean or a non-"0" result code only
	 * shows a toast, using the server's reason when one is given. An empty result list keeps the
	 * screen open but disables next. A null list closes the screen. Only a non-empty list fills
	 * the view and enables next.
	 */
	private void requestBankCardList() {
		
		String mobile=mPrefs.getUserNumber();
		
		showLoadingDialog();
		String url=RequestUrlBuild.getUrl_KJCZ08(this);
		String xml=RequestXmlBuild.getXML_KJCZ08(this, mobile);
		XMLHttpClient request=new XMLHttpClient(this, Method.POST, url, xml, new Response.Listener<XmlPullParser>() {

					@Override
					public void onResponse(XmlPullParser response) {
						 closeLoadingDialog();	
						 ResponceXmlBean bean = ResponceXmlAnalyze.analyzeXml(response);
						 if(bean==null){
								String errorMsg=getString(R.string.wopay_comm_server_not_responding);
								showToast(errorMsg);
						 }else{
								if(!bean.getResultcode().equals("0")){
									String errorMsg=getString(R.string.wopay_comm_server_request_error);
									if(!TextUtils.isEmpty(bean.getReason())){
										errorMsg=bean.getReason();
									}
									showToast(errorMsg);
								}else{		
									if(bean.getResults() != null) {
										if(bean.getResults().size() > 0) {
											showBankCardList(bean.getResults());
											nextButton.setEnabled(true);
										}else{
											nextButton.setEnabled(false);
											String errorMsg="获取银行卡信息失败";
											showToast(errorMsg);
										}
									}else{
										String errorMsg="获取银行卡信息失败";
										showToast(errorMsg);
										finish();
									}
								}
						 }
					}
	        }, new Response.ErrorListener() {

	    		@Override
	    		public void onErrorResponse(VolleyError error) {
	    			closeLoadingDialog();
	    			// The error's class simple name is the lookup key into the HttpState message
	    			// map.
	    			String state = error.getClass().getSimpleName();
					String errorMsg = HttpState.getHttpStateMap().get(state);
		            showToast(errorMsg);
	    		}
	        });
			// The request is queued under this screen's logTag.
			MyApplication.getInstance().addToRequestQueue(request,logTag);
	}
	
	/**
	 * Rebuilds bankCards from the server rows, and any key missing from a row becomes an empty
	 * string. For example, three rows give tags 0, 1, 1, which matches the initial selectedIndex
	 * of 0. A new adapter is bound on each call.
	 */
	public void showBankCardList(ArrayList<HashMap<String,String>> resultsList) {
		String cardType = "";
		String cardNo = "";
		String bankEnglishName = "";
		String protocol = "";
		String bankName = "";	
		// Clearing first stops a repeat load from appending duplicates.
		bankCards.clear();
		for(int index = 0; index < resultsList.size(); index ++) {
			HashMap<String,String> bankCardMap = resultsList.get(index);
			if(bankCardMap.containsKey("201101")){
				cardType = bankCardMap.get("201101");
			}else{
				cardType = "";
			}
			if(bankCardMap.containsKey("201102")){
				cardNo = bankCardMap.get("201102");
			}else{
				cardNo = "";
			}
			if(bankCardMap.containsKey("201103")){
				bankEnglishName = bankCardMap.get("201103");
			}else{
				bankEnglishName = "";
			}
			if(bankCardMap.containsKey("201104")){
				protocol = bankCardMap.get("201104");
			}else{
				protocol = "";
			}
			if(bankCardMap.containsKey("201105")){
				bankName = bankCardMap.get("201105");
			}else{
				bankName = "";
			}
			BankCardSerializableInfo mBankCardSerializableInfo = new BankCardSerializableInfo();
			mBankCardSerializableInfo.setCardType(cardType);
			mBankCardSerializableInfo.setCardNo(cardNo);
			mBankCardSerializableInfo.setBankEnglishName(bankEnglishName);
			mBankCardSerializableInfo.setProtocol(protocol);
			mBankCardSerializableInfo.setBankName(bankName);
			if(index == 0) {
				mBankCardSerializableInfo.setTag(0);
			}else {
				mBankCardSerializableInfo.setTag(1);
			}
			bankCards.add(mBankCardSerializableInfo);
		}
		
		adapter = new BankCardAdapter(this, bankCards);
		bankListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	

	@Override
	public void onClick(View view) {
		AndroidTools.keyBoxGone(this, view);
		// Rapid repeat taps are dropped before any navigation happens.
		if(ContinuationClickUtils.isFastDoubleClick()){
			return;
		}else{
			if(view.getId() == R.id.wopay_account_backBtn){
				skipActivity(contextChild, toClassPath);
			}else if(view.getId() == R.id.forget_nextBtn){
				// Guards bankCards.get(selectedIndex) when the list was never loaded, for example
				// after the no-network branch in onCreate.
				if(bankCards.size() <= 0) {
					showToast("未获取到银行卡信息");
				}else{
					selectedBankCard = bankCards.get(selectedIndex);
					Intent intent = new Intent(SafeFindPayPassOnBindBankList.this,SafeFindPayPassIDCardAndBankCardActivity.class);
					// The two values received under these same keys in onCreate are passed on
					// unchanged.
					intent.putExtra("vifiryCode", verifyCode);
					intent.putExtra("mVirifyCodeIndex", verifyCodeIndex);
					Bundle bundle = new Bundle();
					bundle.putSerializable("BankCardSerializableInfo",selectedBankCard);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wopay_safefindpass_onbind_bank_list);
		// Registers under the same tag that SafeFindPayPassOtherWayListActivity uses.
		MyApplication.instance.addTaggedActivity(SafeFindPayPassOnBindBankList.this, "findpaypassmemoryflag");
		
		backButton=(Button)findViewById(R.id.wopay_account_backBtn);
		nextButton=(Button)findViewById(R.id.forget_nextBtn);
		backButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		
		checkedDrawable = getResources().getDrawable(R.drawable.wopay_audio_checked);
		uncheckedDrawable = getResources().getDrawable(R.drawable.wopay_audio_uncheck);
		
		bankListView = (ListView) findViewById(R.id.forget_banklist);
		bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
					// Swaps tags so that exactly one card stays tagged 0. For example, with 0
					// selected, tapping row 2 sets card 2 to 0 and card 0 to 1, and selectedIndex
					// becomes 2. Tapping the current row changes nothing but the refresh.
					if(position != selectedIndex){
						bankCards.get(position).setTag(0);
						bankCards.get(selectedIndex).setTag(1);
						selectedIndex = position;
					}	
					adapter.notifyDataSetChanged();
			}
		});
		
		
		verifyCode = getIntent().getStringExtra("vifiryCode");
		verifyCodeIndex=getIntent().getStringExtra("mVirifyCodeIndex");

		if(AndroidTools.isNetworkConnected(this)){
			requestBankCardList();
		}else{
			showToast(getString(R.string.wopay_comm_network_not_connected));
		}
		// These are inherited fields that the back branch of onClick passes to skipActivity.
		contextChild = SafeFindPayPassOnBindBankList.this;
		toClassPath="com.unicom.wopay.account.ui.SafeFindPayPassOtherWayListActivity";
	}
	
}
