/*
 * Holds one reported SMS as plain string fields that the history list reads for display.
 * getSmsSDFDate turns the millisecond timestamp in smsDate into a short bracketed label, and every
 * other field is only stored and returned through its setter and getter, with no checks.
 */
package com.melrolix.unicom.separatemodule.smsreport;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SMSEntity {
	private String smsStatus;//状况
	private String smsTranid;

	private String groupCount;
	private String groupID;

	private String smsProcess;//进度
	private String smsID;
	private String smsAddress;
	private String smsPerson;
	/**
	 * Epoch milliseconds as text, the input that getSmsSDFDate formats.
	 */
	private String smsDate;
	private String smsType;
	private String smsBody;
	private String smsSDFDate;
	
	/**
	 * Rebuilds the label from smsDate on each call, so any value given to setSmsSDFDate is
	 * overwritten, and a null or empty smsDate gives an empty string. smsDate must hold a decimal
	 * millisecond count, since Long.parseLong throws NumberFormatException otherwise. The result
	 * has the form [MM/dd HH:mm] in the device's default time zone.
	 */
	public String getSmsSDFDate() {
		this.smsSDFDate="";
		SimpleDateFormat sdf=new SimpleDateFormat("MM/dd HH:mm");
		String smsDateMilliSeconds=this.getSmsDate();
		if(!TextUtils.isEmpty(smsDateMilliSeconds)){
			this.smsSDFDate="["+sdf.format(new Date(Long.parseLong(smsDateMilliSeconds)))+"]";
		}
		return smsSDFDate;
	}
	public void setSmsSDFDate(String smsSDFDate) {
		this.smsSDFDate = smsSDFDate;
	}
	public String getGroupCount() {
		return groupCount;
	}
	public void setGroupCount(String groupCount) {
		this.groupCount = groupCount;
	}
	public String getGroupID() {
		return groupID;
	}
	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}
	public String getSmsTranid() {
		return smsTranid;
	}
	public void setSmsTranid(String smsTranid) {
		this.smsTranid = smsTranid;
	}
	public String getSmsStatus() {
		return smsStatus;
	}
	public void setSmsStatus(String smsStatus) {
		this.smsStatus = smsStatus;
	}
	public String getSmsProcess() {
		return smsProcess;
	}
	public void setSmsProcess(String smsProcess) {
		this.smsProcess = smsProcess;
	}
	public String getSmsID() {
		return smsID;
	}
	public void setSmsID(String smsID) {
		this.smsID = smsID;
	}
	public String getSmsAddress() {
		return smsAddress;
	}
	public void setSmsAddress(String smsAddress) {
		this.smsAddress = smsAddress;
	}
	public String getSmsPerson() {
		return smsPerson;
	}
	public void setSmsPerson(String smsPerson) {
		this.smsPerson = smsPerson;
	}
	public String getSmsDate() {
		return smsDate;
	}
	public void setSmsDate(String smsDate) {
		this.smsDate = smsDate;
	}
	public String getSmsType() {
		return smsType;
	}
	public void setSmsType(String smsType) {
		this.smsType = smsType;
	}
	public String getSmsBody() {
		return smsBody;
	}
	public void setSmsBody(String smsBody) {
		this.smsBody = smsBody;
	}
}
