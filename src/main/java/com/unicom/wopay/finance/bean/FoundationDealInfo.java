/*
 * Carries the fields of one fund transaction: codes, amounts, volumes, times, state, bank details
 * and an SMS verification code, plus an expand flag. Each setter stores its argument as is and
 * each getter returns it, with no parsing, validation or link between fields. Every String field
 * starts as null and expand starts as false, so an instance holds only what a caller has set.
 */
package com.unicom.wopay.finance.bean;

public class FoundationDealInfo {

    private String productCode;
    private String shareId;
    private String ftype;
    /**
     * applyVol and applyAmount are separate text fields. Nothing here converts one to the other,
     * so each holds only what was set.
     */
    private String applyVol;
    private String applyAmount;
    private String subShareId;
    private String protocolNoEnc;
    private String verificationCode;//短信验证码
    private String applytime;   //申请时间
    private String businType;//  交易类型
    private String serNo;//   交易流水号
    private String fundCode;//   基金代码
    private String state;//   交易状态
    private String assetType;//   资产账号
    private String shortName;//   基金名称
    private String merOrderNo;//   商户订单号
    private String confirmDate;//   确认日期
    /**
     * amount is distinct from applyAmount and neither is ever copied into the other. A record may
     * hold one, the other, or both.
     */
    private String amount;//  交易金额
    private String finishTime;//  交易完成时间
    /**
     * bankCard4No holds whatever text is set. The class does not trim it or check its length.
     */
    private String bankCard4No;//银行卡后四位
    private String bankShortName;//银行名称
    private String failReason;//失败原因
    /**
     * phoneNum is public, so it can be read or written directly as well as through getPhoneNum and
     * setPhoneNum. Both see the same value.
     */
    public String phoneNum;
    /**
     * expand is the only field that is not a String. As a boolean it defaults to false and changes
     * only when set.
     */
    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    private boolean expand;
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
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

    public String getApplytime() {
        return applytime;
    }

    public void setApplytime(String applytime) {
        this.applytime = applytime;
    }

    public String getAssetType() {
        return assetType;
    }

    public void setAssetType(String assetType) {
        this.assetType = assetType;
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


    public String getBusinType() {
        return businType;
    }

    public void setBusinType(String businType) {
        this.businType = businType;
    }

    public String getConfirmDate() {
        return confirmDate;
    }

    public void setConfirmDate(String confirmDate) {
        this.confirmDate = confirmDate;
    }

    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public String getFtype() {
        return ftype;
    }

    public void setFtype(String ftype) {
        this.ftype = ftype;
    }

    public String getFundCode() {
        return fundCode;
    }

    public void setFundCode(String fundCode) {
        this.fundCode = fundCode;
    }

    public String getMerOrderNo() {
        return merOrderNo;
    }

    public void setMerOrderNo(String merOrderNo) {
        this.merOrderNo = merOrderNo;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProtocolNoEnc() {
        return protocolNoEnc;
    }

    public void setProtocolNoEnc(String protocolNoEnc) {
        this.protocolNoEnc = protocolNoEnc;
    }

    public String getSerNo() {
        return serNo;
    }

    public void setSerNo(String serNo) {
        this.serNo = serNo;
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getSubShareId() {
        return subShareId;
    }

    public void setSubShareId(String subShareId) {
        this.subShareId = subShareId;
    }


    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }
}
