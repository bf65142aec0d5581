/*
 * Confirm button of the exchange confirmation dialog: it starts the exchange request on the
 * activity first, then dismisses the dialog.
 */
package com.unicom.wopay.coupons.ui;

import android.content.DialogInterface;

	class ConfirmExchangeListener implements
			android.content.DialogInterface.OnClickListener {
		final ExchangeECardActivity activity;
		ConfirmExchangeListener(ExchangeECardActivity ecardActivity){
			this.activity = ecardActivity;
		}
		@Override
		public void onClick(final DialogInterface dialog, int which) {
			activity.requestExchange();
			dialog.dismiss();
		}
	}
