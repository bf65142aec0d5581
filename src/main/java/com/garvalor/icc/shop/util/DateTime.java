/*
 * Extends java.util.Date and mirrors its time in a private GregorianCalendar. Field getters read
 * from the calendar, while field setters write to the calendar and then copy its computed time
 * back into the Date. setTime updates both at once, which keeps them in step. getMonth and
 * setMonth use months 1 to 12, and getYear returns the full year. Parsing and formatting go
 * through SimpleDateFormat instances that are cached per pattern in a static map and cloned for
 * each use.
 */
package com.garvalor.icc.shop.util;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

public class DateTime extends Date {

	private static final long serialVersionUID = -1356090848890182218L;

	private static Map<String, SimpleDateFormat> formatMap = new HashMap<String, SimpleDateFormat>();

	private GregorianCalendar calendar = new GregorianCalendar(1970, 1, 1);

	public DateTime() {
		this(System.currentTimeMillis());
	}

	public DateTime(int year, int month, int date) {
		this(year, month, date, 0, 0, 0);
	}

	public DateTime(int year, int month, int date, int hrs, int min) {
		this(year, month, date, hrs, min, 0);
	}

	public DateTime(int year, int month, int date, int hrs, int min, int sec) {
		// Resetting to the epoch and then setting day 1 before the month keeps a leftover day from
		// rolling the month over. For example, day 31 followed by setMonth(2) would give February
		// 31, which the lenient calendar turns into early March.
		setTime(0);
		setDate(1);
		setYear(year);
		setMonth(month);
		setDate(date);
		setHours(hrs);
		setMinutes(min);
		setSeconds(sec);
		setMillisecond(0);
	}

	public DateTime(long date) {
		setTime(date);
	}

	public DateTime(String pattern, String source) throws Exception {
		SimpleDateFormat formatter = getDateFormat(pattern);
		setTime(formatter.parse(source).getTime());
	}

	public DateTime(Date src) {
		this(src.getTime());
	}

	private static synchronized SimpleDateFormat getDateFormat(String pattern) {
		SimpleDateFormat df = formatMap.get(pattern);
		if (df == null) {
			df = new SimpleDateFormat(pattern);
			formatMap.put(pattern, df);
		}
		// The cached formatter is never used directly; each caller gets its own clone, because
		// SimpleDateFormat is not thread-safe.
		return (SimpleDateFormat) df.clone();
	}

	/** 得到两个时间相差的天数 **/
	public static int getIntervalDays(DateTime startDay, DateTime endDay) {
		long sl = startDay.getDateTimeMillis();
		long el = endDay.getDateTimeMillis();
		long ei = el - sl;
		// Both values are first cut to local midnight by getDateTimeMillis. Half a day is then
		// added before dividing by 24 hours, which rounds to the nearest day: a 23-hour gap gives
		// (23+12)/24 = 1. If the end is before the start, the result is -1.
		return ei < 0 ? -1 : (int) ((ei + 1000 * 60 * 60 * 12) / (1000 * 60 * 60 * 24));
	}

	/** 得到两个时间相差的秒数 **/
	public static long getIntervalSecond(DateTime startDay, DateTime endDay) {
		long sl = startDay.getTime(); // 毫秒数
		long el = endDay.getTime(); // 毫秒数
		long ei = el - sl;
		// Truncates to whole seconds, so a 1999 ms gap gives 1. If the end is before the start,
		// the result is -1.
		return ei < 0 ? -1 : ei / 1000;
	}

	public static DateTime parseDate(String source) {
		return parseDateTime("yyyy-MM-dd", source, null);
	}

	public static DateTime parseDateTime(String source) {
		return parseDateTime("yyyy-MM-dd HH:mm:ss", source, null);
	}

	public static DateTime parseDateTime(String pattern, String source) {
		return parseDateTime(pattern, source, null);
	}

	public static DateTime parseDateTime(String pattern, String source,
			DateTime defaultValue) {
		try {
			return new DateTime(pattern, source);
		} catch (Exception e) {
			e.printStackTrace();
			return defaultValue;
		}
	}

