/*
 * Shows topic funds and tags each row with a FoundationCommonDataInfo holding product code, name
 * and position. Row clicks go to ItemClickListener with the clicked view, so the listener can read
 * the item from the view's tag.
 */
package com.unicom.wopay.finance.adapter;

import android.content.Context;
import android.view.View;

import com.unicom.wopay.finance.bean.FoundationCommonDataInfo;
import com.unicom.wopay.finance.bean.FoundationTopicInfo;

import java.util.ArrayList;

/**
 * 主题理财中的基金；点击一行时 tag 带上产品代码。
 */
public class FoundationTopicAdapter extends RowAdapter<FoundationTopicInfo> implements View.OnClickListener {

	public interface ItemClickListener {
		void click(View view);
	}

	private final ItemClickListener listener;

	public FoundationTopicAdapter(Context context, ArrayList<FoundationTopicInfo> list, ItemClickListener listener) {
		super(context, list);
		this.listener = listener;
	}

	public void setData(ArrayList<FoundationTopicInfo> list) {
		data = list;
	}

	@Override
	void bind(View row, int position, FoundationTopicInfo info) {
		show(row, text(info.getProName()), "近一年 " + text(info.getSyl1n()), "净值 " + text(info.getDwjz()),
				text(info.getRiskName()));
		// A new tag is built on every bind, so a recycled row always carries the current item's
		// code and position.
		FoundationCommonDataInfo tag = new FoundationCommonDataInfo();
		tag.setProductCode(info.getProductCode());
		tag.setProName(info.getProName());
		tag.setDataPosition(position);
		row.setTag(tag);
		row.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The listener is called without a null check, so the constructor must receive a non-null
		// one.
		listener.click(v);
	}
}
