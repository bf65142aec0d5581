/*
 * Adapts the incoming Intent to the inherited binding screen: the serialized bank gains the name
 * and the identity number from the "identityNoEt" extra, and card number, bank name and logo are
 * packed into a "bundle" extra.
 */
package com.unicom.wopay.finance.ui;

import android.content.Intent;
import android.os.Bundle;

import com.unicom.wopay.finance.bean.FinanceBankInfo;

/**
 * 定期理财的银行卡签约：卡号、姓名和证件号在验卡页已填好，这里与基金签约相同（预留手机号、短信验证码），
 * 签约成功后把带协议号的银行卡返回给验卡页。
 */
public class FinanceBankCardJoinActivity extends FoundationBankCardBindActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		FinanceBankInfo bank = (FinanceBankInfo) intent.getSerializableExtra("bank");
		bank.realName = intent.getStringExtra("realName");
		bank.identityNo = intent.getStringExtra("identityNoEt");
		Bundle bundle = new Bundle();
		bundle.putString("cardNo", intent.getStringExtra("cardNo"));
		bundle.putString("bankName", bank.bankName);
		bundle.putString("bankLogo", bank.bankLogo);
		intent.putExtra("bundle", bundle);
		// Called last so the rewritten Intent is already in place when the inherited setup runs.
		super.onCreate(savedInstanceState);
	}
}
