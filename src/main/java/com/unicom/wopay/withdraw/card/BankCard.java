/*
 * Holds one card or bank entry filled through setters, plus two display-side fields: a ready-made
 * logo drawable and a selected flag. getBankEnglishName reads the same field as getBankCode, so
 * the two always agree. bankId, channelCode, bankMobile and verifyFlag have setters but no getters
 * here.
 */
package com.unicom.wopay.withdraw.card;

import android.graphics.drawable.Drawable;

/**
 * A bank card of the XML withdraw flow: a bound withdraw card of the TX01 reply (WithdrawActivity)
 * or a bank of the TX06 list of banks that take withdrawals (WithdrawListActivity). The bank code
 * is also the bank's English short name and logo key.
 */
public class BankCard {
    private String bankId;
    private String bankNo;
    private String bankCode;
    private String bankName;
    private String channelCode;
    private String bankMobile;
    private String defaultFlag;
    private String cardNumber;
    private String logoCode;
    private String verifyFlag;
    /**
     * Null until setLogo is called; the adapters draw whatever is here without loading anything.
     */
    private Drawable logo;
    /**
     * BankCardAdapter ticks a card only when this is exactly 1; the default 0 and any other value
     * mean not selected.
     */
    private int selected;

    public void setBankId(String bankId) { this.bankId = bankId; }
    public String getBankNo() { return bankNo; }
    public void setBankNo(String bankNo) { this.bankNo = bankNo; }
    public String getBankCode() { return bankCode; }
    public void setBankCode(String bankCode) { this.bankCode = bankCode; }
    /**
     * Returns bankCode itself, not a separate field.
     */
    public String getBankEnglishName() { return bankCode; }
    public String getBankName() { return bankName; }
    public void setBankName(String bankName) { this.bankName = bankName; }
    public void setChannelCode(String channelCode) { this.channelCode = channelCode; }
    public void setBankMobile(String bankMobile) { this.bankMobile = bankMobile; }
    public String getDefaultFlag() { return defaultFlag; }
    public void setDefaultFlag(String defaultFlag) { this.defaultFlag = defaultFlag; }
    public String getCardNumber() { return cardNumber; }
    public void setCardNumber(String cardNumber) { this.cardNumber = cardNumber; }
    public String getLogoCode() { return logoCode; }
    public void setLogoCode(String logoCode) { this.logoCode = logoCode; }
    public void setVerifyFlag(String verifyFlag) { this.verifyFlag = verifyFlag; }
    public Drawable getLogo() { return logo; }
    public void setLogo(Drawable logo) { this.logo = logo; }
    public int getSelected() { return selected; }
    public void setSelected(int selected) { this.selected = selected; }
}
