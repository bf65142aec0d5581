/*
 * Keeps app settings in one private SharedPreferences file behind a lazily created singleton.
 * Every setter puts its value through one shared Editor and commits it at once, so each write is
 * finished before the call returns. Getters read straight from the file with fixed defaults: true
 * for first run, false for the other flags, 0 for numbers and times, and an empty string for text.
 * Reported ids are stored as a single semicolon-joined string that setReportedIds appends to and
 * getReportedIds splits. The handled-number counter is read, moved by one and clamped at zero.
 */
package com.solsalix.extlib.smsfilter.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

public class ConfigPreferences { 
	/**
	 * Created by the first getInstance call and reused afterwards, so the context given to later
	 * calls is ignored.
	 */
	private static ConfigPreferences mConfigPre;
	private SharedPreferences mPreference;

	/**
	 * Shared by every setter; each setter commits right after its put, so no staged value waits
	 * for a later call.
	 */
	private SharedPreferences.Editor mEditor;
	private Context mContext;
	/**
	 * 首次运行
	 */
	public final String FIRST_RUN = "frun";
	/**
	 * 过滤模式
	 */
	public final String FILTER_MODE = "fmode";
	/**
	 * 是否开始过滤
	 */
	public final String FILTER_SWITCH = "fswitch";
	/**
	 * 国行短信库是否加载成功
	 */
	public final String LOAD_GXDB = "load_gxdb";
	/**
	 * 州行短信库是否加载成
	 */
	public final String LOAD_ENC = "load_enc";
	/**
	 * 	未读短信数量
	 */
	public final String COUNT_UNREAD = "count_unread";
	
	/**
	 * Holds the ids as one string joined with ";", e.g. "a;b".
	 */
	public final String REPORTED_IDS = "rids";
	/**
	 * TOKEN
	 */
	public final String FILTER_TOKEN = "TOKEN";
	/**
	 * VERSION
	 */
	public final String FILTER_VERSION = "VERSION";
	/**
	 * PLATFORM
	 */
	public final String FILTER_PLATFORM = "PLATFORM";
	/**
	 * 添加推送应用签到的时间
	 */
	public final String ACTION_PUSH = "push_time";
	/**
	 * 签到记录
	 */
	public final String SIGN_IN = "sign_in";
	
	/**
	 * U签到时间
	 */
	public final String UATIME = "utimea";
	
	/**
	 * Name of the preferences file that holds every key above.
	 */
	private final String NAME = "filter_config";
	
	/**
	 * Counter kept at zero or above by computeDEALED_NUMBER.
	 */
	public final String DEALED_NUMBER = "dealed_number";
	
	public final String IS_IN_MY_REPORT = "go_in_to_my_report";
	
	
	
	private ConfigPreferences(Context context){
		mContext = context.getApplicationContext();
		if(Build.VERSION.SDK_INT > 10){
			mPreference = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		}else{
			mPreference = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		}
		// The editor is made once here and reused for every write.
		mEditor = mPreference.edit();
	}
	
	/**
	 * 获取配置实例
	 * @param context
	 * @return
	 */
	public static ConfigPreferences getInstance(Context context){
		if(mConfigPre==null){
			mConfigPre = new ConfigPreferences(context);
		}
		return mConfigPre;
	}
	
	/**
	 * 设置配置更改监听
	 * @param listener
	 */
	public void setConfigChangedListener(SharedPreferences.OnSharedPreferenceChangeListener listener){
		mPreference.registerOnSharedPreferenceChangeListener(listener);
	}
	
	/**
	 * 反注册
	 * @param listener
	 */
	public void unRegisterPreference(SharedPreferences.OnSharedPreferenceChangeListener listener){
		mPreference.unregisterOnSharedPreferenceChangeListener(listener); 
	}
	
	public String[] getReportedIds(){
		String idsStr = mPreference.getString(REPORTED_IDS, "");
		// Returns null, not an empty array, when nothing is stored; "a;b" becomes ["a", "b"].
		return TextUtils.isEmpty(idsStr)?null:idsStr.split(";");
	}
	
	public void setReportedIds(String id){
		// A null or empty id is ignored. Otherwise it is appended without any duplicate check:
		// stored "a" plus id "b" gives "a;b", and adding "b" again gives "a;b;b".
		if(!TextUtils.isEmpty(id)){
			String idsStr = mPreference.getString(REPORTED_IDS, "");
			if(TextUtils.isEmpty(idsStr)){
				mEditor.putString(REPORTED_IDS, id);
			}else{
				StringBuilder buidler = new StringBuilder(idsStr);
				buidler.append(";");
				buidler.append(id);
				mEditor.putString(REPORTED_IDS, buidler.toString());
			}
			// commit writes to disk synchronously on the calling thread.
			mEditor.commit();
		}
	}
	
