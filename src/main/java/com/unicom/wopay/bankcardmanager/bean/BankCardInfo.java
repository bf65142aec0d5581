/*
 * A Serializable carrier for one bank card's details: card and bank identifiers, holder data, and
 * the extra values a binding flow collects, such as cvv2, expiry, protocol number and payment
 * number. Each value lives in exactly one field, and the alias accessors plainly read and write
 * those fields, so for a shared field the last alias written wins.
 */
package com.unicom.wopay.bankcardmanager.bean;

import java.io.Serializable;

/**
 * A bound (or being bound) bank card, handed between the card screens as the extra
 * "BankCardSerializableInfo". Names the screens use for the same value share one field: bank type
 * code = bank code (also the logo key), bank type name = bank name, bcmc card sn = card sn, dc =
 * card type ("D" debit, "C" credit), mobile = mobile no = mobile num, id card = id card no, and
 * valid date = expiration date (MMyy).
 */
public class BankCardInfo implements Serializable {
    /**
     * An explicit id keeps serialised copies readable after compatible changes. Without it, Java
     * derives the id from the class shape, and any change would make reading fail.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Fields start null and no setter checks its input, so a getter can return null or any string
     * a caller stored.
     */
    private String cardNo;
    private String createTime;
    private String bankCode;
    private String bankName;
    private String quickpayEnc;
    private String mobileNo;
    private String cardSn;
    private String cardType;
    private String channelCode;
    private String userName;
    private String idCardNo;
    private String protocolNo;
    private String cvv2;
    private String expirationDate;
    private String paymentSn;

    public String getCardNo() { return cardNo; }
    public void setCardNo(String cardNo) { this.cardNo = cardNo; }
    public void setCreateTime(String createTime) { this.createTime = createTime; }
    public void setBankTypeCode(String bankTypeCode) { this.bankCode = bankTypeCode; }
    public void setBankCode(String bankCode) { this.bankCode = bankCode; }
    /**
     * Returns the bank code under another name; CardListAdapter passes it to BankLogoLoader as the
     * logo key.
     */
    public String getLogo() { return bankCode; }
    public void setBankTypeName(String bankTypeName) { this.bankName = bankTypeName; }
    public void setBankName(String bankName) { this.bankName = bankName; }
    public String getBankName() { return bankName; }
    public String getQuickpayEnc() { return quickpayEnc; }
    public void setQuickpayEnc(String quickpayEnc) { this.quickpayEnc = quickpayEnc; }
    public void setMobileNo(String mobileNo) { this.mobileNo = mobileNo; }
    public void setMobile(String mobile) { this.mobileNo = mobile; }
    /**
     * After setMobile("a") and then setMobileNum("b"), getMobileNo(), getMobile() and
     * getMobileNum() all return "b".
     */
    public void setMobileNum(String mobileNum) { this.mobileNo = mobileNum; }
    public String getMobileNo() { return mobileNo; }
    public String getMobile() { return mobileNo; }
    public String getMobileNum() { return mobileNo; }
    public void setBcmcCardSn(String bcmcCardSn) { this.cardSn = bcmcCardSn; }
    public void setCardSn(String cardSn) { this.cardSn = cardSn; }
    public String getCardSn() { return cardSn; }
    /**
     * The code is stored unchecked; CardListAdapter treats only the exact value "C" as credit.
     */
    public void setDc(String dc) { this.cardType = dc; }
    public void setCardType(String cardType) { this.cardType = cardType; }
    public String getCardType() { return cardType; }
    public String getChannelCode() { return channelCode; }
    public void setChannelCode(String channelCode) { this.channelCode = channelCode; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public void setIdCardNo(String idCardNo) { this.idCardNo = idCardNo; }
    public String getIdCardNo() { return idCardNo; }
    public String getIdCard() { return idCardNo; }
    public String getProtocolNo() { return protocolNo; }
    public void setProtocolNo(String protocolNo) { this.protocolNo = protocolNo; }
    public String getCvv2() { return cvv2; }
    public void setCvv2(String cvv2) { this.cvv2 = cvv2; }
    /**
     * This is the one setter for the expiry date; all three expiry getters return the same string.
     */
    public void setValidDate(String validDate) { this.expirationDate = validDate; }
    public String getExpirationDate() { return expirationDate; }
    public String getExpireDate() { return expirationDate; }
    public String getExpirateDate() { return expirationDate; }
    public String getPaymentSn() { return paymentSn; }
    public void setPaymentSn(String paymentSn) { this.paymentSn = paymentSn; }
}
