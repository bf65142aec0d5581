/*
 * Plain holder for one saved address. Each level of the location is kept twice, as an id and as a
 * display name, next to the street address, contact name, phone and owning user. The class does no
 * checks, so whoever fills it must keep each id and name in step.
 */
package com.unicom.wopay.withdraw.bean;

/**
 * A saved receiver address, as MyDBHelper stores it in the recipients table.
 */
public class ReceiverAddress {
    private String id;
    private String name;
    private String phone;
    private String provinceId;
    private String province;
    private String cityId;
    private String city;
    private String areaId;
    private String area;
    private String address;
    /**
     * Has a getter but no setter, so this class's own methods leave it null.
     */
    private String user;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getProvinceId() { return provinceId; }
    public void setProvinceId(String provinceId) { this.provinceId = provinceId; }
    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }
    public String getCityId() { return cityId; }
    public void setCityId(String cityId) { this.cityId = cityId; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getAreaId() { return areaId; }
    public void setAreaId(String areaId) { this.areaId = areaId; }
    public String getArea() { return area; }
    public void setArea(String area) { this.area = area; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getUser() { return user; }
}
