/*
 * Holds one bound bank card; every text field starts as "" and the four Drawable fields start
 * null.
 */
package com.unicom.wopay.me.adapter;

import android.graphics.drawable.Drawable;

/**
 * 已绑定的银行卡
 */
public class BankCardItem {
	private String bankEnglishName = "";
	private String bankName = "";
	private String bankNumber = "";
	/**
	 * An empty cardNo marks the blank placeholder item in BankCardAdapter2.
	 */
	private String cardNo = "";
	/**
	 * BankRowAdapter.cardTypeName reads "A02" or "2" as a credit card and any other value as a
	 * debit card.
	 */
	private String cardType = "";
	private String contractType = "";
	/**
	 * Only "1" adds the 默认卡 mark in BankCardAdapter2.
	 */
	private String defaultCard = "";
	private String idNumber = "";
	private String protocol = "";
	private String realName = "";
	private String bankCode = "";
	private String reservedMobile = "";
	private String protocolNo = "";
	private String bankType = "";
	private String logoUrl = "";
	private String typeCode = "";
	/**
	 * Preferred row icon in BankCardAdapter2; logo is used only when this is null.
	 */
	private Drawable bankLogo;
	/**
	 * Preferred row background in BankCardAdapter2; bankBackground is used only when this is null,
	 * and with both null the row stays white.
	 */
	private Drawable cardBackground;
	/**
	 * Fallback icon when bankLogo is null.
	 */
	private Drawable logo;
	/**
	 * Fallback row background when cardBackground is null.
	 */
	private Drawable bankBackground;

	public String getBankEnglishName() {
		return bankEnglishName;
	}

	public void setBankEnglishName(String bankEnglishName) {
		this.bankEnglishName = bankEnglishName;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankNumber() {
		return bankNumber;
	}

	public void setBankNumber(String bankNumber) {
		this.bankNumber = bankNumber;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getContractType() {
		return contractType;
	}

	public void setContractType(String contractType) {
		this.contractType = contractType;
	}

	public String getDefaultCard() {
		return defaultCard;
	}

	public void setDefaultCard(String defaultCard) {
		this.defaultCard = defaultCard;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public String getReservedMobile() {
		return reservedMobile;
	}

	public void setReservedMobile(String reservedMobile) {
		this.reservedMobile = reservedMobile;
	}

	public String getProtocolNo() {
		return protocolNo;
	}

	public void setProtocolNo(String protocolNo) {
		this.protocolNo = protocolNo;
	}

	public String getBankType() {
		return bankType;
	}

	public void setBankType(String bankType) {
		this.bankType = bankType;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public Drawable getBankLogo() {
		return bankLogo;
	}

	public void setBankLogo(Drawable bankLogo) {
		this.bankLogo = bankLogo;
	}

	public Drawable getCardBackground() {
		return cardBackground;
	}

	public void setCardBackground(Drawable cardBackground) {
		this.cardBackground = cardBackground;
	}

	public Drawable getLogo() {
		return logo;
	}

	public void setLogo(Drawable logo) {
		this.logo = logo;
	}

	public Drawable getBankBackground() {
		return bankBackground;
	}

	public void setBankBackground(Drawable bankBackground) {
		this.bankBackground = bankBackground;
	}

}
