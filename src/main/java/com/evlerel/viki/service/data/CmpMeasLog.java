/*
 * ORMLite stores each event with a generated id. The capitalised Value field maps to a column of
 * that name, and the row holds the event until it is written to the measurement log.
 */
package com.evlerel.viki.service.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One measurement event (action name and its comma-separated values) waiting to be written to the
 * measurement log. logType 0 holds signal and call events, 1 data-service events.
 */
@DatabaseTable
public class CmpMeasLog {
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String action;
	/**
	 * The column name follows the field name, so renaming Value changes the table schema.
	 */
	@DatabaseField
	private String Value;
	@DatabaseField
	private long time;
	@DatabaseField
	private int logType;

	public void setTime(long time) {
		this.time = time;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setValue(String value) {
		Value = value;
	}

	public void setlogType(int logType) {
		this.logType = logType;
	}

	/**
	 * Callers use this to split rows into signal/call events (0) and data-service events (1).
	 */
	public int getlogType() {
		return logType;
	}
}
