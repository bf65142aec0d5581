/*
 * Plain holder for one bank card on the fund side, filled and read through getters and setters
 * without checks. Unlike FinanceBankInfo, it does not implement Serializable.
 */
package com.unicom.wopay.finance.bean;

/**
 * 基金里面的银行卡实体类
 */
public class FoundationBankInfo {
    private String userid; //  用户id，开户Userid由【账户服务接口】返回
    private String cardTypeCode; // 卡类型
    private String bankName; // 银行名称
    private String isFmCard;
    private String isMainCard; // 是否是默认银行卡
    /**
     * Boxed Long, so it is null until set.
     */
    private Long bankNolimit; // 限额
    private String coBankNo;
    private String bankAccountNo;
    private String protocolNoEnc; // 协议号  使用【协议查询接口】返回的协议号，即protocolId[0]，每张卡只有一个有效的协议号
    private String agrPhoneNo; // 手机号
    private String bankcard4No;
    /**
     * Plain int, so an unset status reads as 0 and cannot be told apart from a real status of 0.
     */
    private int signStatus; // 签约状态
    /**
     * The field name is capitalized, but the getter and setter are still named getLogo and
     * setLogo.
     */
    private String Logo; // 银行图标Logo

    public String getAgrPhoneNo() {
        return agrPhoneNo;
    }

    public String getBankAccountNo() {
        return bankAccountNo;
    }

    public String getBankName() {
        return bankName;
    }

    /**
     * Unboxing a null result, as in long max = getBankNolimit(), throws NullPointerException, so
     * check for null first.
     */
    public Long getBankNolimit() {
        return bankNolimit;
    }

    public String getBankcard4No() {
        return bankcard4No;
    }

    public String getCardTypeCode() {
        return cardTypeCode;
    }

    public String getCoBankNo() {
        return coBankNo;
    }

    public String getIsFmCard() {
        return isFmCard;
    }

    public String getIsMainCard() {
        return isMainCard;
    }

    public String getLogo() {
        return Logo;
    }

    public String getProtocolNoEnc() {
        return protocolNoEnc;
    }

    public int getSignStatus() {
        return signStatus;
    }

    public String getUserid() {
        return userid;
    }

    public void setAgrPhoneNo(String agrPhoneNo) {
        this.agrPhoneNo = agrPhoneNo;
    }

    public void setBankAccountNo(String bankAccountNo) {
        this.bankAccountNo = bankAccountNo;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    /**
     * Accepts null, which clears the limit back to unset.
     */
    public void setBankNolimit(Long bankNolimit) {
        this.bankNolimit = bankNolimit;
    }

    public void setBankcard4No(String bankcard4No) {
        this.bankcard4No = bankcard4No;
    }

    public void setCardTypeCode(String cardTypeCode) {
        this.cardTypeCode = cardTypeCode;
    }

    public void setCoBankNo(String coBankNo) {
        this.coBankNo = coBankNo;
    }

    public void setIsFmCard(String isFmCard) {
        this.isFmCard = isFmCard;
    }

    public void setIsMainCard(String isMainCard) {
        this.isMainCard = isMainCard;
    }

    public void setLogo(String logo) {
        // No "this." is needed because the parameter logo and the field Logo differ in case;
        // renaming the parameter to Logo would shadow the field and turn this into a
        // self-assignment.
        Logo = logo;
    }

    public void setProtocolNoEnc(String protocolNoEnc) {
        this.protocolNoEnc = protocolNoEnc;
    }

    public void setSignStatus(int signStatus) {
        this.signStatus = signStatus;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
