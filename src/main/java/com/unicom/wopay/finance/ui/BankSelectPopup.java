/*
 * Reuses BankListPopup's list and dismissal, changing only the action and extra key of the
 * selection broadcast.
 */
package com.unicom.wopay.finance.ui;

import android.content.Context;

import com.unicom.wopay.finance.bean.FinanceBankInfo;

import java.util.ArrayList;

/**
 * 银行卡选择框：基金申购和小财神绑卡页广播 bankListChoice；基金签约（带来源）广播 fundBankListChoice。
 */
public class BankSelectPopup extends BankListPopup {

	public BankSelectPopup(Context context, ArrayList<FinanceBankInfo> banks) {
		super(context, banks, "com.unicom.wopay.utils.broadcast.bankListChoice", "wopay_bank_position");
	}

	/**
	 * Receivers of this form must read the position under identification_wopay_bank_position, not
	 * wopay_bank_position.
	 */
	public BankSelectPopup(Context context, ArrayList<FinanceBankInfo> banks, String source) {
		super(context, banks, "com.unicom.wopay.utils.broadcast.fundBankListChoice", "identification_wopay_bank_position");
	}
}
