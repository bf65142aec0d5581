/*
 * A plain mutable holder for one pay-source row: display text, icon, and the card's identifiers
 * and flags. Values are stored exactly as set, with no checks or derived values. Every field
 * starts null, so a row built from the balance entry keeps null for any card field that is never
 * set.
 */
package com.unicom.wopay.bank.bean;

import android.graphics.drawable.Drawable;

/**
 * One pay source in the default pay source list: the balance row or a bank card of the KJCZ02
 * reply.
 */
public class BankItem {
    private String displayName;
    private String bankNo;
    /**
     * Holds a loaded Drawable rather than a resource id, so the image has to exist before the item
     * is filled.
     */
    private Drawable icon;
    /**
     * The flag fields hold the reply's raw strings; this class gives no meaning to their values.
     */
    private String defaultFlag;
    private String cardNo;
    private String cardType;
    private String mobile;
    private String bankCode;
    private String bankName;
    private String cardHolder;
    private String signId;
    private String openState;
    private String payFlag;

    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public String getBankNo() { return bankNo; }
    public void setBankNo(String bankNo) { this.bankNo = bankNo; }
    public Drawable getIcon() { return icon; }
    public void setIcon(Drawable icon) { this.icon = icon; }
    public String getDefaultFlag() { return defaultFlag; }
    public void setDefaultFlag(String defaultFlag) { this.defaultFlag = defaultFlag; }
    public String getCardNo() { return cardNo; }
    public void setCardNo(String cardNo) { this.cardNo = cardNo; }
    public void setCardType(String cardType) { this.cardType = cardType; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getBankCode() { return bankCode; }
    public void setBankCode(String bankCode) { this.bankCode = bankCode; }
    public void setBankName(String bankName) { this.bankName = bankName; }
    public void setCardHolder(String cardHolder) { this.cardHolder = cardHolder; }
    public void setSignId(String signId) { this.signId = signId; }
    public void setOpenState(String openState) { this.openState = openState; }
    public void setPayFlag(String payFlag) { this.payFlag = payFlag; }
}
