/*
 * Reads app and device identifiers. Each method gives "" instead of null or an exception when the
 * value can't be read, except getSourceID, which returns whatever MySharedPreferences gives.
 */
package com.unicom.wopay.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备信息
 */
public class DeviceUtils {

	public static String getVersionName(Context context) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// A null versionName becomes "", and so does a missing package.
			return pi.versionName == null ? "" : pi.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/** IMEI; 取不到时用 ANDROID_ID */
	@SuppressLint({ "MissingPermission", "HardwareIds" })
	public static String getDeviceId(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// A missing permission or other error is swallowed, leaving id null for the fallback
			// below.
			id = tm == null ? null : tm.getDeviceId();
		} catch (Exception e) {
			// 无权限
		}
		// An empty IMEI, not just a null one, falls back to ANDROID_ID.
		if (TextUtils.isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id == null ? "" : id;
	}

	/** 渠道号 */
	public static String getSourceID(Context context) {
		// Creates a new MySharedPreferences on every call.
		return new MySharedPreferences(context).getSourceID();
	}

	public static String getLocalIpAddress(Context context) {
		try {
			// Returns the first non-loopback IPv4 address in interface enumeration order; IPv6
			// addresses are skipped.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// 无网络接口
		}
		return "";
	}

	@SuppressLint("HardwareIds")
	public static String getMac(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wm == null ? null : wm.getConnectionInfo();
			// A null manager, null connection info or null address all give "".
			return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
		} catch (Exception e) {
			return "";
		}
	}
}
