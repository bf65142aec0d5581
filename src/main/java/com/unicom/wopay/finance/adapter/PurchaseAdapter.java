/*
 * Shows fund holdings in one of two layouts: sub-share rows show redeemable amount and times,
 * other rows show amount and profits. Every row gets a FOUNDATION tag copied from the item. Which
 * buttons appear depends on whether the holding is confirmed.
 */
package com.unicom.wopay.finance.adapter;

import android.content.Context;
import android.view.View;

import com.unicom.wopay.finance.bean.FoundationCommonDataInfo;
import com.unicom.wopay.finance.bean.FoundationPurchaseInfo;

import java.util.ArrayList;

/**
 * 基金持仓（或理财型基金的子份额）。确认成功的记录可购买、赎回；子份额只能赎回。
 */
public class PurchaseAdapter extends RowAdapter<FoundationPurchaseInfo> implements View.OnClickListener {

	public interface OnItemActionListener {
		void click(View v);
	}

	/** 理财型基金子份额列表用的监听，与 OnItemActionListener 相同。 */
	public interface OnItemClickListener extends OnItemActionListener {
	}

	private final OnItemActionListener listener;

	public PurchaseAdapter(Context context, ArrayList<FoundationPurchaseInfo> list, OnItemActionListener listener) {
		super(context, list);
		this.listener = listener;
	}

	public void setData(ArrayList<FoundationPurchaseInfo> list) {
		data = list;
	}

	@Override
	void bind(View row, int position, FoundationPurchaseInfo info) {
		if (info.isSubFinanceData()) {
			show(row, text(info.getProName()), "可赎回 " + text(info.getRedeemMoney()), text(info.getApplyTime()),
					text(info.getTime()));
		} else {
			show(row, text(info.getProName()), "金额 " + text(info.getMoney()), "昨日收益 " + text(info.getLastProfit()),
					"累计收益 " + text(info.getTotalProfit()));
		}
		// The listener receives only the clicked view, so everything it knows about the holding
		// comes from this tag.
		FoundationCommonDataInfo tag = new FoundationCommonDataInfo();
		tag.setMyFinanceType(FoundationCommonDataInfo.FOUNDATION);
		tag.setDataPosition(position);
		tag.setProductCode(info.getProductCode());
		tag.setProName(info.getProName());
		tag.setFtype(info.getfType());
		tag.setRzdf(info.getRzdf());
		tag.setSyi(info.getSyi());
		tag.setSubShareId(info.getSubShareId());
		tag.setAvavol(info.getAvavol());
		tag.setTotalvol(info.getTotalvol());
		// Only state type 1 counts as confirmed. A confirmed holding gets purchase and redeem, and
		// a confirmed sub-share gets redeem only. An unconfirmed holding hides the button bar,
		// though its title still gets the tag and listener.
		boolean confirmed = info.getProStateType() == 1;
		actions(row, tag, confirmed && !info.isSubFinanceData(), confirmed, this);
	}

	@Override
	public void onClick(View v) {
		listener.click(v);
	}
}
