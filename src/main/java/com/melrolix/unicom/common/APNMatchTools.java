/*
 * Maps a raw APN name to one of the fixed lowercase labels in APNNet, or to the unknown label when
 * none fits. matchAPN lowercases its input and tests for each label as a substring in a fixed
 * order, so the first label found inside the name decides the result.
 */
package com.melrolix.unicom.common;

public final class APNMatchTools {
	// 获取APN名

	public static String matchAPN(String currentApn) {
		String temp = APNNet.UNKNOW;
		// Empty or null input returns the unknown label before any lowercasing, so toLowerCase
		// never runs on null.
		if ("".equals(currentApn) || currentApn == null) {
			return temp;
		} else {
			currentApn = currentApn.toLowerCase();
			// Checks run in this order and stop at the first hit; for example "3GWAP" becomes
			// "3gwap", fails cmnet, cmwap and 3gnet, and then matches GWAP_3.
			if (currentApn.contains(APNNet.CMNET)) {
				// 移动CMNET
				temp = APNNet.CMNET;
			} else if (currentApn.contains(APNNet.CMWAP)) {
				// 移动CMWAP
				temp = APNNet.CMWAP;
			} else if (currentApn.contains(APNNet.GNET_3)) {
				// 3G NET
				temp = APNNet.GNET_3;
			} else if (currentApn.contains(APNNet.GWAP_3)) {
				// 3G WAP
				temp = APNNet.GWAP_3;
			} else if (currentApn.contains(APNNet.UNINET)) {
				// 联通UNINET
				temp = APNNet.UNINET;
			} else if (currentApn.contains(APNNet.UNIWAP)) {
				// 联通UNIWAP
				temp = APNNet.UNIWAP;
			} else if (currentApn.contains(APNNet.CTWAP)) {
				// 电信CTWAP
				temp = APNNet.CTWAP;
			} else if (currentApn.contains(APNNet.CTNET)) {
				// 电信CTNET
				temp = APNNet.CTNET;
			}
			return temp;
		}
	}

	public static class APNNet {
		public static String CMWAP = "cmwap";
		public static String CMNET = "cmnet";
		public static String GWAP_3 = "3gwap";
		public static String GNET_3 = "3gnet";
		public static String UNIWAP = "uniwap";
		public static String UNINET = "uninet";
		public static String CTWAP = "ctwap";
		public static String CTNET = "ctnet";
		public static String UNKNOW = "unknow";
	}
}
