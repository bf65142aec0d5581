/*
 * Plain data holder for one advert record, filled field by field through setters; nothing is
 * checked or derived here.
 */
package com.melrolix.unicom.basic.po;

/**
 * One advert: banner, template tile, pop-up image or pop-up button.
 */
public class AdvertiseEntity {

	/**
	 * Every string field is null until its setter runs, so readers must handle null for any value
	 * the source left out.
	 */
	private String advertiseTitle;
	private String advertiseTargetURL;
	private String advertiseImageURL;
	private String advertiseTargetType;
	private String advertiseContentType;
	private String advertiseBackMode;
	private String advertiseType;
	private String advertiseIndex;
	/**
	 * Kept as text exactly as received; this class does no conversion to a number.
	 */
	private String intervalTime;
	/**
	 * Defaults to false, so an advert whose source never sets it reads as not needing login.
	 */
	private boolean needLogin;

	public String getAdvertiseTitle() { return advertiseTitle; }
	public void setAdvertiseTitle(String v) { advertiseTitle = v; }
	public String getAdvertiseTargetURL() { return advertiseTargetURL; }
	public void setAdvertiseTargetURL(String v) { advertiseTargetURL = v; }
	public String getAdvertiseImageURL() { return advertiseImageURL; }
	public void setAdvertiseImageURL(String v) { advertiseImageURL = v; }
	public String getAdvertiseTargetType() { return advertiseTargetType; }
	public void setAdvertiseTargetType(String v) { advertiseTargetType = v; }
	public String getAdvertiseContentType() { return advertiseContentType; }
	public void setAdvertiseContentType(String v) { advertiseContentType = v; }
	public String getAdvertiseBackMode() { return advertiseBackMode; }
	public void setAdvertiseBackMode(String v) { advertiseBackMode = v; }
	public void setAdvertiseType(String v) { advertiseType = v; }
	public String getAdvertiseIndex() { return advertiseIndex; }
	public void setAdvertiseIndex(String v) { advertiseIndex = v; }
	public String getIntervalTime() { return intervalTime; }
	public void setIntervalTime(String v) { intervalTime = v; }
	public boolean isNeedLogin() { return needLogin; }
	public void setNeedLogin(boolean v) { needLogin = v; }
}
