/*
 * One ORMLite row per message outcome, filled through write-only setters with no getters in this
 * class.
 */
package com.evlerel.viki.service.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** Outcome of one sent SMS (smsType 1) or MMS (2): state 2 sent, 5 failed, 64 failed pending. */
@DatabaseTable
public class SmsLog {
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private long day;
	/**
	 * The message id is kept as text, not as a number.
	 */
	@DatabaseField
	private String smsID;
	@DatabaseField
	private int smsType;
	@DatabaseField
	private int state;
	/** milliseconds from queueing to the outcome */
	@DatabaseField
	private int delay;

	public void setDay(long day) {
		this.day = day;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public void setSmsID(String smsID) {
		this.smsID = smsID;
	}

	public void setSmsType(int smsType) {
		this.smsType = smsType;
	}

	public void setState(int state) {
		this.state = state;
	}
}
