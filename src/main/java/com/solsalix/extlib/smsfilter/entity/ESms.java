/*
 * Plain holder for one text message as the filter lists it: record id, sender address, contact
 * name, body, a long date and the report status.
 */
package com.solsalix.extlib.smsfilter.entity;

/**
 * 短信: 记录id, 号码, 姓名, 内容, 时间和举报状态 (1 已举报)
 */
public class ESms {
	private long id;
	private String addr;
	private String name;
	private String body;
	private long date;
	/**
	 * Starts at 0 in a new object. Only 1 has a documented meaning, and no other value is rejected
	 * here.
	 */
	private int reportStatus;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public int getReportStatus() {
		return reportStatus;
	}

	public void setReportStatus(int reportStatus) {
		this.reportStatus = reportStatus;
	}
}
