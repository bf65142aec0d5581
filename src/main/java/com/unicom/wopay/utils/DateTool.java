/*
 * Formats and strictly parses dates with Locale.CHINA patterns, and shifts a date string by whole
 * months in the same format. strToDate and dateToStr underlie the other methods, and each call
 * makes a new SimpleDateFormat.
 */
package com.unicom.wopay.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateTool {

	/** 当天, yyyy-MM-dd */
	public static String getCurrentDay() {
		return dateToStr("yyyy-MM-dd", new Date());
	}

	/** 当天, yyyyMMdd */
	public static String getCurrentDay2() {
		return dateToStr("yyyyMMdd", new Date());
	}

	/** yyyy-MM-dd 加减月份 */
	public static String convertAddMonth(String date, int months) {
		return addMonth("yyyy-MM-dd", date, months);
	}

	/** yyyyMMdd 加减月份 */
	public static String convertAddMonth2(String date, int months) {
		return addMonth("yyyyMMdd", date, months);
	}

	private static String addMonth(String format, String date, int months) {
		Date d = strToDate(format, date);
		if (d == null) {
			// Null or unparsable input is returned unchanged rather than as null.
			return date;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		// Calendar clamps the day when the target month is shorter: the 31st plus one month into a
		// 30-day month gives the 30th.
		c.add(Calendar.MONTH, months);
		return dateToStr(format, c.getTime());
	}

	/** 字符串转日期，格式不符时返回 null */
	public static Date strToDate(String format, String date) {
		if (date == null) {
			return null;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
		// Strict parsing, so an out-of-range field such as month 13 gives null instead of rolling
		// over.
		sdf.setLenient(false);
		try {
			return sdf.parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	/** 日期转字符串，日期为 null 时返回 "" */
	public static String dateToStr(String format, Date date) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(format, Locale.CHINA).format(date);
	}
}
