/*
 * ORMLite table row for one network speed measurement: a timestamp, network type, peak down and up
 * rates, and day, time and two delay values kept as text. Nothing is computed here; each getter
 * returns exactly what its setter stored.
 */
package com.evlerel.viki.service.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class NetSpeedLog {

	@DatabaseField(generatedId = true)
	private int id;

	/**
	 * A Long object, so a row saved without setCurTime keeps a null timestamp.
	 */
	@DatabaseField
	private Long curTime;
	
	@DatabaseField
	private String netType;
	
	@DatabaseField
	private double maxDownRate;
	
	@DatabaseField
	private double maxUpRate;
	
	@DatabaseField
	private String day;
	
	@DatabaseField
	private String time;
	
	@DatabaseField
	private String delay;
	
	/**
	 * ORMLite names the column after this field, so renaming httpdelay changes the table even
	 * though the accessors are spelled getHttpDelay and setHttpDelay.
	 */
	@DatabaseField
	private String httpdelay; 
	
	public Long getCurTime() {
		return curTime;
	}

	public String getDay() {
		return day;
	}

	public String getDelay() {
		return delay;
	}
	public String getHttpDelay() {
		return httpdelay;
	}

	public double getMaxDownRate() {
		return maxDownRate;
	}

	public double getMaxUpRate() {
		return maxUpRate;
	}

	public String getNetType() {
		return netType;
	}

	public String getTime() {
		return time;
	}

	public void setCurTime(Long curTime) {
		this.curTime = curTime;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public void setDelay(String delay) {
		this.delay = delay;
	}
	public void setHttpDelay(String httpdelay) {
		this.httpdelay = httpdelay;
	}

	public void setMaxDownRate(double maxDownRate) {
		this.maxDownRate = maxDownRate;
	}

	public void setMaxUpRate(double maxUpRate) {
		this.maxUpRate = maxUpRate;
	}

	public void setNetType(String netType) {
		this.netType = netType;
	}

	public void setTime(String time) {
		this.time = time;
	}
	

}
