/*
 * Keeps three integer thresholds, for the black list, the white list and the rules, in a private
 * SharedPreferences file. Each has a getter that falls back to a default and a setter that commits
 * at once.
 */
package com.solsalix.extlib.smsfilter.database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 过滤配置
 */
public final class SmsConfig{

	private SharedPreferences prefs;
	/**
	 * A single editor, taken once in the constructor, is shared by all three setters.
	 */
	private SharedPreferences.Editor editor;
	
	public SmsConfig(Context context){
		prefs = context.getSharedPreferences("fs_config", Context.MODE_PRIVATE);
		editor = prefs.edit();
	}
	
	/**
	 * 获取黑名单配置值
	 */
	public final int getBlackThreshold(){
		// Returns 8 until a value is saved.
		return prefs.getInt("v_black", 8);
	}
	
	/**
	 * 保存黑名单配置值
	 */
	public final void setBlackThreshold(int value){
		editor.putInt("v_black", value);
		// commit writes synchronously, so the new value is on disk before this returns.
		editor.commit();
	}
	
	/**
	 * 获取白名单配置值
	 */
	public final int getWhiteThreshold(){
		// Returns 20 until a value is saved.
		return prefs.getInt("v_white", 20);
	}
	
	/**
	 * 保存白名单配置值
	 */
	public final void setWhiteThreshold(int value){
		editor.putInt("v_white", value);
		editor.commit();
	}
	
	/**
	 * 获取规则配置值
	 */
	public final int getRuleThreshold(){
		// Returns 10 until a value is saved.
		return prefs.getInt("v_rule", 10);
	}
	
	/**
	 * 保存规则配置值
	 */
	public final void setRuleThreshold(int value){
		editor.putInt("v_rule", value);
		editor.commit();
	}
}
