/*
 * Works in one of two modes, chosen by the constructor. With an OnItemClickListener, it shows
 * yield, term and minimum amount and makes the whole row clickable. With an OnItemActionListener,
 * it shows holdings and wires the title and redeem button. Every clickable view carries the item
 * itself as its tag.
 */
package com.unicom.wopay.finance.adapter;

import android.content.Context;
import android.view.View;

import com.unicom.wopay.finance.bean.FoundationMinShengInfo;

import java.util.ArrayList;

/**
 * 民生产品。在产品列表里整行点击打开详情（OnItemClickListener）；在我的理财里点标题看详情、点赎回看持有资产
 * （OnItemActionListener）。
 */
public class MinShengAdapter extends RowAdapter<FoundationMinShengInfo> implements View.OnClickListener {

	public interface OnItemClickListener {
		void onItemClick(FoundationMinShengInfo info);
	}

	public interface OnItemActionListener {
		void openMinShengDetail(FoundationMinShengInfo info);

		void onMinShengRedeem(FoundationMinShengInfo info);
	}

	/**
	 * Exactly one of these is non-null. bind and onClick both test clickListener to pick the mode.
	 */
	private OnItemClickListener clickListener;
	private OnItemActionListener actionListener;

	public MinShengAdapter(Context context, ArrayList<FoundationMinShengInfo> list, OnItemClickListener listener) {
		super(context, list);
		this.clickListener = listener;
	}

	public MinShengAdapter(Context context, ArrayList<FoundationMinShengInfo> list, OnItemActionListener listener) {
		super(context, list);
		this.actionListener = listener;
	}

	@Override
	void bind(View row, int position, FoundationMinShengInfo info) {
		// The row tag is set in both modes, so onClick can always read the item from a row click.
		row.setTag(info);
		if (clickListener != null) {
			show(row, text(info.getProductName()), "预期年化 " + text(info.getYield()) + "%", text(info.getCloseDays()) + "天",
					text(info.getMinAmount()) + "元起");
			row.setOnClickListener(this);
		} else {
			show(row, text(info.getProductName()), "持有 " + text(info.getAccountBalance()),
					"预期收益 " + text(info.getExpectProfit()), "到期 " + text(info.getValueEnddate()));
			// actions() tags the title and buttons with this same item, so onClick's cast to
			// FoundationMinShengInfo holds for them too.
			actions(row, info, false, true, this);
		}
	}

	@Override
	public void onClick(View v) {
		FoundationMinShengInfo info = (FoundationMinShengInfo) v.getTag();
		if (clickListener != null) {
			clickListener.onItemClick(info);
		} else if (v.getId() == com.unicom.wopay.R.id.wopay_foundation_purchase_redemptionBtn) {
			actionListener.onMinShengRedeem(info);
		} else {
			actionListener.openMinShengDetail(info);
		}
	}
}
