/*
 * Shows transfer records, mapping type codes 01/02 and status codes S/F to labels. The transaction
 * time goes into the extra line on every row.
 */
package com.unicom.wopay.finance.adapter;

import android.content.Context;
import android.view.View;

import com.unicom.wopay.finance.bean.FinanceTransInfo;
import com.unicom.wopay.finance.ui.AmountFormatter;

import java.util.ArrayList;

/**
 * 小财神交易明细。transno_tv 显示交易时间，点击一行时按它找回记录。
 */
public class FinanceTransRecordAdapter extends RowAdapter<FinanceTransInfo> {

	public FinanceTransRecordAdapter(Context context) {
		super(context, null);
	}

	public void setData(ArrayList<FinanceTransInfo> records) {
		data = records;
	}

	@Override
	void bind(View row, int position, FinanceTransInfo info) {
		// An unknown type falls back to describe. Any status other than S or F, null included,
		// reads as in progress.
		show(row, "01".equals(info.type) ? "转入" : "02".equals(info.type) ? "转出" : text(info.describe),
				AmountFormatter.formatAmount(info.amount) + "元", "S".equals(info.status) ? "成功" : "F".equals(info.status) ? "失败" : "处理中",
				text(info.bankInfo));
		// Called for every row, so transno_tv is shown again each time after RowAdapter hides it.
		more(row, text(info.transTime));
	}
}
