/*
 * Delegates to ContinuationClickUtils, so both classes share one last-click time.
 */
package com.unicom.wopay.utils;

/**
 * 防止连续点击
 */
public class ClickUtils {
	public static boolean isFastDoubleClick() {
		return ContinuationClickUtils.isFastDoubleClick();
	}
}
