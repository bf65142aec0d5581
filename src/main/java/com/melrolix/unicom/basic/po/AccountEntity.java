/*
 * Holds one summary line: a display name, its value and the url of the page with the details, all
 * fixed by the constructor.
 */
package com.melrolix.unicom.basic.po;

/**
 * One line of the account summary (balance, points...): name, value and the page that details it.
 */
public class AccountEntity {

	private String name;
	private String value;
	private String url;

	public AccountEntity(String name, String value, String url) {
		this.name = name;
		this.value = value;
		this.url = url;
	}

	public String getName() { return name; }
	public String getValue() { return value; }
	public String getUrl() { return url; }
}
