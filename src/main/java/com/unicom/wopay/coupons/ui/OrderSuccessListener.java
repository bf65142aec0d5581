/*
 * OK button of the exchange success dialog; it dismisses the dialog and finishes the activity,
 * ending the flow after a confirmed order.
 */
package com.unicom.wopay.coupons.ui;

import android.content.DialogInterface;

	class OrderSuccessListener implements
			android.content.DialogInterface.OnClickListener {
		final OrderStatusResponseListener listener;
		OrderSuccessListener(OrderStatusResponseListener orderStatusResponseListener){
			this.listener = orderStatusResponseListener;
		}
		@Override
		public void onClick(final DialogInterface dialog, int which) {
			dialog.dismiss();
			listener.activity.finish();
		}
	}
