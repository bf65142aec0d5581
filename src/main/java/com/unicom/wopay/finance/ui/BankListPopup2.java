package com.unicom.wopay.finance.ui;

import android.content.Context;

import com.unicom.wopay.finance.bean.FinanceBankInfo;

import java.util.ArrayList;

/**
 * 绑卡页的银行选择框，广播 bankListChoice。
 */
public class BankListPopup2 extends BankListPopup {

	public BankListPopup2(Context context, ArrayList<FinanceBankInfo> banks) {
		super(context, banks, "com.unicom.wopay.utils.broadcast.bankListChoice", "wopay_bank_position");
	}
}
