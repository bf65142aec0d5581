/*
 * OK button of the dialog for a non-zero order status result code; it only dismisses the dialog,
 * keeping the screen open.
 */
package com.unicom.wopay.coupons.ui;

import android.content.DialogInterface;

	class OrderErrorDismissListener implements
			android.content.DialogInterface.OnClickListener {
		final OrderStatusResponseListener listener;
		OrderErrorDismissListener(OrderStatusResponseListener orderStatusResponseListener){
			this.listener = orderStatusResponseListener;
		}
		@Override
		public void onClick(final DialogInterface dialog,
				int which) {
			dialog.dismiss();
		}
	}
