/*
 * Carries one trade record of the user's fund dealings as plain string properties, each set
 * through a setter and read back through its matching getter. No field is validated or converted,
 * so amounts, times and states stay in whatever text form the caller supplies. Any field that was
 * never set reads as null.
 */
package com.unicom.wopay.finance.bean;

public class FoundationMyFinanceDealDetail {
	
	private String businType;
	private String fundCode;   //委托确认的基金代码
	private String dealType;   //交易类型
	private String applyAmount;  //申请金额
	private String shortName;  //基金简称
	private String applytime;  //申请时间
	private String bankInfo;
	/**
	 * Any text is accepted as the state; this class defines no set of allowed values.
	 */
	private String state;    //交易处理状态
	private String bankCard4No;  //帐号后4位
	private String serNo;  //委托号
	private String failReason;  //失败原因
	/**
	 * Kept as a string rather than a boolean, so callers compare its text. It starts as null, not
	 * false.
	 */
	private String isOpenItem;
	private String bankShortName;
	/**
	 * Stored separately from fundCode; neither setter copies one into the other or checks one
	 * against the other.
	 */
	private String productCode;
	/**
	 * The volume is held as text separate from applyAmount, and nothing here links the two.
	 */
	private String applyVol;
	
	
	public String getBusinType() {
		return businType;
	}
	public String getFundCode() {
		return fundCode;
	}
	public String getDealType() {
		return dealType;
	}
	public String getApplyAmount() {
		return applyAmount;
	}
	public String getShortName() {
		return shortName;
	}
	public String getApplytime() {
		return applytime;
	}
	public String getBankInfo() {
		return bankInfo;
	}
	public String getState() {
		return state;
	}
	public String getBankCard4No() {
		return bankCard4No;
	}
	public String getSerNo() {
		return serNo;
	}
	public String getFailReason() {
		return failReason;
	}
	public String getIsOpenItem() {
		return isOpenItem;
	}
	public String getBankShortName() {
		return bankShortName;
	}
	public String getProductCode() {
		return productCode;
	}
	public String getApplyVol() {
		return applyVol;
	}
	public void setBusinType(String businType) {
		this.businType = businType;
	}
	public void setFundCode(String fundCode) {
		this.fundCode = fundCode;
	}
	public void setDealType(String dealType) {
		this.dealType = dealType;
	}
	public void setApplyAmount(String applyAmount) {
		this.applyAmount = applyAmount;
	}
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
	public void setApplytime(String applytime) {
		this.applytime = applytime;
	}
	public void setBankInfo(String bankInfo) {
		this.bankInfo = bankInfo;
	}
	public void setState(String state) {
		this.state = state;
	}
	public void setBankCard4No(String bankCard4No) {
		this.bankCard4No = bankCard4No;
	}
	public void setSerNo(String serNo) {
		this.serNo = serNo;
	}
	public void setFailReason(String failReason) {
		this.failReason = failReason;
	}
	public void setIsOpenItem(String isOpenItem) {
		this.isOpenItem = isOpenItem;
	}
	public void setBankShortName(String bankShortName) {
		this.bankShortName = bankShortName;
	}
	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}
	public void setApplyVol(String applyVol) {
		this.applyVol = applyVol;
	}
	
	
	
}
