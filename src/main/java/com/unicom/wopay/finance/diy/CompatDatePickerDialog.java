/*
 * Spinner-style date dialog whose day wheel is hidden unless the last constructor argument is 1.
 */
package com.unicom.wopay.finance.diy;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

/**
 * 滚轮样式的日期选择框。默认只选年月（银行卡有效期），日滚轮隐藏；showDay 为 1 时年月日都可选。
 */
public class CompatDatePickerDialog extends DatePickerDialog {

	public CompatDatePickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear,
			int dayOfMonth) {
		this(context, listener, year, monthOfYear, dayOfMonth, 0);
	}

	public CompatDatePickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear,
			int dayOfMonth, int showDay) {
		super(context, android.R.style.Theme_Holo_Light_Dialog, listener, year, monthOfYear, dayOfMonth);
		// Any value other than 1, the 0 of the shorter constructor included, hides the day wheel;
		// it is looked up by the platform's internal "day" id, and if that lookup finds no view
		// the wheel stays shown.
		if (showDay != 1) {
			View day = getDatePicker().findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
			if (day != null) {
				day.setVisibility(View.GONE);
			}
		}
	}
}
