/*
 * Reacts to the text change broadcast for the amount field. It echoes the typed amount into the
 * tip, clamps values over 1000, and enables submit only when the field is non-empty.
 */
package com.unicom.wopay.coupons.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.unicom.wopay.R;

class TextChangeReceiver extends BroadcastReceiver {

	final ExchangeECardActivity activity;
	TextChangeReceiver(ExchangeECardActivity ecardActivity) {
		this.activity = ecardActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.unicom.wopay.utils.broadcast.textChange".equals(intent
				.getAction())) {
			activity.tipText.setText(String.format(
					activity.resources
							.getString(R.string.wopay_coupon_exchange_tip),
							activity.moneyEdit.getText().toString()));
					
			if(!TextUtils.isEmpty(activity.moneyEdit.getText().toString())){
				float amount;
				// Spaces are stripped before parsing, and unparsable text counts as 0. So "abc"
				// leaves the field unchanged yet still enables submit, while "1500" becomes "1000"
				// with the cursor at the end.
				try {
					amount = Float.parseFloat(activity.moneyEdit.getText().toString().replaceAll(" ",""));
				} catch (NumberFormatException e) {
					amount = 0;
				}
				if(amount > 1000){
					activity.moneyEdit.setText("1000");
					activity.moneyEdit.setSelection("1000".length()); 
				}
				activity.submitButton.setEnabled(true);
			}else{
				// An empty field resets the tip to "0", hides any validation error and disables
				// submit.
				activity.tipText.setText(String.format(
						activity.resources
								.getString(R.string.wopay_coupon_exchange_tip),
								"0"));
				activity.errorText.setVisibility(View.INVISIBLE);
				activity.submitButton.setEnabled(false);
			}
		}
	}
}
