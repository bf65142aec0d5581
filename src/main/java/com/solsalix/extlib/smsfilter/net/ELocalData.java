/*
 * Holds three int version numbers for black, white and rule data, each 0 until set.
 * CheckAndUpdateBean.DataVersion carries the same three fields.
 */
package com.solsalix.extlib.smsfilter.net;

public class ELocalData {
	private int blackversion;
	private int whiteversion;
	private int ruleversion;

	public int getBlackversion() {
		return blackversion;
	}

	public void setBlackversion(int blackversion) {
		this.blackversion = blackversion;
	}

	public int getWhiteversion() {
		return whiteversion;
	}

	public void setWhiteversion(int whiteversion) {
		this.whiteversion = whiteversion;
	}

	public int getRuleversion() {
		return ruleversion;
	}

	public void setRuleversion(int ruleversion) {
		this.ruleversion = ruleversion;
	}
}
