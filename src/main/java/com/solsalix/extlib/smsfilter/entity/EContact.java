/*
 * Pairs a contact's display name with one phone number; both stay null until set.
 */
package com.solsalix.extlib.smsfilter.entity;

/**
 * 联系人: 姓名和号码
 */
public class EContact {
	private String name;
	private String phone;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
