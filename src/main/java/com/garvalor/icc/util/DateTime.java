/*
 * Extends java.util.Date with a GregorianCalendar mirror, so the deprecated field getters and
 * setters read and write through the calendar in the default time zone. setTime updates both the
 * Date millis and the calendar, and setCalendarTime changes one calendar field and then copies the
 * calendar's millis back, which keeps the two in step. Months are exposed as 1 to 12 and years as
 * full values, unlike Date. Formatting and parsing share one cached SimpleDateFormat per pattern,
 * each locked while in use, and the parseDateTime helpers fall back to a default value when
 * parsing fails.
 */
package com.garvalor.icc.util;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

public class DateTime extends Date {

	private static final long serialVersionUID = -1356090848890182218L;

	/**
	 * Shared by all instances and threads; the map is guarded by the synchronized getDateFormat,
	 * and each formatter is locked during use because SimpleDateFormat is not thread-safe.
	 */
	private static Map<String, SimpleDateFormat> formatMap = new HashMap<String, SimpleDateFormat>();

	/**
	 * Mirror of this Date's instant; every constructor overwrites this initial value through
	 * setTime.
	 */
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
		// Resetting to epoch 0 and then to day 1 before changing year and month stops a leftover
		// high day from rolling the month; for example, setting February while day 31 is still in
		// place would yield March.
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

	public DateTime(final long date) {
		setTime(date);
	}

	public DateTime(String pattern, String source) throws Exception {
		// Throws when the source does not match the pattern; the shared formatter is locked only
		// for the parse itself.
		SimpleDateFormat formatter = getDateFormat(pattern);
		long time;
		synchronized (formatter) {
			time = formatter.parse(source).getTime();
		}
		setTime(time);
	}

	public DateTime(Date src) {
		this(src.getTime());
	}

	/**
	 * Creates one formatter per pattern on first use and keeps it for the life of the process.
	 */
	private static synchronized SimpleDateFormat getDateFormat(String pattern) {
		SimpleDateFormat df = formatMap.get(pattern);
		if (df == null) {
			df = new SimpleDateFormat(pattern);
			formatMap.put(pattern, df);
		}
		return df;
	}

	public static int getIntervalDays(final DateTime startDay, final DateTime endDay) {
		// Both dates are reduced to local midnight first, so two times on the same day give 0, and
		// an end before the start gives -1. Example: two midnights 47 hours apart give (47 + 12) /
		// 24 = 2 days.
		long startMillis = startDay.getDateTimeMillis();
		long endMillis = endDay.getDateTimeMillis();
		long diff = endMillis - startMillis;
		if (diff < 0) {
			return -1;
		}
		// 86400000 ms is one day; rounding to the nearest day absorbs daylight-saving shifts.
		return (int) ((diff + 43200000) / 86400000);
	}

	public static long getIntervalSecond(final DateTime startDay, final DateTime endDay) {
		// Uses the full millis, including time of day, and truncates, so 2999 ms gives 2; an end
		// before the start gives -1.
		long startMillis = startDay.getTime();
		long endMillis = endDay.getTime();
		long diff = endMillis - startMillis;
		if (diff < 0) {
			return -1;
		}
		return diff / 1000;
	}

	public static DateTime parseDate(final String source) {
		return parseDateTime("yyyy-MM-dd", source, null);
	}

	public static DateTime parseDateTime(final String source) {
		return parseDateTime("yyyy-MM-dd HH:mm:ss", source, null);
	}

	public static DateTime parseDateTime(final String pattern, final String source) {
		return parseDateTime(pattern, source, null);
	}

