/*
 * Maps null to an empty string on set and starts empty, so getAgreementId never returns null.
 */
package com.unicom.wopay.bind.bean;

/**
 * 绑定结果：签约协议号
 */
public class BindInfo {
	private String agreementId = "";

	public String getAgreementId() {
		return agreementId;
	}

	public void setAgreementId(String agreementId) {
		this.agreementId = agreementId == null ? "" : agreementId;
	}
}