	/**
	 * 未读短信数量
	 * @return
	 */
	public int getUnReadCount(){
		return mPreference.getInt(COUNT_UNREAD, 0);
	}
	
	/**
	 * 设置未读短信
	 * @param count
	 */
	public void setUnReadCount(int count){
		mEditor.putInt(COUNT_UNREAD, count);
		mEditor.commit();
	}
	
	/**
	 * 州行短信库是否加载成功
	 * @return
	 */
	public boolean isLoadEncSucess(){
		return mPreference.getBoolean(LOAD_ENC, false);
	}
	
	public void setLoadEncBSucess(boolean sucess){
		mEditor.putBoolean(LOAD_ENC, sucess);
		mEditor.commit();
	}
	
	/**
	 * 国行短信库是否加载成功
	 * @return
	 */
	public boolean isLoadGXDBSucess(){
		return mPreference.getBoolean(LOAD_GXDB, false);
	}
	
	public void setLoadGXDBSucess(boolean sucess){
		mEditor.putBoolean(LOAD_GXDB, sucess);
		mEditor.commit();
	}
	
	/**
	 * 首次运行
	 * @return
	 */
	public boolean isFirstRun(){
		// Reads true until setFirstRun(false) has been committed.
		return mPreference.getBoolean(FIRST_RUN, true);
	}
	
	public void setFirstRun(boolean open){
		mEditor.putBoolean(FIRST_RUN, open);
		mEditor.commit();
	}
	
	/**
	 * 过滤开关状态
	 * @return
	 */
	public boolean isFilterOpen(){
		return mPreference.getBoolean(FILTER_SWITCH, false);
	}
	
	public void setFilterOpen(boolean open){
		mEditor.putBoolean(FILTER_SWITCH, open);
		mEditor.commit();
	}
	
	/**
	 * 获取当前过滤启用的模式
	 * @return 过滤模式
	 */
	public int getFilterMode(){
		return mPreference.getInt(FILTER_MODE, 0);
	}
	
	/**
	 * 设置当前过滤的模式
	 * @param mode
	 */
	public void setFilterMode(int mode){
		mEditor.putInt(FILTER_MODE, mode);
		mEditor.commit();
	}
	
	/**
	 * 应用签到记录
	 * @return 
	 */
	public long getSignInActionTime(){
		// 0 means no time has been stored yet.
		return mPreference.getLong(SIGN_IN, 0l);
	}
	
	/**
	 * 设置签到记录
	 */
	public void setSignInActionTime(long time){
		mEditor.putLong(SIGN_IN, time);
		mEditor.commit();
	}
	
	public void setFilterToken(String token){
		mEditor.putString(FILTER_TOKEN, token);
		mEditor.commit();
	}
	
	public String getFilterToken(){
		return mPreference.getString(FILTER_TOKEN, "");
	}
	
	public void setFilterVersion(String version){
		mEditor.putString(FILTER_VERSION, version);
		mEditor.commit();
	}
	
	public String getFilterVersion(){
		return mPreference.getString(FILTER_VERSION, "");
	}
	
	
	public void setFilterPlatform(String platform){
		mEditor.putString(FILTER_PLATFORM, platform);
		mEditor.commit();
	}
	
	public String getFilterPlatform(){
		return mPreference.getString(FILTER_PLATFORM, "");
	}
	
	public int getDEALED_NUMBER(){
		return mPreference.getInt(DEALED_NUMBER, 0);
	}
	
	/**
	 * 设置推送签到时间
	 */
	public void setPushActionTime(long time){
		mEditor.putLong(ACTION_PUSH, time);
		mEditor.commit();
	}
	
	public long getPushActionTime(){
		return mPreference.getLong(ACTION_PUSH, 0l);
	}
	
	/**
	 * 计算受理号码
	 * @param isaddision
	 */
	public void computeDEALED_NUMBER(boolean isaddision){
		// Example: a stored 4 with isaddision true becomes 5; a stored 0 with false becomes -1,
		// which the check below turns back into 0.
		int oldNum = getDEALED_NUMBER();
		if(isaddision){
			++oldNum;
		}else{
			--oldNum;
		};
		// Keeps the counter from going below zero.
		if(oldNum<0){
			mEditor.putInt(DEALED_NUMBER, 0);
		}else{
			mEditor.putInt(DEALED_NUMBER,oldNum);
		}
		mEditor.commit();
	}
	
	public void setInReport(boolean in){
		mEditor.putBoolean(IS_IN_MY_REPORT, in);
		mEditor.commit();
	}
	

	/**
	 * 获取U签到记录
	 * @return 
	 */
	public long getUActionTime(){
		return mPreference.getLong(UATIME, 0l);
	}
	
	/**
	 * 设置U签到记录
	 */
	public void setUActionTime(long time){
		mEditor.putLong(UATIME, time);
		mEditor.commit();
	}
}
