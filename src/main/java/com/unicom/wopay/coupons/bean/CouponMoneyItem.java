/*
 * Holds the label of one face value, which CouponSelectPopup shows as the text of one drop-down
 * row.
 */
package com.unicom.wopay.coupons.bean;

/**
 * One selectable face value of a fixed-value gift card ("￥50").
 */
public class CouponMoneyItem {
    private String money;

    public String getMoney() { return money; }
    public void setMoney(String money) { this.money = money; }
}
