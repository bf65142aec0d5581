/*
 * Shows the user's bound bank cards, fetched from the server with an XML POST, and opens the
 * unbinding screen when a card is tapped. onCreate wires the views and calls requestBankCards if a
 * network is available. It also registers CardRefreshReceiver, so a broadcast on this activity's
 * action runs the same request again. The response handler shows an empty-state image, an error
 * tip, a toast, or calls showCardList. showCardList rebuilds cardItems with one blank BankCardItem
 * at each end around the real cards, and the item click handler relies on that padding to skip the
 * first and last rows.
 */
package com.unicom.wopay.me.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.unicom.wopay.R;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.finance.bean.BankCardSerializableInfo;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.me.adapter.BankCardAdapter2;
import com.unicom.wopay.me.adapter.BankCardItem;
import com.unicom.wopay.me.util.BankLogoLoader;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.ContinuationClickUtils;
import com.unicom.wopay.utils.MySharedPreferences;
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

/**
 * 银行卡管理页面
 */
public class BankCardManagerActivity extends BaseActivity {

	private static final String TAG = BankCardManagerActivity.class
			.getSimpleName();

	private Button backButton, joinButton;
	private ListView cardListView;
	private TextView errorTipsView;
	private ImageView noBankImage;
	private LinearLayout bankLayout;
	/**
	 * Rows for the list adapter. Index 0 and the last index are empty placeholder items added by
	 * showCardList, so real cards sit at 1 to size-2. For example, two cards from the server give
	 * a size of 4.
	 */
	ArrayList<BankCardItem> cardItems = new ArrayList<BankCardItem>();
	/**
	 * Created in onCreate before any request is sent; requestBankCards reads the user number and
	 * mobile from it.
	 */
	MySharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.wopay_me_bank_card_manager);
		super.onCreate(savedInstanceState);
		prefs = new MySharedPreferences(BankCardManagerActivity.this);

		backButton = (Button) findViewById(R.id.wopay_bankcard_manager_backBtn);
		joinButton = (Button) findViewById(R.id.wopay_bankcard_manager_joinBtn);
		cardListView = (ListView) findViewById(R.id.wopay_bankcard_managerlistView);
		errorTipsView = (TextView) findViewById(R.id.wopay_bankcard_manager_errorTipsTV);
		noBankImage = (ImageView) findViewById(R.id.image_no_bank);
		bankLayout = (LinearLayout) findViewById(R.id.linear_bank);

		backButton.setOnClickListener(this);
		joinButton.setOnClickListener(this);
		cardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 防止多次点击
				if (ContinuationClickUtils.isFastDoubleClick()) {
					return;
				}
				// Ignores taps before any data has arrived and taps on the two padding rows. The
				// position indexes cardItems directly because the adapter is built from this same
				// list.
				if (cardItems.size() == 0 || position == 0
						|| position == cardItems.size() - 1) {
					return;
				}
				BankCardItem bankcardItem = cardItems.get(position);
				// Copies the row into a serializable bean so it can travel in the Intent bundle
				// under the "BankCardSerializableInfo" key; the "activity_flag" extra names this
				// screen as the caller.
				BankCardSerializableInfo cardInfo = toBankCardInfo(bankcardItem);
				Intent itemClickIntent = new Intent(BankCardManagerActivity.this,
						UnbundlingBankCardButtonActivity.class);
				Bundle cardBundle = new Bundle();
				cardBundle.putSerializable("BankCardSerializableInfo", cardInfo);
				itemClickIntent.putExtras(cardBundle);
				itemClickIntent.putExtra("activity_flag", "BankCardManagerActivity");
				startActivity(itemClickIntent);
			}

		});
		if (AndroidTools.isNetworkConnected(BankCardManagerActivity.this)) {
			requestBankCards();
		} else {
			showToast(this
					.getString(R.string.wopay_comm_network_not_connected));
		}
		// The receiver is created and registered in onCreate and stays registered until onDestroy,
		// so refresh broadcasts are handled only while this activity exists.
		cardReceiver = new CardRefreshReceiver();

		IntentFilter filter_dynamic = new IntentFilter();
		filter_dynamic
				.addAction("com.unicom.wopay.me.ui.bankcardmanageractivity.broadcast");
		registerReceiver(cardReceiver, filter_dynamic);
	}
	// 发送请求查询银行卡列表
	private void requestBankCards() {
		String userNo = prefs.getUserNumber();
		String cityNumber = prefs.getMobile();
		// Both the success listener and the error listener close this dialog, so every reply path
		// dismisses it.
		showLoadingDialog();
		// 请求链接 返回接口
		String requestUrl = RequestUrlBuild.getUrl_KJCZ02(BankCardManagerActivity.this);
		String requestXml = RequestXmlBuild.getXML_KJCZ02(BankCardManagerActivity.this,
				userNo, cityNumber, "2", "1");
		XMLHttpClient client = new XMLHttpClient(BankCardManagerActivity.this,
				Request.Method.POST, requestUrl, requestXml, new Response.Listener() {
					// A null bean gives a "not responding" toast. A code other than "0" shows the
					// server reason in the inline tip, or a generic error if the reason is blank.
					// Code "0" with no result list gives a "no data" toast. An empty list hides
					// the card layout and shows the no-card image; otherwise the cards are listed.
					public void handleResponse(XmlPullParser response) {
						closeLoadingDialog();
						ResponceXmlBean xmlObj = ResponceXmlAnalyze
								.analyzeXml(response);
						if (xmlObj != null) {
							if (xmlObj.getResultcode().equals("0")) {
								if (xmlObj.getResults() != null) {
									if (xmlObj.getResultcode()
											.equals("0") 
											&& (xmlObj.getResults().size() == 0)) {
										bankLayout.setVisibility(View.GONE);
										noBankImage.setVisibility(View.VISIBLE);
									} else {
										bankLayout.setVisibility(View.VISIBLE);
										noBankImage.setVisibility(View.GONE);
										showCardList(xmlObj.getResults());
									}
									
								} else {
									showToast(BankCardManagerActivity.this
											.getString(R.string.wopay_comm_server_not_data));
								}
							} else {
								String reason = BankCardManagerActivity.this
										.getString(R.string.wopay_comm_server_request_error);
								if (!TextUtils.isEmpty(xmlObj.getReason())) {
									reason = xmlObj.getReason();
								}
								showErrorTip(reason);
							}
						} else {
							showToast(BankCardManagerActivity.this
									.getString(R.string.wopay_comm_server_not_responding));
						}
					}

					@Override
					public void onResponse(Object response) {
						// Volley hands over an Object here; it is cast to the pull parser that the
						// XML client produces.
						handleResponse((XmlPullParser) response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						closeLoadingDialog();
						// The error text is looked up in HttpState's map by the simple class name
						// of the VolleyError subclass, for example "TimeoutError".
						String errorKey = error.getClass().getSimpleName();
						String errorMessage = HttpState.getHttpStateMap().get(
								errorKey);
						showToast(errorMessage);
					}
				});
		// 添加到请求队列
		MyApplication.getInstance().addToRequestQueue(client, TAG);
	}

	/**
	 * Sets the text and then picks visibility from it, so passing "" both clears and hides the
	 * tip; onClick relies on that to reset the tip on every click.
	 */
	private void showErrorTip(String errorTips) {
		errorTipsView.setText(errorTips);
		if (TextUtils.isEmpty(errorTips)) {
			errorTipsView.setVisibility(View.GONE);
		} else {
			errorTipsView.setVisibility(View.VISIBLE);
		}
	}
	// 显示银行卡列表
	private void showCardList(List<HashMap<String, String>> results) {
		// Clears the list before rebuilding so repeated refreshes do not stack rows; a new adapter
		// is set on each call.
		this.cardItems.clear();
		// Leading blank row. Together with the trailing one added after the loop, it forms the
		// padding that the click handler skips.
		this.cardItems.add(new BankCardItem());

		for (int i = 0; i < results.size(); i++) {
			HashMap<String, String> map = results.get(i);
			BankCardItem item = new BankCardItem();
			// 各个字段信息
			item.setCardType(map.get("201101")); // 卡类型
			item.setCardNo(map.get("201102")); // 卡号
			item.setBankEnglishName(map.get("201103")); // 银行代码
			item.setProtocol(map.get("201104"));
			item.setRealName(map.get("201110"));
			item.setIdNumber(map.get("201111"));
			item.setContractType(map.get("201115"));
			item.setBankName(map.get("201116"));
			item.setBankNumber(map.get("201117"));
			item.setDefaultCard(map.get("201109")); // 是否为默认卡
			
			// Logo and card background are both looked up by the bank code. setBounds sizes the
			// logo to its minimum width and height so it can be drawn as-is.
			Drawable logo = BankLogoLoader.getBankLogo(getResources(), item.getBankEnglishName());
			logo.setBounds(0, 0, logo.getMinimumWidth(), logo.getMinimumHeight());
			item.setBankLogo(logo);
			item.setCardBackground(BankLogoLoader.getCardBackground(getResources(), item.getBankEnglishName()));
			
			cardItems.add(item);
		}
		this.cardItems.add(new BankCardItem());
		BankCardAdapter2 adapter = new BankCardAdapter2(
				BankCardManagerActivity.this, cardItems,"BankCardManagerActivity");
		cardListView.setAdapter(adapter);
	}
	/**
	 * 银行卡对象转Serializable
	 */
	public BankCardSerializableInfo toBankCardInfo(BankCardItem cardItem) {
		// Copies the ten text fields one by one; the logo and background drawables are not carried
		// over.
		BankCardSerializableInfo bankCard = new BankCardSerializableInfo();
		
		bankCard.setCardType(cardItem.getCardType());
		bankCard.setCardNo(cardItem.getCardNo());
		bankCard.setBankEnglishName(cardItem.getBankEnglishName());
		bankCard.setProtocol(cardItem.getProtocol());
		bankCard.setRealName(cardItem.getRealName());
		bankCard.setIdNumber(cardItem.getIdNumber());
		bankCard.setContractType(cardItem.getContractType());
		bankCard.setBankName(cardItem.getBankName());
		bankCard.setBankNumber(cardItem.getBankNumber());
		bankCard.setDefaultCard(cardItem.getDefaultCard());

		return bankCard;
	}

	@Override
	public void goBack() {
		finish();
	}

	@Override
	public void onClick(View v) {
		// Hides the soft keyboard and clears the error tip before the double-click guard, so both
		// happen even when a fast click is rejected.
		AndroidTools.keyBoxGone(this, v);
		showErrorTip("");
		// 防止多次点击
		if (ContinuationClickUtils.isFastDoubleClick()) {
			return;
		}

		// Reuses the Intent that launched this activity, with all its extras, and only retargets
		// it to AddBankCardStepOneActivity.
		Intent bundle = getIntent();
		if (v.getId() == R.id.wopay_bankcard_manager_backBtn) {
			goBack();
		}
		// 添加新卡
		if (v.getId() == R.id.wopay_bankcard_manager_joinBtn) {
			bundle.setClass(BankCardManagerActivity.this,
					AddBankCardStepOneActivity.class);
			startActivity(bundle);
		}
	}
	// 收到广播后刷新银行卡列表
	private CardRefreshReceiver cardReceiver;
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(cardReceiver);
		setResult(9001);
		super.onDestroy();
	}

	class CardRefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The "data" extra is only printed; any broadcast with this action triggers a full
			// reload.
			String msg = intent.getStringExtra("data");
			System.out.println(msg);
			if (AndroidTools.isNetworkConnected(BankCardManagerActivity.this)) {
				requestBankCards();
			} else {
				showToast(BankCardManagerActivity.this
						.getString(R.string.wopay_comm_network_not_connected));
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, so Back closes the screen through goBack and all other keys
		// are consumed without action.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		return true;
	}


	@Override
	protected void onResume() {

		super.onResume();
	}
}
