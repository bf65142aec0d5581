/*
 * Holds one bank or card kind offered for binding, shared by BankCardAdapter, BankListAdapter and
 * BankTypeAdapter, each of which reads a different subset of its fields; text fields start as "",
 * drawables null and flags 0.
 */
package com.unicom.wopay.me.adapter;

import android.graphics.drawable.Drawable;

/**
 * 可绑定的银行/卡种
 */
public class BankCardItem2 {
	/**
	 * Subtitle of BankListAdapter rows.
	 */
	private String bankAlias = "";
	private String bankBranch = "";
	private String bankCategory = "";
	private String bankCode = "";
	private String bankId = "";
	private String bankName = "";
	private String bankNumber = "";
	private String bankType = "";
	/**
	 * Row title in BankTypeAdapter.
	 */
	private String bankTypeName = "";
	/**
	 * Passed through BankRowAdapter.cardTypeName in BankCardAdapter, where "A02" or "2" reads as
	 * credit.
	 */
	private String cardType = "";
	private String contractType = "";
	private String productCode = "";
	private String bankTypeCode = "";
	private String cardNo = "";
	/**
	 * BankTypeAdapter shows 信用卡 only for "C" and 储蓄卡 for anything else.
	 */
	private String dcType = "";
	private String bankLogo = "";
	/**
	 * Icon of BankListAdapter rows.
	 */
	private Drawable bankIcon;
	/**
	 * Icon of BankCardAdapter and BankTypeAdapter rows.
	 */
	private Drawable logo;
	/**
	 * 1 highlights the row in BankListAdapter; the default 0 leaves it white.
	 */
	private int checked;
	/**
	 * 1 highlights the row in BankCardAdapter; it is independent of checked.
	 */
	private int selected;
	/** 图标 */
	public void setBankLogo(Drawable logo) {
		// Overload chosen by argument type: a Drawable is stored in logo, not bankLogo, while
		// setBankLogo(String) stores the text; a bare null argument fits both and does not
		// compile.
		this.logo = logo;
	}

	public String getBankAlias() {
		return bankAlias;
	}

	public void setBankAlias(String bankAlias) {
		this.bankAlias = bankAlias;
	}

	public String getBankBranch() {
		return bankBranch;
	}

	public void setBankBranch(String bankBranch) {
		this.bankBranch = bankBranch;
	}

	public String getBankCategory() {
		return bankCategory;
	}

	public void setBankCategory(String bankCategory) {
		this.bankCategory = bankCategory;
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public String getBankId() {
		return bankId;
	}

	public void setBankId(String bankId) {
		this.bankId = bankId;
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

	public String getBankType() {
		return bankType;
	}

	public void setBankType(String bankType) {
		this.bankType = bankType;
	}

	public String getBankTypeName() {
		return bankTypeName;
	}

	public void setBankTypeName(String bankTypeName) {
		this.bankTypeName = bankTypeName;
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

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getBankTypeCode() {
		return bankTypeCode;
	}

	public void setBankTypeCode(String bankTypeCode) {
		this.bankTypeCode = bankTypeCode;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getDcType() {
		return dcType;
	}

	public void setDcType(String dcType) {
		this.dcType = dcType;
	}

	public String getBankLogo() {
		return bankLogo;
	}

	public void setBankLogo(String bankLogo) {
		this.bankLogo = bankLogo;
	}

	public Drawable getBankIcon() {
		return bankIcon;
	}

	public void setBankIcon(Drawable bankIcon) {
		this.bankIcon = bankIcon;
	}

	public Drawable getLogo() {
		return logo;
	}

	public void setLogo(Drawable logo) {
		this.logo = logo;
	}

	public int getChecked() {
		return checked;
	}

	public void setChecked(int checked) {
		this.checked = checked;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

}
