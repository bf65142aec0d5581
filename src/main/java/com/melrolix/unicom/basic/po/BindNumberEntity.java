/*
 * Holds one bound number, fixed at construction and read through getName.
 */
package com.melrolix.unicom.basic.po;

/**
 * A number bound to the account.
 */
public class BindNumberEntity {

	private String name;

	public BindNumberEntity(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
