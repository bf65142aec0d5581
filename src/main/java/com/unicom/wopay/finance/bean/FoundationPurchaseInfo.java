/*
 * Represents one holding row in a user's own investment list, covering several product families in
 * a single serializable bean. Amounts, volumes, yields and dates are all strings. Two int fields,
 * dataType and proStateType, and the boolean isSubFinanceData hold kind and state values, and they
 * default to 0, 0 and false. The accessors only read and write fields and derive nothing from one
 * another. Totals such as myTotalAssets are stored values, not computed from money or totalProfit.
 */
package com.unicom.wopay.finance.bean;

import java.io.Serializable;

/**
 * 我的理财实体 
 * 
 */

public class FoundationPurchaseInfo implements Serializable{
	/**
	 * The four tags are the String values "0" through "3". Nothing in this class reads them or
	 * limits any field to them.
	 */
	public static final String FOUNDATION_TAG="2";
	public static final String FINANCE_TAG="1";
	public static final String MAMMON_TAG="0";
	public static final String MINFINANCE_TAG="3";
	/**
	 * These are fixed Chinese type labels; no field in this class is assigned from them or checked
	 * against them.
	 */
	public static final String COIN_FOUNDATION="货币型";
	public static final String FINANCE_FOUNDATION="理财型";
	private String proName;  //产品名称
	private String beginDate; //开始日期
	private String money;// 总额
	private String totalProfit;
	private String syi;
	private String lastProfit;
	private String productCode;
	private String applyvol;
	private String endDate;  // 结束日期
    /**
     * This is a primitive int, so it reads 0 until setDataType is called. An unset value cannot be
     * told apart from an explicit 0.
     */
    private int dataType;
    private String subShareId;
    private String rzdf;
    private String fType;
    private String totalAmt;
    private String dwjz;
    private String syl1n;
    /**
     * This is also a primitive int that defaults to 0, and setProStateType does no range check on
     * it.
     */
    private int proStateType;
    private String totalvol;//总份额
    private String avAmt;//可用金额
    private String avavol;//可用份额
    private String sylY;
    private String sylJn;
    private String redeemStatus;
    private String businType;
    private String vol;
    private String applyTime;
    private String redeemMoney;
    private String serNo;
    private String time;
    /**
     * This field is explicitly false by default. Under JavaBeans naming its accessors are
     * isSubFinanceData and setSubFinanceData, so the bean property is subFinanceData.
     */
    private boolean isSubFinanceData=false;
	public String getApplyTime() {
		return applyTime;
	}

	public String getApplyvol() {
		return applyvol;
	}
	public String getAvAmt() {
		return avAmt;
	}

	public String getAvavol() {
		return avavol;
	}

	public String getBeginDate() {
		return beginDate;
	}

	public String getBusinType() {
		return businType;
	}

	public int getDataType() {
		return dataType;
	}

	public String getDwjz() {
		return dwjz;
	}

	public String getEndDate() {
		return endDate;
	}
	public String getLastProfit() {
		return lastProfit;
	}

	public String getMoney() {
		return money;
	}

	/**
	 * Returns the value stored through setMyTotalAssets; it is not summed from the per-product
	 * amounts in this bean.
	 */
	public String getMyTotalAssets() {
		return myTotalAssets;
	}

	public String getMyTotalProfit() {
		return myTotalProfit;
	}


	public String getProName() {
		return proName;
	}
	public int getProStateType() {
		return proStateType;
	}

	public String getProductCode() {
		return productCode;
	}


	public String getRedeemMoney() {
		return redeemMoney;
	}

	public String getRedeemStatus() {
		return redeemStatus;
	}


	public String getRzdf() {
		return rzdf;
	}

	public String getSerNo() {
		return serNo;
	}

	public String getSubShareId() {
		return subShareId;
	}
	public String getSyi() {
		return syi;
	}

	public String getSyl1n() {
		return syl1n;
	}


	public String getSylJn() {
		return sylJn;
	}

	public String getSylY() {
		return sylY;
	}

	public String getTime() {
		return time;
	}

	public String getTotalAmt() {
		return totalAmt;
	}
	public String getTotalProfit() {
		return totalProfit;
	}

	public String getTotalvol() {
		return totalvol;
	}

	public String getVol() {
		return vol;
	}

	/**
	 * The accessor keeps the field's lowercase f, so the pair is getfType and setfType rather than
	 * getFType.
	 */
	public String getfType() {
		return fType;
	}

	public boolean isSubFinanceData() {
		return isSubFinanceData;
	}


	public void setApplyTime(String applyTime) {
		this.applyTime = applyTime;
	}
	public void setApplyvol(String applyvol) {
		this.applyvol = applyvol;
	}
	public void setAvAmt(String avAmt) {
		this.avAmt = avAmt;
	}
	public void setAvavol(String avavol) {
		this.avavol = avavol;
	}
	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}
	public void setBusinType(String businType) {
		this.businType = businType;
	}

	/**
	 * Accepts any int, including negatives.
	 */
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public void setDwjz(String dwjz) {
		this.dwjz = dwjz;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public void setLastProfit(String lastProfit) {
		this.lastProfit = lastProfit;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setMyTotalAssets(String myTotalAssets) {
		this.myTotalAssets = myTotalAssets;
	}

	public void setMyTotalProfit(String myTotalProfit) {
		this.myTotalProfit = myTotalProfit;
	}
	
	public void setProName(String proName) {
		this.proName = proName;
	}
	public void setProStateType(int proStateType) {
		this.proStateType = proStateType;
	}
	
	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}
	public void setRedeemMoney(String redeemMoney) {
		this.redeemMoney = redeemMoney;
	}
	public void setRedeemStatus(String redeemStatus) {
		this.redeemStatus = redeemStatus;
	}
	public void setRzdf(String rzdf) {
		this.rzdf = rzdf;
	}
	public void setSerNo(String serNo) {
		this.serNo = serNo;
	}
	public void setSubFinanceData(boolean isSubFinanceData) {
		this.isSubFinanceData = isSubFinanceData;
	}
	public void setSubShareId(String subShareId) {
		this.subShareId = subShareId;
	}
	public void setSyi(String syi) {
		this.syi = syi;
	}
	public void setSyl1n(String syl1n) {
		this.syl1n = syl1n;
	}

	public void setSylJn(String sylJn) {
		this.sylJn = sylJn;
	}
	public void setSylY(String sylY) {
		this.sylY = sylY;
	}


	public void setTime(String time) {
		this.time = time;
	}
	public void setTotalAmt(String totalAmt) {
		this.totalAmt = totalAmt;
	}

	public void setTotalProfit(String totalProfit) {
		this.totalProfit = totalProfit;
	}

	public void setTotalvol(String totalvol) {
		this.totalvol = totalvol;
	}

	public void setVol(String vol) {
		this.vol = vol;
	}
	public void setfType(String fType) {
		this.fType = fType;
	}
	/**
	 * These two fields sit at the end of the class but back the getMyTotalAssets and
	 * getMyTotalProfit accessors declared above; field order has no effect in Java.
	 */
	private String myTotalAssets;
    private String myTotalProfit;
}
