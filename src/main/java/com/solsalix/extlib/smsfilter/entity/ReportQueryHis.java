/*
 * One page of report history parsed from the server reply, with no setters. Each ReportInfo row
 * carries the report id, the reported number, the text and its status.
 */
package com.solsalix.extlib.smsfilter.entity;

import java.util.List;

/**
 * 举报记录分页查询应答: repCode 为 success 时 rows 为本页记录, total 为记录总数
 */
public class ReportQueryHis {
	private String repCode;
	private String repContent;
	/**
	 * Kept as the reply's string, so a caller that pages through the history must parse it to a
	 * number first.
	 */
	private String total;
	private List<ReportInfo> rows;

	public String getRepCode() {
		return repCode;
	}

	public String getRepContent() {
		return repContent;
	}

	public String getTotal() {
		return total;
	}

	public List<ReportInfo> getRows() {
		return rows;
	}

	public static class ReportInfo {
		private String id;
		private String num;
		private String content;
		/** "1" 已处理, 其他为已受理 */
		private String status;

		public String getId() {
			return id;
		}

		public String getNum() {
			return num;
		}

		public String getContent() {
			return content;
		}

		public String getStatus() {
			return status;
		}
	}
}
