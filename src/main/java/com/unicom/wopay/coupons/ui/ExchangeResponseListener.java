/*
 * Handles the exchange request's parsed reply. A missing reply closes the loading dialog and shows
 * a toast. A "0" result code stores the order fields on the activity and starts status polling.
 * Any other code closes the loading dialog and shows a failure dialog.
 */
package com.unicom.wopay.coupons.ui;

import android.text.TextUtils;

import com.android.volley.Response;
import com.unicom.wopay.R;
import com.unicom.wopay.base.dialog.DialogHelper;
import com.unicom.wopay.utils.net.ResponceXmlAnalyze;
import com.unicom.wopay.utils.net.ResponceXmlBean;

import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

	class ExchangeResponseListener implements Response.Listener<XmlPullParser> {
		final ExchangeECardActivity activity;
		ExchangeResponseListener(ExchangeECardActivity ecardActivity){
			this.activity = ecardActivity;
		}
		@Override
		public void onResponse(XmlPullParser response) {
			ResponceXmlBean result = ResponceXmlAnalyze.analyzeXml(response);
			if (result == null) {
				activity.closeLoadingDialog();
				activity.showToast("服务器无响应.");
			} else {
				if (!TextUtils.isEmpty(result.getResultcode())
						&& result.getResultcode().equals("0")) {
					List<HashMap<String, String>> mapList= result.getResults();
					// Only the first result map is read, and it must exist; orderDate later feeds
					// the eight-character substring in queryOrderStatus.
					activity.orderId = mapList.get(0).get(
							"201101");// 获取订单编号
					activity.orderDate = mapList.get(0).get("201102");
					activity.exchangeAmount = mapList
							.get(0).get("201103");
					// The loading dialog is left open here; the status listeners close it when
					// polling ends.
					activity.handler.post(activity.pollRunnable);
				} else {
					activity.closeLoadingDialog();
					// With an empty reason no dialog appears; only the loading dialog closes.
					if (!TextUtils.isEmpty(result.getReason())) {
						String errorMsg =result.getReason();
						new DialogHelper.Builder(activity)
								.setTitle("兑换失败！")
								.setIcon(R.drawable.wopay_coupon_pay_fail)
								.setMessage(errorMsg)
								.setPositiveButton("知道了",
										new ExchangeFailDismissListener(this))
								.create().show();
					}
				}
			}
		}
	}
