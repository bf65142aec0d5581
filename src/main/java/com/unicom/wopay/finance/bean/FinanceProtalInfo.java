/*
 * Holds one agreement entry of a product; the fields have no setters and are filled only by Gson
 * through reflection.
 */
package com.unicom.wopay.finance.bean;

/**
 * 产品协议，由 Gson 从产品的协议 JSON 数组（productXYWB、protocoljson）读出。
 */
public class FinanceProtalInfo {

	private String proType;// 协议类型
	private String proName;// 协议名称
	private String proUrl;// 协议地址

	public String getProType() {
		return proType;
	}

	public String getProName() {
		return proName;
	}

	public String getProUrl() {
		return proUrl;
	}
}
