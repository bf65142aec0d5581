package com.unicom.wopay.coupons.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.u;
import com.unicom.wopay.R;
import com.unicom.wopay.base.dialog.AlertDialogBuilder;
import com.unicom.wopay.utils.net.ErrorMessages;

	class ExchangeErrorListener implements Response.ErrorListener {
		final ExchangeECardActivity activity;
		ExchangeErrorListener(ExchangeECardActivity ecardActivity){
			this.activity = ecardActivity;
		}
		
		@Override
		public void onErrorResponse(VolleyError error) {
			// Closed first, because exchange errors end the flow with no polling or retry.
			activity.closeLoadingDialog();
			String errorName = u.a(error);
			String errorMsg = (String) ErrorMessages.getMessages().get(errorName);
			// Network and generic errors replace the mapped message with a fixed resource string.
			if ("NetworkError".equals(errorName)
					|| "GenericError".equals(errorName)) {
				errorMsg = activity
						.getString(R.string.wopay_comm_network_not_power_pull);
			}
			new AlertDialogBuilder(activity)
					.setTitle("兑换失败！")
					.setIcon(R.drawable.wopay_coupon_pay_fail)
					.setMessage(errorMsg)
					.setButton("知道了",
							new ExchangeErrorDismissListener(this))
					.create().show();
		}
	}
