/*
 * Stores the version numbers of the blocklist, allowlist and rules in a private SharedPreferences
 * file named fs_config. One Editor is made in the constructor and reused. Every setter commits at
 * once, so a written value can be read right after the call. Change listeners can be registered
 * on, and removed from, the same preferences.
 */
package com.solsalix.extlib.smsfilter.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 工信卫士本地存储
 */
public class FSPreferences {

	public final String VERSION_BLACK = "v_black";
	public final String VERSION_WHITE = "v_white";
	public final String VERSION_RULE = "v_rule";

	private final String NAME = "fs_config";
	private SharedPreferences mPreference;
	private SharedPreferences.Editor mEditor;

	public FSPreferences(Context context) {
		mPreference = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		mEditor = mPreference.edit();
	}
	
	public void setConfigChangedListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		mPreference.registerOnSharedPreferenceChangeListener(listener);
	}

	public void unRegisterPreference(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		mPreference.unregisterOnSharedPreferenceChangeListener(listener);
	}

	/**
	 * 获取当前黑名单版本号
	 */
	public int getBlackVerison() {
		// Returns 8 when no blocklist version has been stored. The white and rule getters fall
		// back to 16 and 6 the same way.
		return mPreference.getInt(VERSION_BLACK, 8);
	}

	/**
	 * 设置当前黑名单版本号
	 */
	public void setBlackVerison(int blackVerison) {
		mEditor.putInt(VERSION_BLACK, blackVerison);
		mEditor.commit();
	}
	
	
	/**
	 * 获取当前白名单版本号
	 */
	public int getWhiteVerison() {
		return mPreference.getInt(VERSION_WHITE, 16);
	}

	/**
	 * 设置当前白名单版本号
	 */
	public void setWhiteVerison(int whiteVerison) {
		mEditor.putInt(VERSION_WHITE, whiteVerison);
		mEditor.commit();
	}
	
	
	/**
	 * 获取当前规则版本号
	 */
	public int getRuleVerison() {
		return mPreference.getInt(VERSION_RULE, 6);
	}

	/**
	 * 设置当前规则版本号
	 */
	public void setRuleVerison(int ruleVerison) {
		mEditor.putInt(VERSION_RULE, ruleVerison);
		mEditor.commit();
	}
}
