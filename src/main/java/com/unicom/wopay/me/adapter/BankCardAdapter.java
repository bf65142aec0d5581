/*
 * Row adapter for BankCardItem2 cards: icon from logo, bank name as title, and card type from
 * cardTypeName below.
 */
package com.unicom.wopay.me.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * 可选银行卡种列表(选中项 selected=1 高亮)
 */
public class BankCardAdapter extends BankRowAdapter<BankCardItem2> {

	public BankCardAdapter(Context context, List<BankCardItem2> items) {
		super(context, items);
	}

	@Override
	protected boolean bind(BankCardItem2 item, int position, ImageView icon, TextView title, TextView sub, View row) {
		setIcon(icon, item.getLogo());
		title.setText(item.getBankName());
		sub.setText(cardTypeName(item.getCardType()));
		// Only selected == 1 tints the row; the base adapter resets it to white first, so a
		// recycled row loses an earlier tint.
		if (item.getSelected() == 1) {
			row.setBackgroundColor(Color.rgb(0xFF, 0xF0, 0xE0));
		}
		return true;
	}
}