	public static DateTime parseDateTime(final String pattern, final String source, final DateTime defaultValue) {
		// Any failure, including a null source, prints the stack trace and returns defaultValue,
		// which the shorter overloads pass as null.
		DateTime time = defaultValue;
		try {
			time = new DateTime(pattern, source);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	public synchronized String format(final String pattern) {
		// Locks this instance, then the shared formatter for the pattern, while the Date's millis
		// are formatted.
		SimpleDateFormat df = getDateFormat(pattern);
		synchronized (df) {
			return df.format(this);
		}
	}

	public DateTime getAfterDate(final int days) {
		// Works on a copy, and the calendar is lenient, so overflow rolls into the next month: day
		// 30 plus 5 in a 31-day month gives day 4.
		long millis = getTime();
		DateTime dst = new DateTime(millis);
		dst.setDate(getDate() + days);
		return dst;
	}

	public DateTime getBeforeDate(final int days) {
		// Works on a copy; going below day 1 rolls back a month, so day 3 minus 5 after a 30-day
		// month gives day 28.
		long millis = getTime();
		DateTime dst = new DateTime(millis);
		dst.setDate(getDate() - days);
		return dst;
	}

	public synchronized int getCalendarTime(final int field) {
		// Reads from the calendar mirror rather than Date's own fields; the getter overrides below
		// all delegate here.
		return calendar.get(field);
	}

	@Override
	public int getDate() {
		return getCalendarTime(Calendar.DATE);
	}

	public long getDateTimeMillis() {
		// Midnight of this date in the default zone, obtained by formatting as yyyy-MM-dd and
		// parsing the result back.
		return DateTime.parseDate(this.toDate()).getTime();
	}

	@Override
	public int getDay() {
		// Calendar numbers Sunday as 1 while Date numbers it 0, hence the minus one.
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
		// Calendar months run from 0 to 11; this returns 1 to 12, and setMonth takes the same
		// 1-based range.
		return getCalendarTime(Calendar.MONTH) + 1;
	}

	@Override
	public int getSeconds() {
		return getCalendarTime(Calendar.SECOND);
	}

	@Override
	public int getYear() {
		// Returns the full year rather than Date's count of years since 1900; setYear takes the
		// same form.
		return getCalendarTime(Calendar.YEAR);
	}

	public void setCalendarTime(final int field, final int value) {
		// The calendar is lenient, so out-of-range values roll over into neighbouring fields
		// before the recomputed millis are copied into the Date.
		synchronized (this) {
			calendar.set(field, value);
			long time = calendar.getTime().getTime();
			super.setTime(time);
		}
	}

	@Override
	public void setDate(final int date) {
		setCalendarTime(Calendar.DATE, date);
	}

	@Override
	@Deprecated
	public void setHours(final int hours) {
		setCalendarTime(Calendar.HOUR_OF_DAY, hours);
	}

	public void setMillisecond(final int millisecond) {
		setCalendarTime(Calendar.MILLISECOND, millisecond);
	}

	@Override
	@Deprecated
	public void setMinutes(final int minutes) {
		setCalendarTime(Calendar.MINUTE, minutes);
	}

	@Override
	@Deprecated
	public void setMonth(final int month) {
		setCalendarTime(Calendar.MONTH, month - 1);
	}

	@Override
	@Deprecated
	public void setSeconds(final int seconds) {
		setCalendarTime(Calendar.SECOND, seconds);
	}

	@Override
	public void setTime(final long time) {
		// Every constructor and setter funnels through here or through setCalendarTime, so the
		// Date millis and the calendar never disagree.
		synchronized (this) {
			super.setTime(time);
			calendar.setTimeInMillis(time);
		}
	}

	@Override
	@Deprecated
	public void setYear(final int year) {
		setCalendarTime(Calendar.YEAR, year);
	}

	public String toDate() {
		return format("yyyy-MM-dd");
	}

	public String toMillisecond() {
		// SSSS pads milliseconds to four digits, so 5 ms prints as 0005.
		return format("yyyy-MM-dd HH:mm:ss:SSSS");
	}

	/**
	 * 日期转字符串，格式yyyy-MM-dd HH:mm:ss
	 */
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
		// EE gives the abbreviated weekday name in the default locale.
		return format("EE");
	}
}