	public synchronized String format(String pattern) {
		SimpleDateFormat df = getDateFormat(pattern);

		return df.format(this);
	}

	/** 获取days天后的时间 **/
	public DateTime getAfterDate(int days) {
		long l = this.getTime();
		DateTime dst = new DateTime(l);
		// The copy keeps the time of day. A day past the end of the month rolls over, so January
		// 30 plus 5 calls setDate(35) and gives February 4.
		dst.setDate(this.getDate() + days);
		return dst;
	}

	/** 获取days天前的时间 **/
	public DateTime getBeforeDate(int days) {
		long l = this.getTime();
		DateTime dst = new DateTime(l);
		dst.setDate(this.getDate() - days);
		return dst;
	}

	public synchronized int getCalendarTime(int field) {
		return calendar.get(field);
	}

	@Override
	public int getDate() {
		return getCalendarTime(Calendar.DATE);
	}

	public long getDateTimeMillis() {
		// Formats the value as yyyy-MM-dd and parses it back, which gives local midnight of the
		// same day.
		DateTime date = DateTime.parseDate(this.toDate());
		return date.getTime();
	}

	@Override
	public int getDay() {
		// Calendar's DAY_OF_WEEK runs from 1 (Sunday) to 7; subtracting 1 gives Date's range of 0
		// (Sunday) to 6.
		return getCalendarTime(Calendar.DAY_OF_WEEK) - 1;
	}

	@Override
	public int getHours() {
		return getCalendarTime(Calendar.HOUR_OF_DAY);
	}

	public int getMillisecond() {
		return getCalendarTime(Calendar.MILLISECOND);
	}

	@Override
	public int getMinutes() {
		return getCalendarTime(Calendar.MINUTE);
	}

	@Override
	public int getMonth() {
		return 1 + getCalendarTime(Calendar.MONTH);
	}

	@Override
	public int getSeconds() {
		return getCalendarTime(Calendar.SECOND);
	}

	@Override
	public int getYear() {
		// Returns the full year, for example 2020, not the years-since-1900 value that
		// Date.getYear returns.
		return getCalendarTime(Calendar.YEAR);
	}

	public void setCalendarTime(int field, int value) {
		synchronized (this) {
			calendar.set(field, value);
			// super.setTime is used rather than this.setTime, which would push the same time back
			// into the calendar.
			long time = calendar.getTime().getTime();
			super.setTime(time);
		}
	}

	@Override
	public void setDate(int date) {
		setCalendarTime(Calendar.DATE, date);
	}

	@Override
	public void setHours(int hours) {
		setCalendarTime(Calendar.HOUR_OF_DAY, hours);
	}

	public void setMillisecond(int millisecond) {
		setCalendarTime(Calendar.MILLISECOND, millisecond);
	}

	@Override
	public void setMinutes(int minutes) {
		setCalendarTime(Calendar.MINUTE, minutes);
	}

	@Override
	public void setMonth(int month) {
		// Converts the 1-based month to Calendar's 0-based month: setMonth(3) stores 2, which is
		// March.
		setCalendarTime(Calendar.MONTH, month - 1);
	}

	@Override
	public void setSeconds(int seconds) {
		setCalendarTime(Calendar.SECOND, seconds);
	}

	@Override
	public void setTime(long time) {
		synchronized (this) {
			super.setTime(time);
			calendar.setTimeInMillis(time);
		}
	}

	@Override
	public void setYear(int year) {
		setCalendarTime(Calendar.YEAR, year);
	}

	public String toDate() {
		return format("yyyy-MM-dd");
	}

	public String toMillisecond() {
		return format("yyyy-MM-dd HH:mm:ss:SSSS");
	}

	@Override
	public String toString() {
		return format("yyyy-MM-dd HH:mm:ss");
	}

	public String toTime() {
		return format("HH:mm:ss");
	}

	public Timestamp toTimestamp() {
		return new Timestamp(getTime());
	}

	public String toWeek() {
		return format("EE");
	}
}
