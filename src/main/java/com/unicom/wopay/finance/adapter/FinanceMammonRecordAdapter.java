/*
 * Shows one earnings row per record: the time as title, and the amount formatted by
 * AmountFormatter with a plus sign and a yuan suffix.
 */
package com.unicom.wopay.finance.adapter;

import android.content.Context;
import android.view.View;

import com.unicom.wopay.finance.bean.FinanceTransInfo;
import com.unicom.wopay.finance.ui.AmountFormatter;

import java.util.ArrayList;

/**
 * 小财神收益明细：日期与收益。
 */
public class FinanceMammonRecordAdapter extends RowAdapter<FinanceTransInfo> {

	public FinanceMammonRecordAdapter(Context context, ArrayList<FinanceTransInfo> records) {
		super(context, records);
	}

	@Override
	void bind(View row, int position, FinanceTransInfo info) {
		// The plus sign is fixed, so every record displays as a gain whatever the sign of the
		// amount.
		show(row, text(info.transTime), "+" + AmountFormatter.formatAmount(info.amount) + "元", "", "");
	}
}
