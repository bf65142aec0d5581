/*
 * Small-amount password-free payment settings: a switch image, a default-pay-mode entry and a
 * change-limit row. Turning the switch off sends "yezf08" at once with amount "0"; turning it on
 * or changing the limit first opens PayAmountItemActivity with request code 2, and
 * onActivityResult sends "yezf08" with the chosen amount. The payState field carries the requested
 * state from the click to that later request. onResponse caches the server's reported state in
 * preferences, which the next switch click reads to decide direction.
 */
package com.unicom.wopay.pay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unicom.wopay.R;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.pay.callback.PaySettingsCallback;
import com.unicom.wopay.pay.request.PaySettingRequest;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.net.ResponceXmlBean;

import java.util.HashMap;

/**
 * 小额免密设置
 */
public class PaySettingsActivity extends BaseActivity implements PaySettingsCallback {
	private PaySettingRequest payRequest;
	
	private ImageView switchView;
	private TextView payModeView;
	private LinearLayout changeLayout;
	
	/**
	 * Target state for the next "yezf08" request; onClick sets it before sending directly or
	 * opening the amount picker, and setSmallAmountFree reads it.
	 */
	private String payState = "";

	/** 重置免密设置 */
	private void setSmallAmountFree(String amount) {
		// 请求
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", mPrefs.getUserInfo().getUserId());
		params.put("payState", payState);
		params.put("payAmount", amount);
		
		payRequest.sendRequest(params, "yezf08");
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		payModeView = (TextView) findViewById(R.id.wopay_pay_scan_pay_setting_payMode_tv);
		switchView = (ImageView) findViewById(R.id.wopay_pay_scan_pay_setting_switch_iv);
		changeLayout = (LinearLayout) findViewById(R.id.wopay_pay_scan_pay_setting_change_ll);

		payModeView.setOnClickListener(this);
		switchView.setOnClickListener(this);
		changeLayout.setOnClickListener(this);
		// The switch image starts from the cached state only; onResponse updates it once the
		// server answers.
		if ("1".equals(mPrefs.getPayState())) {
			switchView.setImageResource(R.drawable.wopay_pay_scan_switch_open);
		} else {
			switchView.setImageResource(R.drawable.wopay_pay_scan_switch_close);
		}
	}

	/**
	 * 关闭加载对话框
	 */
	@Override
	public void onRequestFinish() {
		closeLoadingDialog();
	}

	/**
	 * 获取服务器返回数据-设置解析
	 */
	@Override
	public void onResponse(ResponceXmlBean bean) {
		if (bean == null) {
			showToast(getString(R.string.wopay_comm_server_not_responding));
		} else if (TextUtils.isEmpty(bean.getResultcode())
				|| !bean.getResultcode().equals("0")) {
			showToast(bean.getReason());
		} else {
			if (bean.getResults() != null && bean.getResults().size() > 0) {
				// Only the first result row's "201101" is read: "1" shows the open image and a
				// success toast, any other value the closed image, and the value is cached so the
				// next switch tap toggles from it.
				String payState = bean.getResults().get(0).get("201101");

				if ("1".equals(payState)) {
					showToast("设置小额免密成功");
					switchView.setImageResource(R.drawable.wopay_pay_scan_switch_open);
				} else {
					switchView.setImageResource(R.drawable.wopay_pay_scan_switch_close);
				}

				mPrefs.setPayState(payState);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wopay_pay_scan_pay_setting);
		initTitleBar(R.string.wopay_pay_menu);
		
		payRequest = new PaySettingRequest(this);
		initViews();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// Request code 2 serves both the switch-on and change-limit paths; a cancelled pick sends
		// nothing.
		case 2:
			// 小额支付密码免密密码
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				String amount = bundle.getString("amount");
				setSmallAmountFree(amount);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);

		if (v.getId() == R.id.wopay_pay_scan_pay_setting_payMode_tv) {
			// 默认支付方式
			if (!AndroidTools.isNetworkConnected(PaySettingsActivity.this)) {
				showToast(R.string.no_network);
			} else {
				goActivity(PaySettingActivity.class);
			}
		} else if (v.getId() == R.id.wopay_pay_scan_pay_setting_switch_iv) {
			if (!AndroidTools.isNetworkConnected(PaySettingsActivity.this)) {
				showToast(R.string.no_network);
			} else {
				// Only the cached values "1" and "0" act; any other stored state makes the switch
				// tap do nothing.
				if ("1".equals(mPrefs.getPayState())) {
					//小额免密开关-关闭
					payState = "0";
					setSmallAmountFree("0");
				} else if ("0".equals(mPrefs.getPayState())) {
					//小额免密开关-开启
					payState = "1";
					goActivityForResult(PayAmountItemActivity.class, 2);
				}
			}
		} else if (v.getId() == R.id.wopay_pay_scan_pay_setting_change_ll) {
			// 修改免密支付额度
			if (!AndroidTools.isNetworkConnected(PaySettingsActivity.this)) {
				showToast(R.string.no_network);
			} else {
				// The limit can only be changed while the feature is on; payState stays "1" so the
				// request keeps it on with the new amount.
				if ("1".equals(mPrefs.getPayState())) {
					// 设置小额支付密码免密密码
					payState = "1";
					goActivityForResult(PayAmountItemActivity.class, 2);
				}
			}
		}
	}
}
