package com.velroto.reverselookup.entity;

/** A number of the call log to look up, with its call type (CallLog.Calls.TYPE). */
public class Calllog {

	private String number;
	private int type;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/** One lookup per number: calls of the same number are equal whatever their type. */
	@Override
	public int hashCode() {
		return number == null ? 0 : number.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Calllog)) {
			return false;
		}
		String other = ((Calllog) obj).number;
		return number == null ? other == null : number.equals(other);
	}
}
