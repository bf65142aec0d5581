/*
 * Binds each bank option into RowAdapter's shared row: bank name plus card tail, the single limit,
 * and a selected mark in the last text.
 */
package com.unicom.wopay.finance.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.unicom.wopay.finance.bean.FinanceBankInfo;

import java.util.List;

/**
 * 可选的银行卡；tag 为 1 的是当前选中的卡。
 */
public class BankCardAdapter extends RowAdapter<FinanceBankInfo> {

	public BankCardAdapter(Context context, List<FinanceBankInfo> banks) {
		super(context, banks);
	}

	@Override
	void bind(View row, int position, FinanceBankInfo bank) {
		// A bank with no card tail shows only its name. An item with tag 1 or isSelected set shows
		// "已选".
		boolean card = !TextUtils.isEmpty(bank.lastBankNo);
		show(row, text(bank.bankName) + (card ? " 尾号" + bank.lastBankNo : ""),
				TextUtils.isEmpty(bank.limitedAmount) ? "" : "限额 " + bank.limitedAmount, "",
				bank.tag == 1 || bank.isSelected ? "已选" : "");
	}
}
