/*
 * Holds one entry of a fund trade list: summary text fields, an expand flag and two lists of
 * strings, all read and written through plain accessors. Nothing is computed or checked. String
 * fields and lists are null until set, and expand is false.
 */
package com.unicom.wopay.finance.bean;

import java.util.ArrayList;

/**
 * 基金交易列表数据
 */
public class FoundationDetailDealBean {


    private String shortName;//   基金名称
    private String businType;// 交易类型
    private String applytime;   //申请时间

    private String ftype;

    /**
     * False for a fresh instance. The flag is stored alongside the entry data and changes only
     * through setExpand.
     */
    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    private boolean expand;
    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getBusinType() {
        return businType;
    }

    public void setBusinType(String businType) {
        this.businType = businType;
    }

    public String getApplytime() {
        return applytime;
    }

    public void setApplytime(String applytime) {
        this.applytime = applytime;
    }



    public String getFtype() {
        return ftype;
    }

    public void setFtype(String ftype) {
        this.ftype = ftype;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getApplyAmount() {
        return applyAmount;
    }

    public void setApplyAmount(String applyAmount) {
        this.applyAmount = applyAmount;
    }

    public String getApplyVol() {
        return applyVol;
    }

    public void setApplyVol(String applyVol) {
        this.applyVol = applyVol;
    }


    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getBankCard4No() {
        return bankCard4No;
    }

    public void setBankCard4No(String bankCard4No) {
        this.bankCard4No = bankCard4No;
    }

    public String getBankShortName() {
        return bankShortName;
    }

    public void setBankShortName(String bankShortName) {
        this.bankShortName = bankShortName;
    }

    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public String getFundCode() {
        return fundCode;
    }

    public void setFundCode(String fundCode) {
        this.fundCode = fundCode;
    }

    /**
     * Returns the same list object passed to setDealList, not a copy, so a change made through
     * either reference is seen by both. Null until set.
     */
    public ArrayList<String> getDealList() {
        return dealList;
    }

    public void setDealList(ArrayList<String> dealList) {
        this.dealList = dealList;
    }

    public ArrayList<String> getDealTitleList() {
        return dealTitleList;
    }

    public void setDealTitleList(ArrayList<String> dealTitleList) {
        this.dealTitleList = dealTitleList;
    }

    private  String state;

    private String applyAmount;

    private String applyVol;
    private String productCode;
    private String bankCard4No;
    private String bankShortName;
    private String failReason;
    private String fundCode;
    /**
     * dealTitleList and dealList are set separately, and nothing here keeps them the same length.
     * Code reading them by a shared index must check both sizes.
     */
    private ArrayList<String> dealTitleList;
    private ArrayList<String> dealList;

    /**
     * serNo is declared last but behaves like the other text fields and is null until set.
     */
    public String getSerNo() {
        return serNo;
    }

    public void setSerNo(String serNo) {
        this.serNo = serNo;
    }

    private String serNo;
}
