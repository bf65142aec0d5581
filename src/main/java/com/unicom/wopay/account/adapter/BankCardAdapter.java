/*
 * Binds one bound bank card to each row of the shared BankRowAdapter layout. The logo is looked up
 * by the bank's English name, the bank name is the title, and the subtitle is the card type name
 * joined by one space to the card-number tail.
 */
package com.unicom.wopay.account.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.unicom.wopay.finance.bean.BankCardSerializableInfo;
import com.unicom.wopay.me.adapter.BankRowAdapter;
import com.unicom.wopay.me.util.BankLogoLoader;

import java.util.List;

/**
 * 找回密码时已绑定银行卡列表
 */
public class BankCardAdapter extends BankRowAdapter<BankCardSerializableInfo> {

	public BankCardAdapter(Context context, List<BankCardSerializableInfo> items) {
		super(context, items);
	}

	@Override
	protected boolean bind(BankCardSerializableInfo item, int position, ImageView icon, TextView title, TextView sub, View row) {
		setIcon(icon, BankLogoLoader.getBankLogo(context.getResources(), item.getBankEnglishName()));
		title.setText(item.getBankName());
		sub.setText(cardTypeName(item.getCardType()) + " " + tail(item.getCardNo()));
		return true;
	}
}
