/*
 * Cancel button of the exchange confirmation dialog; it only dismisses the dialog, so no exchange
 * request is sent.
 */
package com.unicom.wopay.coupons.ui;

import android.content.DialogInterface;

	class CancelExchangeListener implements
			android.content.DialogInterface.OnClickListener {
		final ExchangeECardActivity activity;
		CancelExchangeListener(ExchangeECardActivity ecardActivity){
			this.activity = ecardActivity;
		}
		@Override
		public void onClick(final DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}
