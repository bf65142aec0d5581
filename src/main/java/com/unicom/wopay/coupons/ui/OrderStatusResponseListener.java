/*
 * Decides what happens after each order status query. An unparsable reply, or a status other than
 * "S" or "F", schedules another poll while retryCount is positive. Once the count reaches zero, it
 * shows a notice whose button finishes the activity. "S" closes the loading dialog and shows a
 * success dialog that finishes the activity. "F" and a non-zero result code close the loading
 * dialog and show a failure dialog that only dismisses.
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

	class OrderStatusResponseListener implements Response.Listener<XmlPullParser> {
		final ExchangeECardActivity activity;
		OrderStatusResponseListener(ExchangeECardActivity ecardActivity){
			this.activity = ecardActivity;
		}
		@Override
		public void onResponse(XmlPullParser response) {
			ResponceXmlBean 结果 = ResponceXmlAnalyze.analyzeXml(response);
			if (结果 == null) {
				// Each retry takes one from retryCount and reposts pollRunnable, so the next query
				// runs about 3 s later. Starting from 10, a run of pending replies gives eleven
				// queries in all.
				if (activity.retryCount > 0) {
					activity.retryCount--;
					activity.handler.post(activity.pollRunnable);
				} else {
					new DialogHelper.Builder(activity)
							.setTitle("温馨提示")
							.setIcon(R.drawable.wopay_coupon_pay_fail)
							.setMessage("兑换人太多，请稍后再试；如果您已经收到兑换成功短信，请到我的e卡查询e卡信息~")
							.setPositiveButton("知道了",
									new NullResponseExhaustedListener(this))
							.create().show();
				}
			} else {
				if (!TextUtils.isEmpty(结果.getResultcode()) && 结果.getResultcode().equals("0")) {
					List<HashMap<String, String>> mapList = 结果.getResults();
					// The status is read from key 201101 of the first result map. It must be
					// present, since equals is called on it below.
					String orderStatus = mapList.get(0).get(
							"201101");// 获取订单状态
					if (orderStatus.equals("S")) {// 成功
						activity.closeLoadingDialog();
						new DialogHelper.Builder(activity)
								.setTitle("兑换成功")
								.setMessage("您已经成功兑换京东E卡，可在3分钟后去\"我的e卡\"查询京东E卡信息")
								.setPositiveButton("知道了",
										new OrderSuccessListener(this)).create().show();
					} else if (orderStatus.equals("F")) {// 失败
						activity.closeLoadingDialog();
						// For "F", the dialog text comes from key 201108 of the same map.
						String errorMsg = mapList.get(0).get("201108");

						new DialogHelper.Builder(activity)
								.setTitle("兑换失败！")
								.setIcon(R.drawable.wopay_coupon_pay_fail)
								.setMessage(errorMsg)
								.setPositiveButton("知道了",new OrderFailDismissListener(this))
								.create().show();
					} else {// 未定状态，订单状态为未完成，继续轮询兑换状态
						if (activity.retryCount > 0) {
							activity.retryCount--;
							activity.handler.post(activity.pollRunnable);
						} else {
							new DialogHelper.Builder(activity)
									.setTitle("温馨提示")
									.setIcon(R.drawable.wopay_coupon_pay_fail)
									.setMessage("兑换人太多，请稍后再试；如果您已经收到兑换成功短信，请到我的e卡查询e卡信息~")
									.setPositiveButton("知道了",new OrderPendingExhaustedListener(this))
									.create().show();
						}

					}

				} else {
					activity.closeLoadingDialog();
					// A non-zero code ends polling at once, whatever retryCount is left.
					String errorMsg = 结果.getReason();
					new DialogHelper.Builder(activity)
							.setTitle("兑换失败！")
							.setIcon(R.drawable.wopay_coupon_pay_fail)
							.setMessage(errorMsg)
							.setPositiveButton("知道了",new OrderErrorDismissListener(this))
							.create().show();

				}
			}
		}
	}
