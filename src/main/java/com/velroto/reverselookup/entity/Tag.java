/*
 * Plain id and name pair that TagDao fills from a row; unset fields stay 0 and null.
 */
package com.velroto.reverselookup.entity;

/** A mark category (tag table); id is the category number. */
public class Tag {

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
