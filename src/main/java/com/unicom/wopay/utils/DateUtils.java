/*
 * Date helpers built on two parseDate overloads: the String form parses and the Date form formats,
 * and every other method wraps one of them. From null or unparsable text, the weekday lookup gives
 * "" and the day shifts give null.
 */
package com.unicom.wopay.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 理财页面用的日期换算：按格式解析/格式化、求星期几、加天数。无法解析的文字得到 null。
 */
public class DateUtils {
	private static final String[] WEEK_DAYS = { "星期天", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/** 按 pattern 解析日期文字。 */
	public static Date parseDate(String pattern, String text) {
		if (text == null) {
			return null;
		}
		try {
			// Leniency stays at the default, so an out-of-range day rolls into the next month, and
			// text after a matched date is ignored.
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	/** 按 pattern 格式化日期。 */
	public static String parseDate(String pattern, Date date) {
		// A bare null second argument matches both overloads and will not compile.
		return date == null ? null : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	public static Date parse(String pattern, String text) {
		return parseDate(pattern, text);
	}

	public static String format(String pattern, Date date) {
		return parseDate(pattern, date);
	}

	public static String formatDate(String pattern, Date date) {
		return parseDate(pattern, date);
	}

	/** 按 pattern 解析的日期是星期几，如“星期五”。 */
	public static String formatDate(String pattern, String text) {
		// Unlike the Date overload, this returns a weekday name, not a formatted date.
		Date date = parseDate(pattern, text);
		if (date == null) {
			return "";
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 makes index 0 Sunday.
		return WEEK_DAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	public static String getWeekDay(String pattern, String text) {
		return formatDate(pattern, text);
	}

	/** yyyy-MM-dd 日期加若干天。 */
	public static String addDays(String date, int days) {
		return shift("yyyy-MM-dd", date, days);
	}

	/** 申购日（yyyyMMdd）之后第 offset 天，写成 yyyy-MM-dd：0 为开始计算收益日，1 为收益到账可查看日。 */
	public static String getRevenueDate(String date, int offset) {
		return shift("yyyyMMdd", date, offset);
	}

	private static String shift(String pattern, String date, int days) {
		Date d = parseDate(pattern, date);
		if (d == null) {
			return null;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.add(Calendar.DAY_OF_MONTH, days);
		// Output is always yyyy-MM-dd whatever the input pattern, and the day count carries across
		// month and year ends.
		return parseDate("yyyy-MM-dd", c.getTime());
	}
}
