/*
 * OK button of the notice shown when status queries keep failing after all retries; it dismisses
 * the dialog and finishes the activity.
 */
package com.unicom.wopay.coupons.ui;

import android.content.DialogInterface;

	class RetryExhaustedFinishListener implements
			android.content.DialogInterface.OnClickListener {
		final OrderStatusErrorListener listener;
		RetryExhaustedFinishListener(OrderStatusErrorListener orderStatusResponseListener){
			this.listener = orderStatusResponseListener;
		}
		@Override
		public void onClick(final DialogInterface dialog, int which) {
			dialog.dismiss();
			listener.activity.finish();
		}
	}
