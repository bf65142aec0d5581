/*
 * Binds product rows. A top item with no product name becomes the total-assets row, which shows
 * the bonus from setBonusInfo and makes text2 open the bonus activity. Every other row shows
 * yield, term in days and held amount.
 */
package com.unicom.wopay.finance.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.unicom.wopay.R;
import com.unicom.wopay.finance.bean.BonusInfo;
import com.unicom.wopay.finance.bean.FinanceProductInfo;
import com.unicom.wopay.finance.ui.AmountFormatter;
import com.unicom.wopay.finance.ui.FinanceMammonBonusActivity;
import com.unicom.wopay.utils.Tools;

import java.util.ArrayList;

/**
 * 理财产品列表。没有名称的置顶项是“我的总资产”，并带上用户的红包，点红包进入领取。
 */
public class FinanceProductAdapter extends RowAdapter<FinanceProductInfo> implements View.OnClickListener {
	/**
	 * bind reads this field on every bind. It must be set before the list is drawn or refreshed;
	 * while it is null, the bonus text and click are hidden.
	 */
	private BonusInfo bonusInfo;

	public FinanceProductAdapter(Context context, ArrayList<FinanceProductInfo> products) {
		super(context, products);
	}

	public void setBonusInfo(BonusInfo bonusInfo) {
		this.bonusInfo = bonusInfo;
	}

	@Override
	public void onClick(View v) {
		// Sends the bonus held at click time, not at bind time, as the "bonus" extra.
		Intent intent = new Intent(context, FinanceMammonBonusActivity.class);
		intent.putExtra("bonus", bonusInfo);
		context.startActivity(intent);
	}

	@Override
	void bind(View row, int position, FinanceProductInfo info) {
		View bonus = row.findViewById(R.id.wopay_finance_item_text2);
		// A recycled row may still carry the bonus listener from an earlier total-assets row.
		// Clearing it on every bind ensures only the current top row gets it back.
		bonus.setOnClickListener(null);
		bonus.setClickable(false);
		if (info.isTop && TextUtils.isEmpty(info.productName)) {
			show(row, "我的总资产", text(info.productTotalAmount) + "元",
					bonusInfo == null ? "" : text(bonusInfo.bonusName) + " ￥" + AmountFormatter.formatAmount(bonusInfo.bonusAmount),
					bonusInfo == null ? "" : "领取 >");
			if (bonusInfo != null) {
				// 用户的红包：点击去领取
				bonus.setOnClickListener(this);
			}
		} else {
			// text() turns a null yield into "", which yield() passes through unchanged, so a
			// missing yield shows only the label.
			show(row, text(info.productName), "预期年化 " + yield(text(info.productYeild)),
					TextUtils.isEmpty(info.productDueTime) ? "" : info.productDueTime + "天", text(info.productTotalAmount));
		}
	}

	/** 定期列表（XML）已写成 "4.50%"；JSON 列表是小数（"0.052"），同详情页乘 100 写成 "5.20%"。 */
	private static String yield(String yield) {
		// A value that is neither empty nor ending in % must parse as a float, or parseFloat
		// throws NumberFormatException.
		return yield.isEmpty() || yield.endsWith("%") ? yield : Tools.toTwoPointNum((Float.parseFloat(yield) * 100) + "") + "%";
	}
}
