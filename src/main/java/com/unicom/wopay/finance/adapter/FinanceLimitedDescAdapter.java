/*
 * Lists each bank's per-transaction and per-day limits in the shared row, leaving the fourth text
 * empty.
 */
package com.unicom.wopay.finance.adapter;

import android.content.Context;
import android.view.View;

import com.unicom.wopay.finance.bean.FinanceBankInfo;

import java.util.ArrayList;

/**
 * 各银行的单笔、单日限额。
 */
public class FinanceLimitedDescAdapter extends RowAdapter<FinanceBankInfo> {

	public FinanceLimitedDescAdapter(Context context, ArrayList<FinanceBankInfo> banks) {
		super(context, banks);
	}

	@Override
	void bind(View row, int position, FinanceBankInfo bank) {
		// A null limit shows only its label, e.g. "单笔限额 ".
		show(row, text(bank.bankName), "单笔限额 " + text(bank.limitedAmount), "单日限额 " + text(bank.limitDayLimit), "");
	}
}
