/*
 * OK button of the dialog shown when the order still has no final status after all retries; it
 * dismisses the dialog and finishes the activity.
 */
package com.unicom.wopay.coupons.ui;

import android.content.DialogInterface;

	class OrderPendingExhaustedListener implements
			android.content.DialogInterface.OnClickListener {
		final OrderStatusResponseListener listener;
		OrderPendingExhaustedListener(OrderStatusResponseListener orderStatusResponseListener){
			this.listener = orderStatusResponseListener;
		}
		@Override
		public void onClick(final DialogInterface dialog, int which) {
			dialog.dismiss();
			listener.activity.finish();
		}
	}
