/*
 * Serializable value object for one business hall, filled field by field by JsonParser and passed
 * whole through Java serialization. Several getters are second names for the same field, so
 * changing a field changes what both names return.
 */
package com.melrolix.unicom.separatemodule.businesslocation.util;

import java.io.Serializable;

/**
 * 营业厅信息（百度地图坐标 bd09ll）
 */
public class StationInfo implements Serializable {
	/**
	 * Keeping this fixed lets serialized copies load after compatible field changes; raising it
	 * makes older copies fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String address;
	private String phone;
	/**
	 * Degrees as parsed from epWeiDu and epJingDu; both stay 0.0 until set.
	 */
	private double latitude;
	private double longitude;
	private String areaId;
	private String cityCode;
	private String proCode;
	private String businessNature;
	private String businessTime;
	/**
	 * Flags and counts are kept as raw server strings, so checks such as "0" for no booking are
	 * string comparisons.
	 */
	private String orderFlag;
	private String queueNum;
	private String isLineUp;
	private String serviceItems;
	private String serviceType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** 详情页标题：营业厅名称 */
	public String getTitle() {
		// Returns the same field as getName.
		return name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLat() {
		// Short-name alias of getLatitude, as getLon is of getLongitude.
		return latitude;
	}

	public double getLon() {
		return longitude;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getProCode() {
		return proCode;
	}

	public void setProCode(String proCode) {
		this.proCode = proCode;
	}

	public String getBusinessNature() {
		return businessNature;
	}

	public void setBusinessNature(String businessNature) {
		this.businessNature = businessNature;
	}

	public String getBusinessTime() {
		return businessTime;
	}

	public void setBusinessTime(String businessTime) {
		this.businessTime = businessTime;
	}

	/** "0" 不可预约排队 */
	public String getOrderFlag() {
		return orderFlag;
	}

	public void setOrderFlag(String orderFlag) {
		this.orderFlag = orderFlag;
	}

	/** 排队人数 */
	public String getQueueNum() {
		return queueNum;
	}

	public void setQueueNum(String queueNum) {
		this.queueNum = queueNum;
	}

	public String getQueueCount() {
		// Alias of getQueueNum; both return the unparsed string, which may be empty.
		return queueNum;
	}

	public String getIsLineUp() {
		return isLineUp;
	}

	public void setIsLineUp(String isLineUp) {
		this.isLineUp = isLineUp;
	}

	public String getServiceItems() {
		return serviceItems;
	}

	public void setServiceItems(String serviceItems) {
		this.serviceItems = serviceItems;
	}

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	@Override
	public String toString() {
		// Debug text, for example "Hall A Road 1 (39.9,116.4)"; null name or address prints as
		// "null".
		return name + " " + address + " (" + latitude + "," + longitude + ")";
	}
}
