/*
 * OK button of the dialog shown when status replies stay unparsable after all retries; it
 * dismisses the dialog and finishes the activity.
 */
package com.unicom.wopay.coupons.ui;

import android.content.DialogInterface;

	class NullResponseExhaustedListener implements
			android.content.DialogInterface.OnClickListener {
		final OrderStatusResponseListener listener;
		NullResponseExhaustedListener(OrderStatusResponseListener orderStatusResponseListener){
			this.listener = orderStatusResponseListener;
		}
		@Override
		public void onClick(final DialogInterface dialog, int which) {
			dialog.dismiss();
			listener.activity.finish();
		}
	}
