/*
 * Shows each held product's name, total amount and due time. The third text prefers yeild and
 * falls back to yesterdayRevenue.
 */
package com.unicom.wopay.finance.adapter;

import android.content.Context;
import android.view.View;

import com.unicom.wopay.finance.bean.FinanceAssetsInfo;

import java.util.ArrayList;

/**
 * 我的资产中的各产品持有金额。
 */
public class FinanceAssetsAdapter extends RowAdapter<FinanceAssetsInfo> {

	public FinanceAssetsAdapter(Context context, ArrayList<FinanceAssetsInfo> assets) {
		super(context, assets);
	}

	@Override
	void bind(View row, int position, FinanceAssetsInfo info) {
		// Only a null yeild triggers the fallback; an empty yeild shows as empty text.
		show(row, text(info.productName), text(info.totalAmount),
				info.yeild != null ? info.yeild : text(info.yesterdayRevenue), text(info.dueTime));
	}
}
