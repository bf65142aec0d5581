/*
 * Row adapter for banks offered in real-name verification: icon from bankIcon, bank name as title
 * and bankAlias below.
 */
package com.unicom.wopay.me.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * 实名认证可选银行列表(选中项 checked=1 高亮)
 */
public class BankListAdapter extends BankRowAdapter<BankCardItem2> {

	public BankListAdapter(Context context, List<BankCardItem2> items) {
		super(context, items);
	}

	@Override
	protected boolean bind(BankCardItem2 item, int position, ImageView icon, TextView title, TextView sub, View row) {
		setIcon(icon, item.getBankIcon());
		title.setText(item.getBankName());
		sub.setText(item.getBankAlias());
		// Only checked == 1 tints the row; selected is not read here, and other rows keep the
		// white set by the base adapter.
		if (item.getChecked() == 1) {
			row.setBackgroundColor(Color.rgb(0xFF, 0xF0, 0xE0));
		}
		return true;
	}
}
