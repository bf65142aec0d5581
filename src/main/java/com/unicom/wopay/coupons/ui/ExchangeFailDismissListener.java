/*
 * OK button of the dialog shown when the exchange reply carries a failure reason; it dismisses the
 * dialog and leaves the screen open.
 */
package com.unicom.wopay.coupons.ui;

import android.content.DialogInterface;

	class ExchangeFailDismissListener implements
			android.content.DialogInterface.OnClickListener {
		final ExchangeResponseListener listener;
		ExchangeFailDismissListener(ExchangeResponseListener exchangeResponseListener){
			this.listener = exchangeResponseListener;
		}
		@Override
		public void onClick(final DialogInterface dialog,
				int which) {
			dialog.dismiss();
		}
	}
