/*
 * Lets the user pick the default payment source: the account balance (mode "01") or one of the
 * bound bank cards (mode "02"). onCreate shows the balance row, then requestBankList posts the
 * request built by getXML_KJCZ02 through Volley, and showBankList rebuilds the list from the
 * reply, balance first and cards after. Row taps update currentPayMode, currentIndex,
 * selectedBankNo and the adapter's selectedTag. The header back button and the back key both go
 * through goBack2, which finishes if nothing changed and otherwise opens PayModePopup to confirm.
 */
package com.unicom.wopay.pay.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.unicom.wopay.R;
import com.unicom.wopay.bank.bean.BankItem;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.me.util.BankLogoLoader;
import com.unicom.wopay.pay.model.adapter.BankListAdapter;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.ContinuationClickUtils;
import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.diy.ylistview.RefreshableView;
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

public class PaySettingActivity extends BaseActivity implements
		RefreshableView.RefreshListener {
	private static final String TAG = PaySettingActivity.class.getSimpleName();

	ListView listView;

	public interface PaySettingListener {

	}

	RefreshableView refreshView;
	BankListAdapter adapter = null;
	private ArrayList<BankItem> bankList = new ArrayList<BankItem>();
	String selectedBankNo = "";
	/**
	 * Both are list rows: recordIndex is the default card's row as loaded, currentIndex the row
	 * now chosen. They start unequal (-4 and -1), so the card-mode no-change check in goBack2 only
	 * passes once showBankList has found a default card and set both to the same row.
	 */
	public int recordIndex = -4;
	public int currentIndex = -1;

	public String currentPayMode = "";

	public PaySettingListener listener = null;

	PayModePopup payPopup = null;

	private void showBankList(List<HashMap<String, String>> list) {
		// The list is rebuilt on every load, so the balance row added in onCreate is dropped and
		// added again here to keep it at index 0.
		bankList.clear();

		BankItem accountitem = new BankItem();
		accountitem.setDisplayName("沃账户余额支付");
		accountitem.setBankNo("accountpay");
		accountitem.setIcon(getResources().getDrawable(R.drawable.wopay_wo_icon));
		bankList.add(accountitem);

		// Here currentPayType holds the current pay mode, "01" or "02". onCreate also copies it into
		// currentPayMode.
		if (MyApplication.currentPayType.equals("01")) {
			adapter.selectedTag = "accountpay";
		}

		for (int i = 0; i < list.size(); i++) {
			HashMap<String, String> hash = list.get(i);
			BankItem item = new BankItem();
			item.setDefaultFlag(hash.get("201101"));
			item.setBankNo(hash.get("201102"));
			item.setCardNo(hash.get("201103"));
			item.setCardType(hash.get("201104"));
			item.setMobile(hash.get("201107"));
			item.setBankCode(hash.get("201109"));
			item.setBankName(hash.get("201110"));
			item.setCardHolder(hash.get("201111"));
			item.setSignId(hash.get("201115"));
			item.setDisplayName(hash.get("201116"));
			item.setOpenState(hash.get("201117"));
			item.setPayFlag(hash.get("201118"));
			item.setIcon(BankLogoLoader.getBankLogo(getResources(), item.getBankCode()));
			MyLog.e("kjcz02", "bank no=====" + item.getBankNo());

			// 银行卡排在账户余额之后，所以下标要加 1
			if ("1".equals(item.getDefaultFlag()) && currentPayMode.equals("02")) {
				recordIndex = currentIndex = i + 1;

				if (MyApplication.currentPayType.equals("02")) {
					adapter.selectedTag = item.getBankNo();
				} else {
					adapter.selectedTag = "null";
				}
			}

			bankList.add(item);
		}

		adapter.notifyDataSetChanged();

	}

	private void showPayModePopup() {
		// Each call builds a new popup; balance mode passes an empty bank number, card mode passes
		// selectedBankNo, which the row click fills with the card number.
		if (payPopup != null) {
			payPopup = null;
		}

		if (payPopup == null) {
			if (currentPayMode.equals("01")) {
				payPopup = new PayModePopup(PaySettingActivity.this, "01", "");
			} else {
				payPopup = new PayModePopup(PaySettingActivity.this, "02",
						selectedBankNo);
			}
		}

		payPopup.showAtLocation((View) findViewById(R.id.wopay_main_layout),
				Gravity.CENTER, 0, 0);
		payPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});

	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 4 from onRefresh lands in this 0x04 case; the refresh header closes 200 ms
			// after the request is queued, whenever the response arrives.
			case 0x04:
				refreshView.finishRefresh();
				break;
			}
		}
	};

	@Override
	public void onRefresh(RefreshableView view) {
		requestBankList();
		handler.sendEmptyMessageDelayed(4, 200);
	}

	private void requestBankList() {
		String userId = mPrefs.getUserNumber();
		String mobile = mPrefs.getMobile();

		showLoadingDialog();
		String url = RequestUrlBuild.getUrl_KJCZ02(this);
		String body = RequestXmlBuild.getXML_KJCZ02(this, userId, mobile, "2",
				"1");

		XMLHttpClient client = new XMLHttpClient(this, Method.POST, url, body,
				new Response.Listener<XmlPullParser>() {

					@Override
					public void onResponse(XmlPullParser response) {
						closeLoadingDialog();

						ResponceXmlBean bean = ResponceXmlAnalyze
								.analyzeXml(response);
						if (bean != null) {
							// A non-"0" code shows the server's reason or the generic error text;
							// a success with no rows returns early and leaves the current list as
							// it was.
							if (!bean.getResultcode().equals("0")) {

								String defaultMessage = getString(R.string.wopay_comm_server_request_error);
								String message = (!TextUtils
										.isEmpty(bean.getReason())) ? bean
										.getReason() : defaultMessage;

								showToast(message);

							} else {
								if (null == bean.getResults()
										|| bean.getResults().size() == 0) {
									return;
								}
								
								MyLog.e("kjcz02", "return nums====" + bean.getResults().size());
								showBankList(bean.getResults());
							}
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						closeLoadingDialog();
						// Volley failures are reported by looking up the error's simple class name
						// in HttpState's map and showing whatever text that map holds for it.
						String errorCode = error.getClass().getSimpleName();
						String message = HttpState.getHttpStateMap()
								.get(errorCode);
						showToast(message);
					}

				});
		MyApplication.getInstance().addToRequestQueue(client, TAG);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.wopay_pay_setting);
		super.onCreate(savedInstanceState);
		initTitleBar(R.string.wopay_default_pay_settings);

		BankItem accountitem = new BankItem();
		accountitem.setDisplayName("沃账户余额支付");
		accountitem.setBankNo("accountpay");
		accountitem.setIcon(getResources().getDrawable(R.drawable.wopay_wo_icon));
		bankList.add(accountitem);

		listView = (ListView) findViewById(R.id.banklist);

		adapter = new BankListAdapter(PaySettingActivity.this);
		adapter.setList(bankList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Row 0 is always the balance row, so position decides the mode: 0 gives "01" with
				// no bank number, any other row gives "02" with that card's number kept for the
				// confirmation popup.
				currentIndex = position;
				adapter.selectedTag = bankList.get(position).getBankNo();

				if (position > 0) {
					selectedBankNo = bankList.get(position).getCardNo();
					currentPayMode = "02";
				} else {
					selectedBankNo = "";
					currentPayMode = "01";
				}

				MyLog.e(TAG, "tag=======" + adapter.selectedTag);
				adapter.notifyDataSetChanged();
			}
		});

		// The starting mode comes from currentPayType. goBack2 compares against it to detect a change.
		currentPayMode = MyApplication.currentPayType;

		if (MyApplication.currentPayType.equals("01")) {
			adapter.selectedTag = "accountpay";
		}

		requestBankList();

		refreshView = (RefreshableView) findViewById(R.id.wopay_money_wochange_account_refresh_root);
		refreshView.setRefreshListener(this);

	}

	public void goBack2() {

		MyLog.e("setting", "currentPayMode===" + currentPayMode);
		MyLog.e("setting", "paytype===" + MyApplication.currentPayType);

		MyLog.e("setting", "recordIndex===" + recordIndex);
		MyLog.e("setting", "currentIndex===" + currentIndex);

		// Example: stored type "02" and default card loaded at row 2, so recordIndex is 2; tapping
		// row 3 sets currentIndex to 3, this check fails and the popup opens, while tapping row 2
		// again finishes without it.
		if (MyApplication.currentPayType.equals("01") == true
				&& currentPayMode.equals("01")) {
			MyApplication.getInstance().cancelRequests((Object) getClass().getName());
			closeLoadingDialog();
			finish();
		} else if (MyApplication.currentPayType.equals("02")
				&& currentPayMode.equals("02")
				&& currentIndex == recordIndex) {
			MyApplication.getInstance().cancelRequests(
					(Object) getClass().getName());
			closeLoadingDialog();
			finish();
		} else {
			// 支付方式有改动，弹框确认
			showPayModePopup();
		}
	}

	@Override
	public void onClick(View view) {
		AndroidTools.keyBoxGone(PaySettingActivity.this, view);
		if (ContinuationClickUtils.isFastDoubleClick()) {
			return;
		}
		int id = view.getId();
		if (id == R.id.wopay_header_backBtn) {
			goBack2();
		} else {
			super.onClick(view);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack2();
		}
		// Returning true consumes every key, so the system back action never finishes the activity
		// directly; back only leaves through goBack2.
		return true;
	}
}
