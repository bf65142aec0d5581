/*
 * Wraps the lock pattern library's activity. The create and compare calls both launch it with an
 * action and the account as owner. The saved pattern is read and cleared through the library's
 * static helpers.
 */
package com.melrolix.unicom.separatemodule.security;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import group.pals.android.lib.ui.lockpattern.LockPatternActivity;

/**
 * The gesture lock: setting a pattern (security centre), asking for it, forgetting it.
 */
public class LockPatternUtil {

	public static boolean hasLockPattern(Context context) {
		// Any saved pattern counts, whichever account set it, since no owner is passed.
		return LockPatternActivity.getSavedPattern(context) != null;
	}

	/** opens the pattern pad to set the account's pattern */
	public static void createLockPattern(Activity activity, String account) {
		start(activity, LockPatternActivity.ACTION_CREATE_PATTERN, account);
	}

	/** opens the pattern pad to check the account's pattern */
	public static void compareLockPattern(Activity activity, String account) {
		start(activity, LockPatternActivity.ACTION_COMPARE_PATTERN, account);
	}

	private static void start(Activity activity, String action, String account) {
		Intent intent = new Intent(action, null, activity, LockPatternActivity.class);
		intent.putExtra(LockPatternActivity.EXTRA_OWNER, account);
		// Launched with startActivity, so no result comes back to the caller.
		activity.startActivity(intent);
	}

	public static void clearLockPattern(Context context) {
		LockPatternActivity.clearSavedPattern(context);
	}
}
