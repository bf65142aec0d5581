/*
 * OK button of the notice shown when an order status query times out; it dismisses the dialog and
 * finishes the activity.
 */
package com.unicom.wopay.coupons.ui;

import android.content.DialogInterface;

	class TimeoutFinishListener implements
			android.content.DialogInterface.OnClickListener {
		final OrderStatusErrorListener listener;
		TimeoutFinishListener(OrderStatusErrorListener orderStatusErrorListener){
			this.listener = orderStatusErrorListener;
		}
		@Override
		public void onClick(final DialogInterface dialog, int which) {
			dialog.dismiss();
			listener.activity.finish();
		}
	}
