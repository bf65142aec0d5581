/*
 * Feeds a TrendChartView with one point per RevenueInfo, plotting yeild when type is exactly
 * "yeild" and revenue for any other type, null included.
 */
package com.unicom.wopay.finance.diy;

import android.content.Context;

import com.unicom.wopay.finance.bean.RevenueInfo;

import java.util.ArrayList;

/**
 * 小财神的七日年化（type 为 "yeild"）或万份收益（"revenue"）走势图。
 */
public class RevenueChartView extends TrendChartView {

	public RevenueChartView(Context context, ArrayList<RevenueInfo> data, String type) {
		super(context);
		if (data != null) {
			for (RevenueInfo info : data) {
				add(info.date, (float) ("yeild".equals(type) ? info.yeild : info.revenue));
			}
		}
	}
}
