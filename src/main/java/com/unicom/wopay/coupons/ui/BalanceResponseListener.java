/*
 * Turns the balance query's parsed XML reply into screen state. A missing reply or a non-zero
 * result code shows a toast and the refresh icon. Success hides the icon, stores the balance
 * string on the activity, and fills the amount hint and the balance label.
 */
package com.unicom.wopay.coupons.ui;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Response;
import com.unicom.wopay.R;
import com.unicom.wopay.utils.net.ResponceXmlAnalyze;
import com.unicom.wopay.utils.net.ResponceXmlBean;

import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

	class BalanceResponseListener implements Response.Listener<XmlPullParser> {
		
		final ExchangeECardActivity activity;
		BalanceResponseListener(ExchangeECardActivity ecardActivity){
			this.activity = ecardActivity;
		}
		@SuppressLint("NewApi")
		@Override
		public void onResponse(XmlPullParser response) {	
			ResponceXmlBean result = ResponceXmlAnalyze.analyzeXml(response);
			if (result == null) {
				activity.refreshIcon.setVisibility(View.VISIBLE);
				activity.showToast(activity.getString(R.string.wopay_comm_server_not_responding));
			} else {
				if (!result.getResultcode().equals("0")) {
					String msg = activity.getString(R.string.wopay_comm_server_request_error);
					if (!TextUtils.isEmpty(result.getReason())) {
						msg = result.getReason();
					}
					activity.showToast(msg);
					activity.refreshIcon.setVisibility(View.VISIBLE);
				} else {
					activity.refreshIcon.setVisibility(View.GONE);
					// 解析成功，取出数据
					List<HashMap<String, String>> mapList= result.getResults();
					// Reads only the first result map, which must exist. An absent or empty value
					// under key 201103 is stored as "0", so the parse below never sees an empty
					// string.
					if (TextUtils.isEmpty(mapList.get(0).get("201103"))) {
						activity.balance = "0";
					} else {
						activity.balance = mapList
								.get(0).get("201103");
					}
					// The cast truncates rather than rounds. A balance of "99.9" shows as ￥99 with
					// a hint of 99, while activity.balance keeps "99.9" for the submit check.
					int balance = (int) Double.parseDouble(activity.balance);
					if ("0".equals(activity.balance)) {
						activity.moneyEdit.setHint("无余额，暂不可兑换");
					} else {
						activity.moneyEdit.setHint("请输入，最多可兑换" + balance
								+ "元");
						
					}
					activity.balanceText.setText("￥" + balance);
				}
			}
		}
	}
