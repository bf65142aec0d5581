/*
 * Handles a failed balance query by making the refresh icon visible again, so the user can tap it
 * to retry. It also looks up a message keyed by the error's class simple name.
 */
package com.unicom.wopay.coupons.ui;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.unicom.wopay.utils.net.HttpState;

	class BalanceErrorListener implements Response.ErrorListener {
		final ExchangeECardActivity activity;
		BalanceErrorListener(ExchangeECardActivity ecardActivity){
			this.activity = ecardActivity;
		}
		
		@Override
		public void onErrorResponse(VolleyError error) {
			activity.refreshIcon.setVisibility(View.VISIBLE);
			String errorName = error.getClass().getSimpleName();
			String errorMsg = HttpState.getHttpStateMap().get(errorName);
		}
	}
