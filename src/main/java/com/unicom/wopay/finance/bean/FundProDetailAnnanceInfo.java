/*
 * Mutable holder for one fund announcement; every field starts as "", so a getter returns null
 * only after its setter was given null.
 */
package com.unicom.wopay.finance.bean;

/**
 * 基金公告：标题、发布日期和公告地址（content）。
 */
public class FundProDetailAnnanceInfo {

	private String tilte = "";
	private String date = "";
	private String content = "";

	public String getTilte() {
		return tilte;
	}

	public void setTilte(String tilte) {
		this.tilte = tilte;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
