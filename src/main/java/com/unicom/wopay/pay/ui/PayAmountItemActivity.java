/*
 * Lists the no-password payment limits the server offers and returns the one the user taps.
 * onCreate builds the empty list and adapter, then sends one "yezf07" request with the user id;
 * PayAmountRequest calls back onResponse with the parsed rows and onRequestFinish to close the
 * loading dialog. Rows go into the amountItems list the adapter reads. A tap writes the amount to
 * preferences and returns it as the "amount" extra with RESULT_OK.
 */
package com.unicom.wopay.pay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.unicom.wopay.R;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.pay.callback.PayAmountCallback;
import com.unicom.wopay.pay.model.adapter.PayAmountAdapter;
import com.unicom.wopay.pay.request.PayAmountRequest;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.net.ResponceXmlBean;

import java.util.ArrayList;
import java.util.HashMap;

public class PayAmountItemActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		PayAmountCallback {
	private ListView amountList = null;
	private PayAmountAdapter amountAdapter = null;
	/**
	 * Backing rows for amountAdapter, each map holding "amount" and "currentLimit"; onItemClick
	 * uses a tap's position directly as the index into this list.
	 */
	private ArrayList<HashMap<String, Object>> amountItems = null;
	
	private PayAmountRequest amountRequest = null;

	/**
	 * 初始化视图
	 */
	private void initViews() {
		amountList = (ListView) findViewById(R.id.wopay_pay_scan_pay_amount_list);
		amountList.setOnItemClickListener(this);

		amountItems = new ArrayList<HashMap<String, Object>>();
		amountAdapter = new PayAmountAdapter(PayAmountItemActivity.this, amountItems);
		amountList.setAdapter(amountAdapter);
	}

	private void requestAmounts() {
		HashMap<String, Object> params = new HashMap<String, Object>();

		params.put("userId", mPrefs.getUserInfo().getUserId());
		amountRequest.sendRequest(params, "yezf07");
	}

	/**
	 * 关闭加载对话框
	 */
	@Override
	public void onRequestFinish() {
		closeLoadingDialog();
	}

	/**
	 * 处理服务器返回的免密额度列表
	 */
	@Override
	public void onResponse(ResponceXmlBean bean) {
		// A null bean means no parsed reply, and an empty or non-"0" result code shows the
		// server's reason; rows are only added on success with at least one result, so otherwise
		// the list stays empty.
		if (bean == null) {
			showToast(getString(R.string.wopay_comm_server_not_responding));
		} else if (TextUtils.isEmpty(bean.getResultcode())
				|| !bean.getResultcode().equals("0")) {
			showToast(bean.getReason());
		} else {
			if (bean.getResults() != null && bean.getResults().size() > 0) {
				for (int i = 0; i < bean.getResults().size(); i++) {
					HashMap<String, String> hash = bean.getResults().get(i);
					HashMap<String, Object> item = new HashMap<String, Object>();

					String amount = hash.get("201102");
					String scature = hash.get("201103");

					item.put("amount", amount);
					//根据缓存中的金额与循环中的金额做比较，如果相等就赋值为 1，否则为0
					if (mPrefs.getPayLimitAmount().equals(amount)) {
						item.put("currentLimit", "1");
					} else {
						item.put("currentLimit", "0");
					}

					amountItems.add(item);
				}
				// Rows are appended without clearing earlier ones; the list is filled by the
				// single request sent from onCreate.
				amountAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wopay_pay_scan_pay_amount);
		initTitleBar(R.string.wopay_pay_no_pass_title);

		initViews();
		// initViews runs first so onResponse finds the list and adapter, and the request object
		// must exist before requestAmounts uses it.
		amountRequest = new PayAmountRequest(this);
		requestAmounts();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Picking is also gated on connectivity: with no network a toast shows and the screen
		// stays open. PaySettingsActivity opens this screen with request code 2 and, on RESULT_OK,
		// sends the returned amount to the server.
		if (!AndroidTools.isNetworkConnected(PayAmountItemActivity.this)) {
			showToast(R.string.no_network);
		} else {
			String amount = amountItems.get(position).get("amount").toString();
			//将金额存入缓存
			mPrefs.setPayLimitAmount(amount);
			//返回上一级页面将金额带出
			Intent intent = new Intent();
			intent.putExtra("amount", amount);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
