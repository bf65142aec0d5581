/*
 * Uses a private preferences file for the gesture pattern. clearLock removes only the pattern key
 * and writes synchronously with commit.
 */
package com.unicom.wopay.utils.diy.lockpattern;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 手势密码的清除
 */
public class LockPatternUtils {
	private static final String PREFS = "wopay_lock_pattern";
	private static final String KEY = "pattern";
	private final SharedPreferences prefs;

	public LockPatternUtils(Context context) {
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** 清除手势密码 */
	public void clearLock() {
		prefs.edit().remove(KEY).commit();
	}
}
