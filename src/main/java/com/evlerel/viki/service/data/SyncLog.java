/*
 * Holds one row of collection and upload settings as an ORMLite entity: each annotated field maps
 * to a column, and id is assigned by the database on insert. Both constructors fill in non-zero
 * defaults that override the field initializers, so a new object carries usable thresholds before
 * any setter runs. The two semicolon-separated lists are stored bare and handed out wrapped in
 * semicolons by their getters.
 */
package com.evlerel.viki.service.data;

import com.j256.ormlite.field.DatabaseField;

public class SyncLog {

	/**
	 * ORMLite builds loaded rows through this no-argument constructor and then overwrites the
	 * fields from the columns, so these defaults only survive on objects that were never read from
	 * the table. csValue and psValue default to the 24 entries 0 through 23, which makes
	 * isSmilpeModelService false for a new object.
	 */
	public SyncLog() {
		serverpower_usr = true;
		serverpower = true;
		csValue = "0;1;2;3;4;5;6;7;8;9;10;11;12;13;14;15;16;17;18;19;20;21;22;23";
		psValue = "0;1;2;3;4;5;6;7;8;9;10;11;12;13;14;15;16;17;18;19;20;21;22;23";
		appinfoPower = true;
		logidletime = 60;
		logcstime = 10;
		logpstime = 10;
		rateskip = 600;
		ratekeep = 60;
		offnettime=15;
		gsmoffnetvalue = 15;
		wcdmaoffnetvalue =15;
		lteoffnetvalue =15;
		gsmweekvalue = -90;
		wcdmaweekvalue = -95;
		lteweekvalue=-110;
		gsmweektime=15;
		wcdmaweektime=15;
		lteweektime=15;
		islogupload =true;
		logmaxsize = 50;

	}

	/**
	 * Keep this in step with the no-argument constructor: the two assign identical defaults.
	 */
	public SyncLog(String vk) {
		serverpower_usr = true;
		serverpower = true;
		csValue = "0;1;2;3;4;5;6;7;8;9;10;11;12;13;14;15;16;17;18;19;20;21;22;23";
		psValue = "0;1;2;3;4;5;6;7;8;9;10;11;12;13;14;15;16;17;18;19;20;21;22;23";
		appinfoPower = true;
		logidletime = 60;
		logcstime = 10;
		logpstime = 10;
		rateskip = 600;
		ratekeep = 60;
		offnettime=15;
		gsmoffnetvalue = 15;
		wcdmaoffnetvalue =15;
		lteoffnetvalue =15;
		gsmweekvalue = -90;
		wcdmaweekvalue = -95;
		lteweekvalue=-110;
		gsmweektime=15;
		wcdmaweektime=15;
		lteweektime=15;
		islogupload =true;
		logmaxsize = 50;

	}
	
	

	/**
	 * Null until the row is first created, then filled in by ORMLite with the generated key.
	 */
	@DatabaseField(generatedId = true)
	private Integer id;

	/**
	 * The 0 initializers here and below are overridden in both constructors (offnettime becomes
	 * 15), so they never reach a newly constructed object.
	 */
	@DatabaseField
	private int offnettime = 0;//算离网率的时间
	@DatabaseField
	private int gsmweektime = 0;//2g弱覆盖分钟数
	@DatabaseField
	private int wcdmaweektime = 0;//3g弱覆盖分钟数


	@DatabaseField
	private boolean serverpower_usr = true;

	@DatabaseField
	private boolean serverpower = true;

	/**
	 * Stored without the surrounding semicolons that getCsValue adds; an empty string here is one
	 * of the three conditions tested by isSmilpeModelService.
	 */
	@DatabaseField
	private String csValue = "";

	@DatabaseField
	private String psValue = "";

	@DatabaseField
	private boolean appinfoPower = true;

	@DatabaseField
	private int logidletime = 0;

	@DatabaseField
	private int logcstime = 0;

	@DatabaseField
	private int logpstime = 0;

	@DatabaseField
	private int rateskip = 0;

	@DatabaseField
	private int ratekeep = 0;

	@DatabaseField
	private int gsmoffnetvalue = 0;//2g离网信号门限值,当前小于该值视为离网

	@DatabaseField
	private int wcdmaoffnetvalue = 0;//3g离网信号门限值,当前小于该值视为离网
	
	@DatabaseField
	private int gsmweekvalue = 0;//2g弱覆盖信号门限值,当前小于该值视为弱覆盖

	@DatabaseField
	private int wcdmaweekvalue = 0;//3g弱覆盖信号门限值,当前小于该值视为弱覆盖

	@DatabaseField
	private boolean islogupload = true;

	@DatabaseField
	private int logmaxsize = 50;

	/**
	 * Neither constructor sets this, so it stays 0 until setUpLoadTime is called or a row is
	 * loaded.
	 */
	@DatabaseField
	private long upLoadTime = 0;
	
	
	/**
	 * The lte thresholds parallel the gsm and wcdma ones; the constructors set lteweekvalue to
	 * -110, against -90 and -95 for the other two.
	 */
	@DatabaseField
	private  int lteoffnetvalue= 0;
	@DatabaseField
	private  int lteweekvalue = 0;
	@DatabaseField
	private  int lteweektime =0;
	
