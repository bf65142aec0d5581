package com.unicom.wopay.finance.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.unicom.wopay.finance.bean.BonusInfo;
import com.unicom.wopay.finance.bean.FinanceProductInfo;

import java.util.ArrayList;

/**
 * 理财产品列表。没有名称的置顶项是“我的总资产”，并带上用户的红包。
 */
public class FinanceProductAdapter extends RowAdapter<FinanceProductInfo> {
	private BonusInfo bonusInfo;

	public FinanceProductAdapter(Context context, ArrayList<FinanceProductInfo> products) {
		super(context, products);
	}

	public void setBonusInfo(BonusInfo bonusInfo) {
		this.bonusInfo = bonusInfo;
	}

	@Override
	void bind(View row, int position, FinanceProductInfo info) {
		if (info.isTop && TextUtils.isEmpty(info.productName)) {
			show(row, "我的总资产", text(info.productTotalAmount) + "元",
					bonusInfo == null ? "" : text(bonusInfo.bonusName), bonusInfo == null ? "" : text(bonusInfo.bonusAmount));
		} else {
			show(row, text(info.productName), "预期年化 " + text(info.productYeild),
					TextUtils.isEmpty(info.productDueTime) ? "" : info.productDueTime + "天", text(info.productTotalAmount));
		}
	}
}
