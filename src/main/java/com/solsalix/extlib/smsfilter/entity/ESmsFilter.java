/*
 * Mutable record of one filtered message: name, number, SIM type, body and receive time, plus read
 * and report status flags.
 */
package com.solsalix.extlib.smsfilter.entity;

/**
 * 短信拦截实体类
 * 
 */
public class ESmsFilter {

	private String name;
	private String addr;
	private int simType;
	private String body;
	private long receiveDate;
	/**
	 * Both status flags start at 0 for a new record, and no other values are defined in this
	 * class.
	 */
	private int readStatus = 0;
	private int reportStatus = 0;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public int getSimType() {
		return simType;
	}

	public void setSimType(int simType) {
		this.simType = simType;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public long getReceiveDate() {
		return receiveDate;
	}

	public void setReceiveDate(long receiveDate) {
		this.receiveDate = receiveDate;
	}

	public int getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(int readStatus) {
		this.readStatus = readStatus;
	}

	public int getReportStatus() {
		return reportStatus;
	}

	public void setReportStatus(int reportStatus) {
		this.reportStatus = reportStatus;
	}
}
