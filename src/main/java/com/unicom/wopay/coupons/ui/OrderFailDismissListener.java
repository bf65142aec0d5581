/*
 * OK button of the dialog for an order reported as failed; it only dismisses the dialog, keeping
 * the exchange screen open.
 */
package com.unicom.wopay.coupons.ui;

import android.content.DialogInterface;

	class OrderFailDismissListener implements
			android.content.DialogInterface.OnClickListener {
		final OrderStatusResponseListener listener;
		OrderFailDismissListener(OrderStatusResponseListener orderStatusResponseListener){
			this.listener = orderStatusResponseListener;
		}
		@Override
		public void onClick(final DialogInterface dialog,
				int which) {
			dialog.dismiss();
		}
	}
