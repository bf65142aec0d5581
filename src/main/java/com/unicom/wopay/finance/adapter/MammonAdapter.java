/*
 * Shows each held item with total assets, yesterday's revenue and seven-day yield. The title and
 * redeem button get a MAMMON-type tag, so one listener handles both.
 */
package com.unicom.wopay.finance.adapter;

import android.content.Context;
import android.view.View;

import com.unicom.wopay.finance.bean.FoundationCommonDataInfo;
import com.unicom.wopay.finance.bean.MammonInfo;

import java.util.ArrayList;

/**
 * 我的理财中的小财神：总资产、昨日收益、七日年化，可赎回。
 */
public class MammonAdapter extends RowAdapter<MammonInfo> implements View.OnClickListener {

	public interface OnItemActionListener {
		void click(View v);
	}

	private final OnItemActionListener listener;

	public MammonAdapter(Context context, ArrayList<MammonInfo> list, OnItemActionListener listener) {
		super(context, list);
		this.listener = listener;
	}

	public void setData(ArrayList<MammonInfo> list) {
		data = list;
	}

	@Override
	void bind(View row, int position, MammonInfo info) {
		show(row, text(info.productName), "总资产 " + text(info.totalAssets), "昨日收益 " + text(info.yesterdayRevenue),
				"七日年化 " + text(info.sevendayYeild));
		FoundationCommonDataInfo tag = new FoundationCommonDataInfo();
		tag.setMyFinanceType(FoundationCommonDataInfo.MAMMON);
		tag.setDataPosition(position);
		tag.setProName(info.productName);
		// Purchase is off and redeem is on, so the bar shows only the redeem button. Title and
		// redeem clicks reach the listener with the same tag and differ only by view id.
		actions(row, tag, false, true, this);
	}

	@Override
	public void onClick(View v) {
		// The listener is called without a null check, so the constructor must receive one.
		listener.click(v);
	}
}
