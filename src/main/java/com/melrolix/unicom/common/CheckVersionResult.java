/*
 * Immutable: the constructor fixes all four values, and the getters only read them afterwards. The
 * strings are stored exactly as given, null included.
 */
package com.melrolix.unicom.common;

/**
 * What the version check found: whether a newer client exists, both versions and where to get it.
 */
public class CheckVersionResult {

	private final boolean hasNew;
	private final String currentVersion, newVersion, apkUrl;

	public CheckVersionResult(boolean hasNew, String currentVersion, String newVersion, String apkUrl) {
		this.hasNew = hasNew;
		this.currentVersion = currentVersion;
		this.newVersion = newVersion;
		this.apkUrl = apkUrl;
	}

	public boolean isHasNew() { return hasNew; }
	public String getCurrentVersion() { return currentVersion; }
	public String getNewVersion() { return newVersion; }
	public String getApkUrl() { return apkUrl; }
}
