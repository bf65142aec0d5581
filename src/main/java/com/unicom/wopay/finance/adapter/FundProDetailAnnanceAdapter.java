/*
 * Shows each announcement in the shared row, with getTilte as the title and the date in the last
 * text; the two middle texts stay empty.
 */
package com.unicom.wopay.finance.adapter;

import android.content.Context;
import android.view.View;

import com.unicom.wopay.finance.bean.FundProDetailAnnanceInfo;

import java.util.ArrayList;

/**
 * 基金详情页中的公告列表。
 */
public class FundProDetailAnnanceAdapter extends RowAdapter<FundProDetailAnnanceInfo> {

	public FundProDetailAnnanceAdapter(Context context, ArrayList<FundProDetailAnnanceInfo> list) {
		super(context, list);
	}

	@Override
	void bind(View row, int position, FundProDetailAnnanceInfo info) {
		show(row, info.getTilte(), "", "", info.getDate());
	}
}
