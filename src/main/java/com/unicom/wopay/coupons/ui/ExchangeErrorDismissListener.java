/*
 * OK button of the exchange error dialog; it only dismisses the dialog and never reads the stored
 * listener reference.
 */
package com.unicom.wopay.coupons.ui;

import android.content.DialogInterface;

	class ExchangeErrorDismissListener implements
			android.content.DialogInterface.OnClickListener {
		final ExchangeErrorListener listener;
		ExchangeErrorDismissListener(ExchangeErrorListener exchangeErrorListener){
			this.listener = exchangeErrorListener;
		}
		@Override
		public void onClick(final DialogInterface dialog,
				int which) {
			dialog.dismiss();
		}
	}
