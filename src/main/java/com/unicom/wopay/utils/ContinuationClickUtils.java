/*
 * Accepts a click only 800 ms or more after the last accepted one. Rejected clicks don't restart
 * the wait, so after a click at t, t+500 fails and t+900 passes; initLastClickTime lets the next
 * click through.
 */
package com.unicom.wopay.utils;

/**
 * 防止连续点击
 */
public class ContinuationClickUtils {
	private static long lastClickTime;

	public static synchronized boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < 800) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	public static synchronized void initLastClickTime() {
		lastClickTime = 0;
	}
}
