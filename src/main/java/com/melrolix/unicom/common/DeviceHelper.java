/*
 * Returns device and network details as plain strings: manufacturer, model, an "android"-prefixed
 * OS release, a device identifier and a label for the active connection. The brand, model and
 * version getters start from an empty string and log on failure instead of throwing. getDeviceID
 * falls back from the telephony device ID to the subscriber ID, and then to a random ID kept in
 * shared preferences. Once that random ID is created, it stays the same across calls.
 */
package com.melrolix.unicom.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.melrolix.unicom.ui.App;

import java.util.UUID;

/**
 * @Description: 硬件信息帮助类
 */
public class DeviceHelper {

	private static final String LOG = "DeviceHelper";
	/**
	 * Read once when the class is first loaded, so App must be able to supply it before any
	 * DeviceHelper method runs.
	 */
	private static SharePreferenceUtil preference = App.getSharePreferenceUtil();

	/**
	 * 获取设备品牌
	 * 
	 * @return 返回结果
	 */
	public static String getDeviceBrand() {
		String result = "";

		try {

			String temp = Build.MANUFACTURER;
			if (temp != null) {
				result = temp;
			}
		} catch (Exception e) {
			Log.e(LOG, "取设备品牌异常(类：DeviceHelper>>方法：getDeviceBrand),异常信息:" + e.getMessage());
		}

		return result;
	}

	/**
	 * 获取设备型号
	 * 
	 * @return 返回结果
	 */
	public static String getDeviceModel() {
		String result = "";

		try {

			String temp = Build.MODEL;
			if (temp != null) {
				result = temp;
			}
		} catch (Exception e) {
			Log.e(LOG, "取设备型号异常(类：DeviceHelper>>方法：getDeviceModel),异常信息:" + e.getMessage());
		}

		return result;
	}

	/**
	 * 获取设备操作系统版本号
	 * 
	 * @return 返回结果
	 */
	public static String getDeviceOSVersion() {
		String result = "";

		try {

			// No separator is added: a release of "9" gives "android9".
			String temp = "android" + Build.VERSION.RELEASE;
			if (temp != null) {
				result = temp;
			}
		} catch (Exception e) {
			Log.e(LOG, "取设备操作系统版本号异常(类：DeviceHelper>>方法：getDeviceOSVersion),异常信息:" + e.getMessage());
		}

		return result;
	}

	/**
	 * 获取设备ID：依次取设备ID、IMSI，都为空时使用本地保存的随机ID
	 * 
	 * @param isCat
	 *            未使用
	 * @return 返回结果
	 */
	public static String getDeviceID(boolean isCat) {

		// Unlike the getters above, this method has no try/catch, so any exception from the
		// telephony calls reaches the caller.
		TelephonyManager phone = (TelephonyManager) App.instance.getSystemService(Context.TELEPHONY_SERVICE);

		String tmDevice = phone.getDeviceId();

		if (!TextUtils.isEmpty(tmDevice)) {
			return tmDevice;
		} else {

			String androidId = phone.getSubscriberId();
			if (!TextUtils.isEmpty(androidId)) {
				return androidId;
			} else {

				if (TextUtils.isEmpty(preference.getString("DeviceHelper-getDeviceID"))) {
					// 去掉UUID中的"-"后保存
					String dirvID = UUID.randomUUID().toString();
					// Cuts out the dashes at indexes 8, 13, 18 and 23 of the 36-character UUID,
					// keeping groups of 8, 4, 4, 4 and 12 characters for a 32-character ID.
					dirvID = dirvID.substring(0, 8) + dirvID.substring(9, 13) + dirvID.substring(14, 18) + dirvID.substring(19, 23) + dirvID.substring(24);
					preference.putString("DeviceHelper-getDeviceID", dirvID);
					return dirvID;
				}
				return preference.getString("DeviceHelper-getDeviceID");
			}
		}
	}

	/**
	 * A connected mobile network yields its extra info, which may be null; a connected Wi-Fi
	 * network yields its type name; no connection or any other type yields an empty string.
	 */
	public static String getNETType(Context context) {
		String netType = "";
		ConnectivityManager connectivityManager = null;
		NetworkInfo activeNetInfo = null;
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null && activeNetInfo.isConnected()) {
			if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				netType = activeNetInfo.getExtraInfo();
			} else if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				netType = activeNetInfo.getTypeName();
			}
		}
		return netType;
	}

}
