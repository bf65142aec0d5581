package com.unicom.wopay.finance.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.unicom.wopay.utils.Logger2;
import com.unicom.wopay.utils.network.ErrorMessages;

class FinanceMammonAllRedeemAlertActivity$2
	implements Response.ErrorListener
{
	final FinanceMammonAllRedeemAlertActivity activity;

	FinanceMammonAllRedeemAlertActivity$2(FinanceMammonAllRedeemAlertActivity paramFinanceMammonAllRedeemAlertActivity)
{
		this.activity = paramFinanceMammonAllRedeemAlertActivity;
	}

	@Override
	public void onErrorResponse(VolleyError error)
	{
		// Any failure closes the loading dialog and leaves the alert open for another try.
		this.activity.closeLoadingDialog();
		String str = error.getClass().getSimpleName();
		String errorMsg = (String)ErrorMessages.getMessages().get(str);
		// Logs the raw state key next to the looked-up message.
		Logger2.info(FinanceMammonAllRedeemAlertActivity.TAG, "state:" + str + "===errorMsg:" + errorMsg);
		this.activity.showToast(errorMsg);
	}
}
