package com.unicom.wopay.finance.ui;

import android.text.TextUtils;

import com.android.volley.Response;
import com.unicom.wopay.R;
import com.unicom.wopay.finance.bean.MammonInfo;
import com.unicom.wopay.utils.network.ParseResult;
import com.unicom.wopay.utils.network.ResponseParser;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * 处理产品信息查询结果
 */
class FinanceMammonProductMainActivity$1 implements Response.Listener<XmlPullParser> {
	final FinanceMammonProductMainActivity activity;

	FinanceMammonProductMainActivity$1(FinanceMammonProductMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(XmlPullParser parser) {
		// The dialog is closed before parsing, so every path, including a null result, dismisses
		// it.
		activity.closeLoadingDialog();
		// 解析结果
		ParseResult mResult = ResponseParser.parse(parser);
		if(mResult == null) {
			activity.showToast(activity.getResources().getString(R.string.wopay_finance_server_is_too_busy));
			return;
		}
		String respcode = mResult.getCode();
		// 正确返回
		if(!TextUtils.isEmpty(respcode) && respcode.equals("0")) {
			// A null or empty list leaves the previous products and views untouched. Otherwise the
			// list is rebuilt from scratch.
			if(mResult.getData() != null && mResult.getData().size() > 0) {
				activity.products.clear();
				for(int i = 0; i < mResult.getData().size(); i++) {
					@SuppressWarnings("unchecked")
					HashMap<String, String> hashMap = (HashMap<String, String>)mResult.getData().get(i);
					MammonInfo info = new MammonInfo();
					// These keys must match what parseProductInfo puts into each map.
					info.fundCode = hashMap.get("201101");
					info.productName = hashMap.get("201102");
					info.productSimpleName = hashMap.get("201103");
					info.sevendayYeild = AmountFormatter.formatRate(hashMap.get("201104"));
					info.perMillionRevenue = AmountFormatter.formatAmount(hashMap.get("201105"));
					info.productId = hashMap.get("201106");
					activity.products.add(info);
				}
				// The name, yield and session fund code are set only for exactly one product. With
				// several, the views and the fund code keep their previous values.
				if(activity.products.size() == 1) {
					activity.productNameTv.setText(activity.products.get(0).productSimpleName);
					activity.sevenDayYieldTv.setText(activity.products.get(0).sevendayYeild);
					activity.userSession.setFundCode(activity.products.get(0).fundCode);
				}
			}
		}else {
			// 返回错误，提示信息
			String des = activity.getResources().getString(R.string.wopay_finance_server_is_too_busy);
			if(!TextUtils.isEmpty(mResult.getMessage()))
				des = mResult.getMessage();
			activity.showToast(des);
		}
	}
}
