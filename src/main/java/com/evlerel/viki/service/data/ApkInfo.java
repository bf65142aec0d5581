/*
 * ORMLite table row for one app entry: label, package name, uid, start time and a delete flag,
 * keyed by a generated integer id. The class only holds what callers set, apart from trimming the
 * label when it is read.
 */
package com.evlerel.viki.service.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class ApkInfo {
	
	@DatabaseField(generatedId = true)
	private Integer id;
	/**
	 * application label name
	 */
	@DatabaseField
	private String appLabelName;
	/**
	 * package name
	 */
	@DatabaseField
	private String pkgName;
	/*
	 * user id
	 */
	@DatabaseField
	private Integer pkgUid;
	/*
	 * start time
	 */
	@DatabaseField
	private long pkgStartTime;
	/**
	 * A Boolean object, so an entry whose flag was never set returns null from getIsDelete rather
	 * than false.
	 */
	@DatabaseField
	private Boolean isDelete;
	
	public String getAppLabelName() {
		// Trims whitespace on every read. Throws NullPointerException if no label has been set.
		return appLabelName.trim();
	}
	public Boolean getIsDelete() {
		return isDelete;
	}
	public String getPkgName() {
		return pkgName;
	}
	public long getPkgStartTime() {
		return pkgStartTime;
	}
	public Integer getPkgUid() {
		return pkgUid;
	}
	public void setAppLabelName(String appLabelName) {
		this.appLabelName = appLabelName;
	}
	public void setIsDelete(Boolean isDelete) {
		this.isDelete = isDelete;
	}
	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}
	public void setPkgStartTime(long pkgStartTime) {
		this.pkgStartTime = pkgStartTime;
	}
	public void setPkgUid(Integer pkgUid) {
		this.pkgUid = pkgUid;
	}
	
	
	
}
