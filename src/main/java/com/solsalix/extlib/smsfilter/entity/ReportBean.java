/*
 * Minimal server reply. msg stays empty when the reply lacks it, and only error is exposed.
 */
package com.solsalix.extlib.smsfilter.entity;

/**
 * 服务器应答: error 0 为成功
 */
public class ReportBean {
	private int error;
	private String msg = "";

	public int getError() {
		return error;
	}

	@Override
	public String toString() {
		return "ReportBean [error=" + error + ", msg=" + msg + "]";
	}
}
