/*
 * Holds one gift card, filled either from the numbered list fields or from the named exchange
 * setters. Both paths write the same slots, so whichever runs last wins. The order time is kept as
 * one yyyyMMddHHmmss string, which the two date getters split at index 8.
 */
package com.unicom.wopay.coupons.bean;

import java.io.Serializable;

/**
 * One gift card. From a DZJ10 row: 201101 order number, 201102 order time (yyyyMMddHHmmss), 201104
 * card name, 201107 face value, 201108 card number, 201109 state, 201110 valid until. From a
 * finished DZJ11 exchange: exchange number = order number, exchange time = order time.
 */
public class CouponECardBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String orderNum;
    private String orderTime;
    private String name;
    private String balance;
    private String cardNo;
    private String state;
    private String validity;

    public void setField201101(String value) { this.orderNum = value; }
    public void setField201102(String value) { this.orderTime = value; }
    public void setField201104(String value) { this.name = value; }
    public void setField201107(String value) { this.balance = value; }
    public void setField201108(String value) { this.cardNo = value; }
    public void setField201109(String value) { this.state = value; }
    public void setField201110(String value) { this.validity = value; }

    /**
     * These write the same slots as the numbered setters. A finished exchange therefore reads back
     * through getOrderNum, getOrderDate and getBalance exactly like a listed card.
     */
    public void setExchangeNo(String exchangeNo) { this.orderNum = exchangeNo; }
    public void setExchangeTime(String exchangeTime) { this.orderTime = exchangeTime; }
    public void setCardNo(String cardNo) { this.cardNo = cardNo; }
    public void setCouponName(String couponName) { this.name = couponName; }
    public void setMoney(String money) { this.balance = money; }

    public String getName() { return name; }
    public String getOrderNum() { return orderNum; }
    public String getBalance() { return balance; }
    public String getState() { return state; }

    /** yyyyMMdd part of the order time. */
    public String getOrderDate() {
        // A null time, or one shorter than eight chars, is returned unchanged. Otherwise the first
        // eight chars are returned, e.g. "20150301123045" gives "20150301".
        return orderTime == null || orderTime.length() < 8 ? orderTime : orderTime.substring(0, 8);
    }

    /** HHmmss part of the order time. */
    public String getOrderTime() {
        // Returns everything from index 8 on, so "20150301123045" gives "123045". A null time or
        // one shorter than eight chars gives "", and a time of exactly eight chars also gives "".
        return orderTime == null || orderTime.length() < 8 ? "" : orderTime.substring(8);
    }
}