	/**
	 * Boxed Long, unlike upLoadTime, so a null passed to the setter is kept.
	 */
	@DatabaseField
	private  Long applogdate =0l; //APP列表上报时间
	
	@DatabaseField
	private  Long syncTime =0l;

	public Long getApplogdate() {
		return applogdate;
	}

	/**
	 * Wraps the stored list in semicolons, so the default becomes ";0;1;...;23;". In this form a
	 * substring search for ";1;" matches only the entry 1 and not 10 through 19; an empty list
	 * yields ";;".
	 */
	public String getCsValue() {
		return ";"+csValue+";";
	}

	public int getGsmoffnetvalue() {
		return gsmoffnetvalue;
	}
	public int getGsmweektime() {
		return gsmweektime;
	}


	public int getGsmweekvalue() {
		return gsmweekvalue;
	}


	public Integer getId() {
		return id;
	}

	public int getLogcstime() {
		return logcstime;
	}

	public int getLogidletime() {
		return logidletime;
	}

	public int getLogmaxsize() {
		return logmaxsize;
	}

	public int getLogpstime() {
		return logpstime;
	}

	public int getLteoffnetvalue() {
		return lteoffnetvalue;
	}

	public int getLteweektime() {
		return lteweektime;
	}

	public int getLteweekvalue() {
		return lteweekvalue;
	}

	public int getOffnettime() {
		return offnettime;
	}

	public String getPsValue() {
		return ";"+psValue+";";
	}

	public int getRatekeep() {
		return ratekeep;
	}

	public int getRateskip() {
		return rateskip;
	}

	public Long getSyncTime() {
		return syncTime;
	}

	public long getUpLoadTime() {
		return upLoadTime;
	}

	public int getWcdmaoffnetvalue() {
		return wcdmaoffnetvalue;
	}

	public int getWcdmaweektime() {
		return wcdmaweektime;
	}

	public int getWcdmaweekvalue() {
		return wcdmaweekvalue;
	}

	public boolean isAppinfoPower() {
		return appinfoPower;
	}

	public boolean isIslogupload() {
		return islogupload;
	}
	public boolean isServerpower() {
		return serverpower;
	}

	public boolean isServerpower_usr() {
		return serverpower_usr;
	}

	/**
	 * Reads the raw fields rather than the getters, because the getters never return an empty
	 * string. True only when both lists are empty and appinfoPower is false.
	 */
	public boolean isSmilpeModelService() {
		return psValue.equals("") && csValue.equals("") && !appinfoPower;
	}
	public void setAppinfoPower(boolean appinfoPower) {
		this.appinfoPower = appinfoPower;
	}

	public void setApplogdate(Long applogdate) {
		this.applogdate = applogdate;
	}

	/**
	 * Expects the bare list; a value already wrapped would have its semicolons doubled by
	 * getCsValue, e.g. ";;0;1;;".
	 */
	public void setCsValue(String csValue) {
		this.csValue = csValue;
	}

	public void setGsmoffnetvalue(int gsmoffnetvalue) {
		this.gsmoffnetvalue = gsmoffnetvalue;
	}

	public void setGsmweektime(int gsmweektime) {
		this.gsmweektime = gsmweektime;
	}
	public void setGsmweekvalue(int gsmweekvalue) {
		this.gsmweekvalue = gsmweekvalue;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setIslogupload(boolean islogupload) {
		this.islogupload = islogupload;
	}

	public void setLogcstime(int logcstime) {
		this.logcstime = logcstime;
	}

	public void setLogidletime(int logidletime) {
		this.logidletime = logidletime;
	}

	public void setLogmaxsize(int logmaxsize) {
		this.logmaxsize = logmaxsize;
	}
	
	public void setLogpstime(int logpstime) {
		this.logpstime = logpstime;
	}
	
	public void setLteoffnetvalue(int lteoffnetvalue) {
		this.lteoffnetvalue = lteoffnetvalue;
	}
	
	public void setLteweektime(int lteweektime) {
		this.lteweektime = lteweektime;
	}
	
	public void setLteweekvalue(int lteweekvalue) {
		this.lteweekvalue = lteweekvalue;
	}
	
	public void setOffnettime(int offnettime) {
		this.offnettime = offnettime;
	}
	
	public void setPsValue(String psValue) {
		this.psValue = psValue;
	}
	
	
	public void setRatekeep(int ratekeep) {
		this.ratekeep = ratekeep;
	}
	
	public void setRateskip(int rateskip) {
		this.rateskip = rateskip;
	}
	
	public void setServerpower(boolean serverpower) {
		this.serverpower = serverpower;
	}
	
	public void setServerpower_usr(boolean serverpower_usr) {
		this.serverpower_usr = serverpower_usr;
	}
	
	public void setSyncTime(Long syncTime) {
		this.syncTime = syncTime;
	}

	public void setUpLoadTime(long upLoadTime) {
		this.upLoadTime = upLoadTime;
	}

	public void setWcdmaoffnetvalue(int wcdmaoffnetvalue) {
		this.wcdmaoffnetvalue = wcdmaoffnetvalue;
	}

	public void setWcdmaweektime(int wcdmaweektime) {
		this.wcdmaweektime = wcdmaweektime;
	}

	public void setWcdmaweekvalue(int wcdmaweekvalue) {
		this.wcdmaweekvalue = wcdmaweekvalue;
	}
	
	
}
