/*
 * One blacklist entry: a numeric id plus the stored name and phone number. All fields are plain
 * and mutable, with no checks.
 */
package com.solsalix.extlib.smsfilter.entity;

/**
 * 黑名单记录
 */
public class EBlack {
	private long id;
	private String name;
	private String phone;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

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
