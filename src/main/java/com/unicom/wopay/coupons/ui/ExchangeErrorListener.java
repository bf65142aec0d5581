/*
 * Handles a transport failure of the exchange request, so no polling starts. It closes the loading
 * dialog, picks a message keyed by the error's class simple name, and shows a failure dialog.
 */
package com.unicom.wopay.coupons.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.unicom.wopay.R;
import com.unicom.wopay.base.dialog.DialogHelper;
import com.unicom.wopay.utils.net.HttpState;

	class ExchangeErrorListener implements Response.ErrorListener {
		final ExchangeECardActivity activity;
		ExchangeErrorListener(ExchangeECardActivity ecardActivity){
			this.activity = ecardActivity;
		}
		
		@Override
		public void onErrorResponse(VolleyError error) {
			activity.closeLoadingDialog();
			String errorName = error.getClass().getSimpleName();
			String errorMsg = HttpState.getHttpStateMap().get(errorName);
			// NetworkError and GenericError replace the looked-up text with a fixed string
			// resource.
			if ("NetworkError".equals(errorName)
					|| "GenericError".equals(errorName)) {
				errorMsg = activity
						.getString(R.string.wopay_comm_network_not_power_pull);
			}
			new DialogHelper.Builder(activity)
					.setTitle("兑换失败！")
					.setIcon(R.drawable.wopay_coupon_pay_fail)
					.setMessage(errorMsg)
					.setPositiveButton("知道了",
							new ExchangeErrorDismissListener(this))
					.create().show();
		}
	}
