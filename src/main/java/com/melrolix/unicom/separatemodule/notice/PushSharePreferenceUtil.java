/*
 * Adds nothing to SharePreferenceUtil but a constructor, so every read and write goes through the
 * parent's settings file and keys.
 */
package com.melrolix.unicom.separatemodule.notice;

import android.content.Context;

import com.melrolix.unicom.common.SharePreferenceUtil;

/**
 * Push settings (phone, allowed, counts, time window). They live in the program's settings file, where MainActivity
 * and the user centre read the same keys.
 */
public class PushSharePreferenceUtil extends SharePreferenceUtil {

	public PushSharePreferenceUtil(Context context) {
		super(context);
	}
}
