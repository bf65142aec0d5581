/*
 * Holds one station's name, coordinates, hours, address, phone, queue count, scope, type, bus line
 * and landmark, filled by setters and passed between components as a Parcelable. writeToParcel and
 * the private Parcel constructor handle the eleven fields in the same order, and CREATOR builds
 * instances and arrays from a parcel. Adding a field means adding it at the same position in both
 * methods, or every later field reads the wrong bytes.
 */
package com.melrolix.unicom.separatemodule.businesslocation.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 站点信息
 * 
 */
public class Station implements Parcelable {

	/**
	 * Leaves the string fields null and both coordinates at 0.0 until the setters run.
	 */
	public Station() {
	}


	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(epName);
		dest.writeDouble(epWeiDu);
		dest.writeDouble(epJingDu);
		dest.writeString(epBusinessTime);
		dest.writeString(epAddress);
		dest.writeString(epLinkTelphone);
		dest.writeString(queueNum);
		dest.writeString(epScope);
		dest.writeString(epType);
		dest.writeString(epBusLine);
		dest.writeString(epSignBuilt);
	}

	/**
	 * Reads in exactly the order writeToParcel writes; the two doubles sit between the name and
	 * the business time.
	 */
	private Station(Parcel in) {
		epName = in.readString();
		epWeiDu = in.readDouble();
		epJingDu = in.readDouble();
		epBusinessTime = in.readString();
		epAddress = in.readString();
		epLinkTelphone = in.readString();
		queueNum = in.readString();
		epScope = in.readString();
		epType = in.readString();
		epBusLine = in.readString();
		epSignBuilt = in.readString();
	}

	/**
	 * The platform looks up this static field by name to rebuild Station objects from a parcel.
	 */
	public static final Parcelable.Creator<Station> CREATOR = new Parcelable.Creator<Station>() {
		public Station createFromParcel(Parcel in) {
			return new Station(in);
		}

		// Returns an array of nulls for the platform to fill.
		public Station[] newArray(int size) {
			return new Station[size];
		}
	};

	/**
	 * 站点名称
	 */
	private String epName;

	/**
	 * 坐标，为空时为 -1
	 */
	private double epWeiDu;

	/**
	 * 坐标，为空时为 -1
	 */
	private double epJingDu;

	/**
	 * 营业时间
	 */
	private String epBusinessTime;

	/**
	 * 站点地址
	 */
	private String epAddress;

	/**
	 * 站点电话
	 */
	private String epLinkTelphone;

	/**
	 * 排队数
	 */
	private String queueNum;

	/**
	 * 服务范围
	 */
	private String epScope;

	/**
	 * 站点类型
	 */
	private String epType;
	/**
	 * 公交线路
	 */
	private String epBusLine;

	/**
	 * 标志建筑物
	 */
	private String epSignBuilt;

	

	public String getEpName() {
		return epName;
	}

	public void setEpName(String epName) {
		this.epName = epName;
	}

	/**
	 * Reads 0.0 if never set, which differs from the -1 the parser stores for an empty value.
	 */
	public double getEpWeiDu() {
		return epWeiDu;
	}

	public void setEpWeiDu(double epWeiDu) {
		this.epWeiDu = epWeiDu;
	}

	public double getEpJingDu() {
		return epJingDu;
	}

	public void setEpJingDu(double epJingDu) {
		this.epJingDu = epJingDu;
	}

	public String getEpBusinessTime() {
		return epBusinessTime;
	}

	public void setEpBusinessTime(String epBusinessTime) {
		this.epBusinessTime = epBusinessTime;
	}

	public String getEpAddress() {
		return epAddress;
	}

	public void setEpAddress(String epAddress) {
		this.epAddress = epAddress;
	}

	public String getEpLinkTelphone() {
		return epLinkTelphone;
	}

	public void setEpLinkTelphone(String epLinkTelphone) {
		this.epLinkTelphone = epLinkTelphone;
	}

	public String getQueueNum() {
		return queueNum;
	}

	public void setQueueNum(String queueNum) {
		this.queueNum = queueNum;
	}

	public String getEpScope() {
		return epScope;
	}

	public void setEpScope(String epScope) {
		this.epScope = epScope;
	}

	public String getEpType() {
		return epType;
	}

	public void setEpType(String epType) {
		this.epType = epType;
	}

	public String getEpBusLine() {
		return epBusLine;
	}

	public void setEpBusLine(String epBusLine) {
		this.epBusLine = epBusLine;
	}

	public String getEpSignBuilt() {
		return epSignBuilt;
	}

	public void setEpSignBuilt(String epSignBuilt) {
		this.epSignBuilt = epSignBuilt;
	}

}
