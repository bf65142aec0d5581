/*
 * Shows trade detail rows. The list starts null, so the count is 0 until setDealDetails supplies
 * one. An item whose isOpenItem is "open" also fills the expandable line with order, card and
 * failure details.
 */
package com.unicom.wopay.finance.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.unicom.wopay.finance.bean.FoundationMyFinanceDealDetail;

import java.util.List;

/**
 * 交易明细。点开的一项（isOpenItem 为 "open"）多显示委托号、银行卡和失败原因。
 */
public class DealDetailAdapter extends RowAdapter<FoundationMyFinanceDealDetail> {
	/**
	 * openFlag is only stored and returned. bind decides expansion from each item's own
	 * isOpenItem, never from this field.
	 */
	private String openFlag = "";

	public DealDetailAdapter(Context context) {
		super(context, null);
	}

	public void setDealDetails(List<FoundationMyFinanceDealDetail> dealDetails) {
		// Only swaps the list reference. The view does not refresh until notifyDataSetChanged is
		// called.
		data = dealDetails;
	}

	public String getOpenFlag() {
		return openFlag;
	}

	public void setOpenFlag(String openFlag) {
		this.openFlag = openFlag;
	}

	@Override
	void bind(View row, int position, FoundationMyFinanceDealDetail deal) {
		show(row, text(deal.getShortName()), text(deal.getApplyAmount()), text(deal.getApplytime()), text(deal.getState()));
		// RowAdapter hides transno_tv before every bind, so a recycled row that was expanded
		// collapses unless this item is open too.
		if ("open".equals(deal.getIsOpenItem())) {
			more(row, "委托号 " + text(deal.getSerNo()) + "  " + text(deal.getBankShortName()) + " 尾号"
					+ text(deal.getBankCard4No()) + (TextUtils.isEmpty(deal.getFailReason()) ? "" : "  " + deal.getFailReason()));
		}
	}
}
