/*
 * Stores one trade record as eighteen raw strings, one slot per numbered reply field from 201101
 * to 201118. Each setter writes slot (field number minus 201101). The named getters read only the
 * first seven slots, so slots 7 to 17 are stored but not read by any getter here.
 */
package com.unicom.wopay.coupons.bean;

/**
 * One coupon trade of the DZJ06 history: 201101 order number, 201102 trade date (yyyyMMdd), 201103
 * trade time (HHmmss), 201104 amount in fen, 201105 trade type ("1" pay, "2" cancel, "3" refund),
 * 201106 shop name, 201107 state, 201108 balance after, 201109..201118 further reply fields.
 */
public class TransRecord {
    /**
     * Index is the field number minus 201101, e.g. 201108 goes to index 7. Slots never set stay
     * null, so any getter can return null.
     */
    private final String[] fields = new String[18];

    public void setField201101(String value) {
        fields[0] = value;
    }

    public void setField201102(String value) {
        fields[1] = value;
    }

    public void setField201103(String value) {
        fields[2] = value;
    }

    public void setField201104(String value) {
        fields[3] = value;
    }

    public void setField201105(String value) {
        fields[4] = value;
    }

    public void setField201106(String value) {
        fields[5] = value;
    }

    public void setField201107(String value) {
        fields[6] = value;
    }

    public void setField201108(String value) {
        fields[7] = value;
    }

    public void setField201109(String value) {
        fields[8] = value;
    }

    public void setField201110(String value) {
        fields[9] = value;
    }

    public void setField201111(String value) {
        fields[10] = value;
    }

    public void setField201112(String value) {
        fields[11] = value;
    }

    public void setField201113(String value) {
        fields[12] = value;
    }

    public void setField201114(String value) {
        fields[13] = value;
    }

    public void setField201115(String value) {
        fields[14] = value;
    }

    public void setField201116(String value) {
        fields[15] = value;
    }

    public void setField201117(String value) {
        fields[16] = value;
    }

    public void setField201118(String value) {
        fields[17] = value;
    }

    public String getOrderNumber() {
        return fields[0];
    }

    /**
     * Date and time live in separate slots: yyyyMMdd here and HHmmss from getTradeTime.
     */
    public String getTradeDate() {
        return fields[1];
    }

    public String getTradeTime() {
        return fields[2];
    }

    /**
     * Returned as the raw reply text, with no conversion from fen.
     */
    public String getAmount() {
        return fields[3];
    }

    /**
     * Returned as the raw code string ("1", "2" or "3"), not mapped to a label.
     */
    public String getTradeType() {
        return fields[4];
    }

    public String getShopName() {
        return fields[5];
    }

    public String getState() {
        return fields[6];
    }
}
