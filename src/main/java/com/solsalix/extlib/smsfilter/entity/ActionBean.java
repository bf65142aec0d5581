/*
 * Holds one counted user action for the statistics upload, which ActionStatisRequest sends as a
 * list. Strings start as null and the count starts at 0 until the setters fill them.
 */
package com.solsalix.extlib.smsfilter.entity;

/**
 * 用户行为统计: 行为名, 次数, 时间 (yyyy-MM-dd HH:mm:ss)
 */
public class ActionBean {
	private String acname;
	private int count;
	private String date;

	public String getAcname() {
		return acname;
	}

	public void setAcname(String acname) {
		this.acname = acname;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
