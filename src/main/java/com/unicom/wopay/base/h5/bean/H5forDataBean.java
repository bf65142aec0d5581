/*
 * Collects client and session details through setters only. With no getters, the values are read
 * straight from the fields, so each field name becomes the key the page sees, and renaming a field
 * changes that key. Fields that are never set stay null.
 */
package com.unicom.wopay.base.h5.bean;

/**
 * 回传给 H5 页面的客户端信息(Gson 按字段名输出)
 */
public class H5forDataBean {
	private String dtype, phoneNo, sessionID, ver, did, device_id, channel, channelType, iMei, ip, pm, mac;

	public void setDtype(String dtype) {
		this.dtype = dtype;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	public void setiMei(String iMei) {
		this.iMei = iMei;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setPm(String pm) {
		this.pm = pm;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}
}
