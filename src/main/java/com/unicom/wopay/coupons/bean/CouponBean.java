/*
 * One Serializable bean is shared by three replies. Each reply fills its own group of fields
 * through setters named after its keys, while the getters use the app's own names. A bean normally
 * carries only one group, so getters of the other groups return null. The exception is balance,
 * which both field 201104 and setBalance write. getTradeDate and getTradeTime split the stored pay
 * time instead of keeping a separate date and time.
 */
package com.unicom.wopay.coupons.bean;

import java.io.Serializable;

/**
 * One e-coupon item, filled from three replies:
 * <ul>
 * <li>DZJ16 (exchangeable gift cards): act id = product code, provider = channel code, act type =
 * exchange type ("0" any amount, "1" fixed values), act price = least amount, exchange price = most
 * amount, exchange num = the fixed values ("50,100"), act detail = tip page URL;</li>
 * <li>DZJ03 (coupons): fields 201101 id, 201102 name, 201103 code, 201104 balance, 201105 start
 * date, 201106 end date (yyyyMMdd), 201107 state;</li>
 * <li>DZJ08 (payment result): order number = serial number, fee = amount in fen, pay time
 * (yyyyMMddHHmmss) = trade date and time.</li>
 * </ul>
 */
public class CouponBean implements Serializable {
    /**
     * Fixed, so adding or removing fields does not by itself make earlier serialized forms
     * unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Gift-card group. Each field is named for its use, not for the reply key that fills it.
     */
    private String productCode;
    private String isInventoryManagement;
    private String channelCode;
    private String exchangeType;
    private String detailFlag;
    private String minMoney;
    private String name;
    private String actProvider;
    private String tipUrl;
    private String actNum;
    private String imgUrl;
    private String moneyValues;
    private String maxMoney;

    /**
     * Coupon group. exchangeStatus is an int set on its own rather than a numbered field; the
     * coupon list treats 3 as locked.
     */
    private String couponId;
    private String couponName;
    private String couponCode;
    private String balance;
    private String startTime;
    private String endTime;
    private String couponState;
    private int exchangeStatus;

    /**
     * Payment-result group.
     */
    private String serialNo;
    private String payResult;
    private String jifenValid;
    private String amount;
    private String shopName;
    private String payTime;
    private String jifenLeft;
    private String tradeType;
    private String payMethod;

    /**
     * Setter names follow the reply keys and fields follow their use. For example, setActPrice
     * stores the least amount in minMoney, and setExchangePrice stores the most in maxMoney.
     */
    public void setActId(String actId) { this.productCode = actId; }
    public void setIsInventoryManagement(String value) { this.isInventoryManagement = value; }
    public void setProvider(String provider) { this.channelCode = provider; }
    public void setActType(String actType) { this.exchangeType = actType; }
    public void setDetailFlag(String detailFlag) { this.detailFlag = detailFlag; }
    public void setActPrice(String actPrice) { this.minMoney = actPrice; }
    public void setActName(String actName) { this.name = actName; }
    public void setActProvider(String actProvider) { this.actProvider = actProvider; }
    public void setActDetail(String actDetail) { this.tipUrl = actDetail; }
    public void setActNum(String actNum) { this.actNum = actNum; }
    public void setActImgUrl(String actImgUrl) { this.imgUrl = actImgUrl; }
    /**
     * Stored unsplit, so readers get the whole comma-separated text and must split it themselves.
     */
    public void setExchangeNum(String exchangeNum) { this.moneyValues = exchangeNum; }
    public void setExchangePrice(String exchangePrice) { this.maxMoney = exchangePrice; }

    public String getName() { return name; }
    public String getActProvider() { return actProvider; }
    public String getImgUrl() { return imgUrl; }
    public String getTipUrl() { return tipUrl; }
    public String getExchangeType() { return exchangeType; }
    public String getProductCode() { return productCode; }
    public String getChannelCode() { return channelCode; }
    public String getMinMoney() { return minMoney; }
    public String getMaxMoney() { return maxMoney; }
    public String getMoneyValues() { return moneyValues; }

    public void setField201101(String value) { this.couponId = value; }
    public void setField201102(String value) { this.couponName = value; }
    public void setField201103(String value) { this.couponCode = value; }
    /**
     * Shares the balance field with setBalance below, so whichever setter runs last decides the
     * value.
     */
    public void setField201104(String value) { this.balance = value; }
    public void setField201105(String value) { this.startTime = value; }
    public void setField201106(String value) { this.endTime = value; }
    public void setField201107(String value) { this.couponState = value; }
    public void setExchangeStatus(int exchangeStatus) { this.exchangeStatus = exchangeStatus; }

    public String getCouponId() { return couponId; }
    public String getCouponName() { return couponName; }
    public String getCouponCode() { return couponCode; }
    /**
     * Returns the shared balance field, which the payment reply can also overwrite.
     */
    public String getCouponBalance() { return balance; }
    public String getStartTime() { return startTime; }
    public String getEndTime() { return endTime; }
    public int getExchangeStatus() { return exchangeStatus; }

    /**
     * Stored in serialNo and read back through getSerialNo.
     */
    public void setOrderNo(String orderNo) { this.serialNo = orderNo; }
    public void setPayResult(String payResult) { this.payResult = payResult; }
    public void setJifenValid(String jifenValid) { this.jifenValid = jifenValid; }
    /**
     * Kept as the raw string in fen and read back unchanged through getAmount.
     */
    public void setFee(String fee) { this.amount = fee; }
    public void setBalance(String balance) { this.balance = balance; }
    public void setShopName(String shopName) { this.shopName = shopName; }
    public void setPayTime(String payTime) { this.payTime = payTime; }
    public void setJifenLeft(String jifenLeft) { this.jifenLeft = jifenLeft; }

    public String getAmount() { return amount; }
    public String getTradeType() { return tradeType; }
    public String getPayMethod() { return payMethod; }
    public String getSerialNo() { return serialNo; }
    public String getShopName() { return shopName; }

    /**
     * Returns the first 8 characters, the yyyyMMdd part of yyyyMMddHHmmss. A null value or one
     * shorter than 8 characters comes back unchanged, so a 6-character value is returned whole.
     */
    public String getTradeDate() {
        return payTime == null || payTime.length() < 8 ? payTime : payTime.substring(0, 8);
    }

    /**
     * Returns everything after the 8th character, which is HHmmss for a 14-character value. Null
     * or a shorter value gives an empty string. For values of 8 or more characters, the date and
     * time joined back together reproduce the pay time.
     */
    public String getTradeTime() {
        return payTime == null || payTime.length() < 8 ? "" : payTime.substring(8);
    }
}
