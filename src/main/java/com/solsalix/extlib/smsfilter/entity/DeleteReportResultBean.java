/*
 * Plain holder of three string fields, repCode, repContent and count, with no parsing or
 * validation; count is kept as a String, not a number.
 */
package com.solsalix.extlib.smsfilter.entity;

public class DeleteReportResultBean {
	private String repCode;
	private String repContent;
	private String count;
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
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
}
