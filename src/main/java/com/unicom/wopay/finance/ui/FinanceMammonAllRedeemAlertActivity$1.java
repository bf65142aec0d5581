package com.unicom.wopay.finance.ui;

import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.Response;
import com.unicom.wopay.R;
import com.unicom.wopay.finance.bean.FinanceBankInfo;
import com.unicom.wopay.utils.network.ParseResult;
import com.unicom.wopay.utils.network.ResponseParser;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * Success listener: on code "0" it opens the redeem page for the first returned bank card.
 */
class FinanceMammonAllRedeemAlertActivity$1
	implements Response.Listener<XmlPullParser>
{
	final FinanceMammonAllRedeemAlertActivity activity;

	FinanceMammonAllRedeemAlertActivity$1(FinanceMammonAllRedeemAlertActivity paramFinanceMammonAllRedeemAlertActivity)
	{
		this.activity = paramFinanceMammonAllRedeemAlertActivity;
	}

	@Override
	public void onResponse(XmlPullParser xmlValues)
	{
		this.activity.closeLoadingDialog();
		ParseResult result = ResponseParser.parse(xmlValues);
		if (result == null)
		{
			// A null parse result is shown as server busy; the alert stays open so the user can
			// tap again.
			this.activity.showToast(this.activity.getResources().getString(R.string.wopay_finance_server_is_too_busy));
		}
		else if ((!TextUtils.isEmpty(result.getCode())) && (result.getCode().equals("0")))
		{
			FinanceBankInfo selectBank;
			Intent intent;
			if ((result.getData() == null) || (result.getData().size() <= 0))
			{
				// No bank card returned: close with the usual result without opening the redeem
				// page.
				this.activity.setResult(39321);
				this.activity.finish();
				return;
			}
			// 取第一张银行卡的信息，跳转到取现页面
			HashMap map = (HashMap)result.getData().get(0);
			selectBank = new FinanceBankInfo();
			selectBank.cardType = ((String)map.get("201101"));
			selectBank.bankId = ((String)map.get("201102"));
			selectBank.lastBankNo = ((String)map.get("201103"));
			selectBank.bankLogo = ((String)map.get("201104"));
			selectBank.protocolId = ((String)map.get("201106"));
			selectBank.limitedAmount = ((String)map.get("201107"));
			selectBank.phoneNum = ((String)map.get("201108"));
			selectBank.bankName = ((String)map.get("201109"));
			intent = new Intent(this.activity, FinanceMammonRedeemActivity.class);
			// A missing totalAmount gives 0.0; Double.toString may use exponent form, e.g.
			// 12345678.0 becomes "1.2345678E7".
			intent.putExtra("amount", Double.toString(this.activity.getIntent().getDoubleExtra("totalAmount", 0.0D)));
			intent.putExtra("bank", selectBank);
			this.activity.startActivity(intent);
			this.activity.setResult(39321);
			this.activity.finish();
		}
		else
		{
			// The server message replaces the generic text when it is not empty.
			String contentString = this.activity.getResources().getString(R.string.wopay_finance_server_is_too_busy);
			if (!TextUtils.isEmpty(result.getMessage()))
				contentString = result.getMessage();
			this.activity.showToast(contentString);
		}
	}
}
