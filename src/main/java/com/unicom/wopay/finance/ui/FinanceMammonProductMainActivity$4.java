package com.unicom.wopay.finance.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.unicom.wopay.utils.Logger2;
import com.unicom.wopay.utils.network.ErrorMessages;

/**
 * 银行卡绑定信息查询失败处理
 */
class FinanceMammonProductMainActivity$4 implements Response.ErrorListener {
	final FinanceMammonProductMainActivity activity;

	FinanceMammonProductMainActivity$4(FinanceMammonProductMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		activity.closeLoadingDialog();
		// This is handled as for product info. An error code missing from the map yields a null
		// message for the log and the toast.
		String errorCode = error.getClass().getSimpleName();
		String des = (String) ErrorMessages.getMessages().get(errorCode);
		Logger2.log(FinanceMammonProductMainActivity.TAG, "state:" + errorCode + "===errorMsg:" + des);
		activity.showToast(des);
	}
}
