/*
 * Shows held fixed-term products with amount, expected revenue and end date. The title and
 * purchase button get a REGULAR_FINANCE tag carrying productId and position.
 */
package com.unicom.wopay.finance.adapter;

import android.content.Context;
import android.view.View;

import com.unicom.wopay.finance.bean.FinanceProductInfo;
import com.unicom.wopay.finance.bean.FoundationCommonDataInfo;

import java.util.ArrayList;

/**
 * 我的理财中持有的定期理财产品。
 */
public class ProductAdapter extends RowAdapter<FinanceProductInfo> implements View.OnClickListener {

	public interface OnItemActionListener {
		void click(View v);
	}

	private final OnItemActionListener listener;

	public ProductAdapter(Context context, ArrayList<FinanceProductInfo> list, OnItemActionListener listener) {
		super(context, list);
		this.listener = listener;
	}

	@Override
	void bind(View row, int position, FinanceProductInfo info) {
		show(row, text(info.productName), "持有 " + text(info.productLeastAmount), "预期收益 " + text(info.productRevenue),
				"到期 " + text(info.productEndDate));
		FoundationCommonDataInfo tag = new FoundationCommonDataInfo();
		tag.setMyFinanceType(FoundationCommonDataInfo.REGULAR_FINANCE);
		tag.setDataPosition(position);
		tag.setProductCode(info.productId);
		// Purchase is on and redeem is off, so only the purchase button appears. Title and
		// purchase clicks share one listener and one tag.
		actions(row, tag, true, false, this);
	}

	@Override
	public void onClick(View v) {
		// Forwarded without a null check, so a listener is required.
		listener.click(v);
	}
}
