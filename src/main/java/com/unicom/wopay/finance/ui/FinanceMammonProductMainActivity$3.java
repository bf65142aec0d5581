package com.unicom.wopay.finance.ui;

import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.Response;
import com.unicom.wopay.R;
import com.unicom.wopay.finance.bean.FinanceBankInfo;
import com.unicom.wopay.utils.AppConfig;
import com.unicom.wopay.utils.network.ParseResult;
import com.unicom.wopay.utils.network.ResponseParser;

import java.io.Serializable;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * 处理银行卡绑定信息查询结果
 */
class FinanceMammonProductMainActivity$3 implements Response.Listener<XmlPullParser> {
	final FinanceMammonProductMainActivity activity;

	FinanceMammonProductMainActivity$3(FinanceMammonProductMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(XmlPullParser parser) {
		// The dialog is closed before parsing, so every path dismisses it.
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
			// A null list under a success code is treated as an error, not as "no cards".
			if(mResult.getData() == null) {
				String errorString = activity.getResources().getString(R.string.wopay_finance_server_is_too_busy);
				if(!TextUtils.isEmpty(mResult.getMessage())) {
					errorString = mResult.getMessage();
				}
				//解析出错，提示信息
				activity.showToast(errorString);
			}else if(mResult.getData().size() == 0) {
				// 没有银行卡信息，跳转到银行卡绑定界面
				AppConfig.entrySource = AppConfig.sourcePurchase;
				Intent intent = new Intent(activity,FinanceMammonBankCardBindActivity.class);
				// 传递产品信息
				intent.putExtra("product", (Serializable) activity.products.get(0));
				activity.startActivity(intent);
			}else {
				// 有银行卡信息，跳转到申购界面
				@SuppressWarnings("unchecked")
				HashMap<String,String> hashMap = (HashMap<String,String>)mResult.getData().get(0);
				// Only the first returned card is used. The same numeric keys as the product
				// response carry different fields here.
				FinanceBankInfo info = new FinanceBankInfo();
				info.cardType = hashMap.get("201101");
				//银行ID
				info.bankId = hashMap.get("201102");
				//卡号
				info.lastBankNo = hashMap.get("201103");
				//银行图标地址
				info.bankLogo = hashMap.get("201104");
				//协议号
				info.protocolId = hashMap.get("201106");
				//限额
				info.limitedAmount = hashMap.get("201107");
				//手机号
				info.phoneNum = hashMap.get("201108");
				//银行名称
				info.bankName = hashMap.get("201109");
				 
				Intent intent = new Intent(activity,FinanceMammonPurchaseActivity.class);
				// Precondition: products must already hold an entry from loadProductInfo, since
				// get(0) is taken on both branches.
				intent.putExtra("product", (Serializable) activity.products.get(0));
				intent.putExtra("bank", info);
				activity.startActivity(intent);
			}
		}else {
			String errorString = activity.getResources().getString(R.string.wopay_finance_server_is_too_busy);
			if(!TextUtils.isEmpty(mResult.getMessage())) {
				errorString = mResult.getMessage();
			}
			// 返回错误，提示信息
			activity.showToast(errorString);
		}
	}
}
