/*
 * Row adapter for supported banks: icon from logo, bankTypeName as title, and 信用卡 only when dcType
 * is "C", otherwise 储蓄卡; rows are never blank.
 */
package com.unicom.wopay.me.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * 支持的银行列表
 */
public class BankTypeAdapter extends BankRowAdapter<BankCardItem2> {

	public BankTypeAdapter(Context context, List<BankCardItem2> items) {
		super(context, items);
	}

	@Override
	protected boolean bind(BankCardItem2 item, int position, ImageView icon, TextView title, TextView sub, View row) {
		setIcon(icon, item.getLogo());
		title.setText(item.getBankTypeName());
		sub.setText("C".equals(item.getDcType()) ? "信用卡" : "储蓄卡");
		return true;
	}
}
