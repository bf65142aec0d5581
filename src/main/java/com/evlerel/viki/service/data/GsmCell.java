/*
 * ORMLite table row for one cell observation: area and cell ids, operator codes, two signal
 * readings, event time and type, two latitude/longitude pairs, an address and an indexed day.
 * Clone copies an observation into a given or new row and stamps the day from PhoneUtils,
 * producing a record that can be saved separately. The index field is not persisted and lives only
 * in memory.
 */
package com.evlerel.viki.service.data;

import com.evlerel.task.call.PhoneUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.SimpleDateFormat;

/**
 * 
 * 蜂窝信息
 * 
 * 
 */

@DatabaseTable
public class GsmCell{
	/**
	 * Not annotated as a database field, so it is never stored, and rows read back from the table
	 * have it at 0.
	 */
	public int index;
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private int lac;
	@DatabaseField
	private String mcc;
	@DatabaseField
	private String mnc;
	@DatabaseField
	private int cid;
	/*
	 * signal strength
	 */
	@DatabaseField
	private int lastSignal;
	@DatabaseField
	private long eventTime;
	@DatabaseField
	private int eventType;
	@DatabaseField
	private boolean isPCell;
	@DatabaseField
	private double blatitude;	
	@DatabaseField
	private double blongitude;
	@DatabaseField
	private double glatitude;
	@DatabaseField
	private double glongitude;	
	@DatabaseField
	private String address;	
	/**
	 * Indexed so that rows can be filtered by day; Clone sets it from PhoneUtils.GetCurrentDay
	 * instead of copying it.
	 */
	@DatabaseField(index=true)
	private long day;		
	@DatabaseField
	private int lastSignal_Par;	
	/**
	 * Copies every persisted field except id, address and day into csell, creating a new GsmCell
	 * when csell is null. The target keeps its own id, so a fresh clone gets a newly generated id
	 * on insert, and its address is left as it was. The in-memory index field is not copied
	 * either.
	 */
	public GsmCell Clone(GsmCell csell)
	{
		if(csell == null)
		{
			csell = new GsmCell();
		}
		// The day is taken at clone time, so it can differ from the day stored on this object.
		csell.setDay(PhoneUtils.GetCurrentDay());
		csell.blatitude = this.blatitude;
		csell.blongitude = this.blongitude;
		csell.cid = this.cid;
		csell.eventTime = this.eventTime;
		csell.eventType = this.eventType;
		csell.glatitude = this.glatitude;
		csell.glongitude = this.glongitude;
		csell.isPCell = this.isPCell;
		csell.lac = this.lac;
		csell.lastSignal = this.lastSignal;
		csell.lastSignal_Par = this.lastSignal_Par;
		csell.mcc = this.mcc;
		csell.mnc = this.mnc;
		return csell;
	}
	public String getAddress() {
		return address;
	}
	public double getBlatitude() {
		return blatitude;
	}
	public double getBlongitude() {
		return blongitude;
	}
	public int getCid() {
		return cid;
	}
	public long getDay() {
		return day;
	}
	public long getEventTime() {
		return eventTime;
	}
	public String getEventTimeString()
	{
		// Shows only the day of the month and the time, in the default time zone. For example, an
		// event at 14:05:09 on the 3rd gives "03,14 : 05 :09". A new formatter is built on each
		// call.
		SimpleDateFormat sf = new SimpleDateFormat("dd,HH : mm :ss");
		return sf.format(eventTime);
	}
	public int getEventType() {
		return eventType;
	}
	public double getGlatitude() {
		return glatitude;
	}
	public double getGlongitude() {
		return glongitude;
	}
	public int getLac() {
		return lac;
	}
	public int getLastSignal() {
		return lastSignal;
	}
	public int getLastSignal_Par() {
		return lastSignal_Par;
	}
	public String getMcc() {
		return mcc;
	}
	public String getMnc() {
		return mnc;
	}
	public boolean isPCell() {
		return isPCell;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setBlatitude(double blatitude) {
		this.blatitude = blatitude;
	}
	public void setBlongitude(double blongitude) {
		this.blongitude = blongitude;
	}
	public void setCid(int cid) {
		this.cid = cid;
	}
	public void setDay(long day) {
		this.day = day;
	}
	public void setEventTime(long eventTime) {
		this.eventTime = eventTime;
	}
	public void setEventType(int eventType) {
		this.eventType = eventType;
	}
	public void setGlatitude(double glatitude) {
		this.glatitude = glatitude;
	}
	public void setGlongitude(double glongitude) {
		this.glongitude = glongitude;
	}
	public void setLac(int lac) {
		this.lac = lac;
	}
	public void setLastSignal(int lastSignal) {
		this.lastSignal = lastSignal;
	}
	public void setLastSignal_Par(int lastSignal_Par) {
		this.lastSignal_Par = lastSignal_Par;
	}
	public void setMcc(String mcc) {
		this.mcc = mcc;
	}
	public void setMnc(String mnc) {
		this.mnc = mnc;
	}
	public void setPCell(boolean isPCell) {
		this.isPCell = isPCell;
	}
	
	
}
