package com.unicom.wopay.finance.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.unicom.wopay.utils.Logger2;
import com.unicom.wopay.utils.network.ErrorMessages;

/**
 * 产品信息查询失败处理
 */
class FinanceMammonProductMainActivity$2 implements Response.ErrorListener {
	final FinanceMammonProductMainActivity activity;

	FinanceMammonProductMainActivity$2(FinanceMammonProductMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// The message is looked up by error code. An unmapped code gives null, which is both
		// logged and passed to showToast.
		activity.closeLoadingDialog();
		String errorCode = error.getClass().getSimpleName();
		String des = (String) ErrorMessages.getMessages().get(errorCode);
		Logger2.log(FinanceMammonProductMainActivity.TAG, "state:" + errorCode + "===errorMsg:" + des);
		activity.showToast(des);
	}
}
