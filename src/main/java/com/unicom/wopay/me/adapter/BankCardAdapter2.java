/*
 * Row adapter for bound cards that shows the bank, card type, last four digits and a default mark,
 * and leaves rows without a card number blank.
 */
package com.unicom.wopay.me.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * 已绑定银行卡列表。列表首尾各有一个空的 BankCardItem 作占位，显示为空白行
 */
public class BankCardAdapter2 extends BankRowAdapter<BankCardItem> {
	private final String from;

	public BankCardAdapter2(Context context, List<BankCardItem> items, String from) {
		super(context, items);
		this.from = from;
	}

	@Override
	protected boolean bind(BankCardItem item, int position, ImageView icon, TextView title, TextView sub, View row) {
		// Returning false makes BankRowAdapter clear the icon and texts, which is how the empty
		// first and last items become blank rows.
		if (item.getCardNo() == null || item.getCardNo().length() == 0) {
			return false;
		}
		setIcon(icon, item.getBankLogo() != null ? item.getBankLogo() : item.getLogo());
		if (item.getCardBackground() != null) {
			row.setBackgroundDrawable(item.getCardBackground());
		} else if (item.getBankBackground() != null) {
			row.setBackgroundDrawable(item.getBankBackground());
		}
		title.setText(item.getBankName());
		// Example: card type "A02", a number ending 5678 and defaultCard "1" give "信用卡 尾号5678
		// 默认卡".
		sub.setText(cardTypeName(item.getCardType()) + " " + tail(item.getCardNo())
				+ ("1".equals(item.getDefaultCard()) ? " 默认卡" : ""));
		return true;
	}
}
