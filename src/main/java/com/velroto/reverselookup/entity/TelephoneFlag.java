/*
 * Pair of a count and a mark type. toString prints both, for example "TelephoneFlag [num=3,
 * type=null]" when the type is unset.
 */
package com.velroto.reverselookup.entity;

/** How other users marked a number: num people marked it as type. */
public class TelephoneFlag {

	private int num;
	private String type;

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "TelephoneFlag [num=" + num + ", type=" + type + "]";
	}
}
