/*
 * Serializable holder for one bank card's details, filled and read through plain getters and
 * setters with no checks or conversion.
 */
package com.unicom.wopay.finance.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding, removing
 * or retyping a field makes previously serialized copies unreadable.
 */
public class BankCardSerializableInfo implements Serializable {
    private String cardType;
    private String protocol;
    private String idNumber;
    private String contractType;
    private String bankNumber;
    private String bankName;
    /**
     * Kept as text, so leading zeros and long card numbers survive unchanged.
     */
    private String cardNo;
    private String bankEnglishName;
    /**
     * Held as text rather than a boolean, so callers have to compare strings to test it.
     */
    private String defaultCard;
    private String realName;
    private String provinceCode;
    private String cityCode;
    /**
     * Unlike the String fields, which start as null, this starts at 0, and it is not part of
     * toString.
     */
    private int tag;

    /**
     * Each getter returns the stored field directly, and null means it was never set.
     */
    public String getBankEnglishName() {
        return bankEnglishName;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankNumber() {
        return bankNumber;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCardType() {
        return cardType;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getContractType() {
        return contractType;
    }

    public String getDefaultCard() {
        return defaultCard;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getRealName() {
        return realName;
    }

    public int getTag() {
        return tag;
    }

    /**
     * Each setter stores the argument as given, with no null or format check, so callers own any
     * validation.
     */
    public void setBankEnglishName(String bankEnglishName) {
        this.bankEnglishName = bankEnglishName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBankNumber(String bankNumber) {
        this.bankNumber = bankNumber;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setContractType(String contractType) {
        this.contractType = contractType;
    }

    public void setDefaultCard(String defaultCard) {
        this.defaultCard = defaultCard;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        // Concatenation prints an unset field as the word null, so a card with only cardNo = 1234
        // set shows cardType='null', protocol='null', and so on, then cardNo='1234'; tag is not
        // printed.
        return "BankCardSerializableInfo{" +
                "cardType='" + cardType + '\'' +
                ", protocol='" + protocol + '\'' +
                ", idNumber='" + idNumber + '\'' +
                ", contractType='" + contractType + '\'' +
                ", bankNumber='" + bankNumber + '\'' +
                ", bankName='" + bankName + '\'' +
                ", cardNo='" + cardNo + '\'' +
                ", bankEnglishName='" + bankEnglishName + '\'' +
                ", defaultCard='" + defaultCard + '\'' +
                ", realName='" + realName + '\'' +
                ", provinceCode='" + provinceCode + '\'' +
                ", cityCode='" + cityCode + '\'' +
                '}';
    }
}
