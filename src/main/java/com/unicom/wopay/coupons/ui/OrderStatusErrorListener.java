/*
 * Handles a transport failure of an order status query. A TimeoutError closes the loading dialog
 * and shows a notice whose button finishes the activity. Any other error polls again while
 * retryCount is positive, and otherwise shows the same notice with a button that finishes the
 * activity.
 */
package com.unicom.wopay.coupons.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.unicom.wopay.R;
import com.unicom.wopay.base.dialog.DialogHelper;

	class OrderStatusErrorListener implements Response.ErrorListener {
		final ExchangeECardActivity activity;
		OrderStatusErrorListener(ExchangeECardActivity ecardActivity){
			this.activity = ecardActivity;
		}
		
		@Override
		public void onErrorResponse(VolleyError error) {
			if (error.getClass().getSimpleName().equals("TimeoutError")) {
				activity.closeLoadingDialog();
				new DialogHelper.Builder(activity)
						.setTitle("温馨提示")
						.setIcon(R.drawable.wopay_coupon_pay_fail)
						.setMessage("兑换人太多，请稍后再试；如果您已经收到兑换成功短信，请到我的e卡查询e卡信息~")
						.setPositiveButton("知道了",
								new TimeoutFinishListener(this)).create().show();

			} else {
				// Shares retryCount with OrderStatusResponseListener. With 1 left, this retry
				// takes it to 0, and the next failure shows the notice.
				if (activity.retryCount > 0) {
					activity.retryCount--;
					activity.handler.post(activity.pollRunnable);
				} else {
					new DialogHelper.Builder(activity)
							.setTitle("温馨提示")
							.setIcon(R.drawable.wopay_coupon_pay_fail)
							.setMessage("兑换人太多，请稍后再试；如果您已经收到兑换成功短信，请到我的e卡查询e卡信息~")
							.setPositiveButton("知道了",new RetryExhaustedFinishListener(this))
							.create().show();
				}
			}
		}
	}
