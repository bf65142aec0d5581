/*
 * Formats dates as strings. It trims an already formatted date string, renders epoch-millisecond
 * values with SimpleDateFormat or Android's DateFormat, and builds a label from date-picker
 * fields, with no shared state between methods.
 */
package com.solsalix.extlib.smsfilter.util;

import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	/* 2012-11-01 15:50:14 -> 11-01 */
	public static String CutFormatDate(String strDate, String format) {
		if (strDate != null && format != null && !"".equals(format)
				&& !"".equals(strDate)) {
			// Format matching is exact and case-sensitive, so any other format, or a null or empty
			// argument, returns the input unchanged.
			if (format.equals("yyyy-mm-dd hh:mm:ss")) {
				return strDate;
			} else if (format.equals("mm-dd")) {
				// This expects at least ten characters in year-month-day order, so 2012-11-01
				// 15:50:14 gives 11-01.
				return strDate.substring(5, 10);
			} else if (format.equals("yyyy-mm-dd")) {
				return strDate.substring(0, 10);
			}
		}
		return strDate;
	}

	public static String cutFormattedDate(long longDate) {
		Date myDate = new Date(longDate);
		SimpleDateFormat mFormat = new SimpleDateFormat("yyyyMMdd");
		return mFormat.format(myDate);
	}

	/* long 转 日期格式 */
	public static String formatDate(long longDate) {
		return (String) DateFormat.format("MM-dd", longDate);
	}

	public static String formatDateD(long longDate) {
		return (String) DateFormat.format("yyyy-MM-dd", longDate);
	}

	public static String formatDateDT(long longDate) {
		Date myDate = new Date(longDate);
		SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return mFormat.format(myDate);
	}

	public static String formatPickerDate(int year, int month, int day) {
		// The month arrives zero-based and is zero-padded to two digits, so 2012, 10, 5 yields
		// 2012年11月05日.
		month = month + 1;
		StringBuilder sb = new StringBuilder();
		sb.append(year).append("年");
		if (month < 10) {
			sb.append(0);
		}
		sb.append(month).append("月");
		if (day < 10) {
			sb.append(0);
		}
		sb.append(day).append("日");
		return sb.toString();
	}
}
