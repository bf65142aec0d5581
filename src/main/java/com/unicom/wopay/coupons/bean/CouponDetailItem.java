/*
 * Holds one shop row of a coupon reply, with each numbered setter storing one reply field in a
 * named slot. Only name, address, phone and hours have getters, so city, district, shop id and
 * note are written but never read back here.
 */
package com.unicom.wopay.coupons.bean;

/**
 * One shop where a coupon can be used (a DZJ05 row): 201101 shop name, 201102 address, 201103
 * phone, 201104 business hours, 201105 city, 201106 district, 201107 shop id, 201108 note.
 */
public class CouponDetailItem {
    private String name;
    private String address;
    private String phone;
    private String hours;
    private String city;
    private String district;
    private String shopId;
    private String note;

    /**
     * Each setter overwrites its slot, so a repeated field keeps the last value. An unset slot
     * stays null, so the getters can return null.
     */
    public void setField201101(String value) { this.name = value; }
    public void setField201102(String value) { this.address = value; }
    public void setField201103(String value) { this.phone = value; }
    public void setField201104(String value) { this.hours = value; }
    public void setField201105(String value) { this.city = value; }
    public void setField201106(String value) { this.district = value; }
    public void setField201107(String value) { this.shopId = value; }
    public void setField201108(String value) { this.note = value; }

    public String getName() { return name; }
    public String getAddress() { return address; }
    public String getPhone() { return phone; }
    public String getHours() { return hours; }
}
