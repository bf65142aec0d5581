/*
 * Plain holder for three string fields, repCode, repContent and transid, with no parsing or checks
 * of its own.
 */
package com.solsalix.extlib.smsfilter.entity;

public class ReportSmsResultBean {
	private String repCode;
	private String repContent;
	private String transid;
	public String getRepCode() {
		return repCode;
	}
	public void setRepCode(String repCode) {
		this.repCode = repCode;
	}
	public String getRepContent() {
		return repContent;
	}
	public void setRepContent(String repContent) {
		this.repContent = repContent;
	}
	public String getTransid() {
		return transid;
	}
	public void setTransid(String transid) {
		this.transid = transid;
	}
	
}
