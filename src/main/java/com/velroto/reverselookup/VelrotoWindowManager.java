/*
 * Process-wide singleton that keeps the call-window settings in SharedPreferences and offers
 * getters and setters over them. init must run before any getter or setter, because sp is assigned
 * only there. The first init keeps its configuration, sets up ApplicationContext, writes the
 * settings into preferences once, and copies apiKey, signature and the cache folder into static
 * AppConfig fields. Later init calls are logged and ignored, except that each call refreshes
 * AppConfig.packageName and deviceId. Getters always read preferences, so values stored by the
 * setters win over any configuration passed later.
 */
package com.velroto.reverselookup;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.velroto.reverselookup.app.ApplicationContext;
import com.velroto.reverselookup.util.AppConfig;
import com.velroto.reverselookup.util.LogUtil;
import com.velroto.reverselookup.util.SPUtil;

public class VelrotoWindowManager {
	private static final String TAG = VelrotoWindowManager.class.getSimpleName();
	private Context context;
	/**
	 * Minimum window duration. Builder.build and setIncomingWindowDuration enforce it, and it is
	 * the getter fallback when nothing is stored.
	 */
	static final int DEFUALT_WINDOW_DURATION = 5000;
	/**
	 * Used only by setOutWindowDuration as the value for any request above the default.
	 */
	static final int DEFUALT_WINDOW_DURATION_LONG = 10000;
	private VelrotoWindowConfiguration configuration;
	private VelrotoWindowManager() {}
	private SharedPreferences sp;
	/**
	 * synchronized so two threads calling init together cannot both see configuration as null and
	 * both run config(). A null configuration is rejected before any state changes.
	 */
	public synchronized void init(Context ctx,VelrotoWindowConfiguration configuration) {
		if (configuration == null) {
			throw new IllegalArgumentException("VelrotoWindowConfiguration is null");
		}
		if (this.configuration == null) {
			// Keeps the application context rather than the caller's, so the singleton does not
			// hold on to an activity.
			this.context = ctx.getApplicationContext();
			this.configuration = configuration;
			sp = SPUtil.getSharedPreferences(ctx);
			ApplicationContext.getInstance().init(context);
			config();
		} else {
			Log.e(TAG, "repeat init");
		}
		// These run on every call, repeat inits included.
		AppConfig.packageName = ctx.getPackageName();
		AppConfig.deviceId = getDeviceID(ctx);
	}
	/**
	 * Logs the configuration, writes it into preferences if they are not yet filled, and publishes
	 * credentials and the cache path to AppConfig.
	 */
	private void config() {
		Log.e(TAG, "********VelrotoWindowManager init**********");
		LogUtil.i(TAG,"isShowOutCallWindow="+configuration.showOutCallWindow);
		LogUtil.i(TAG,"isShowIncomingCallWindow="+configuration.showIncomingCallWindow);
		LogUtil.i(TAG,"isShowMarkWindow="+configuration.showMarkWindow);
		LogUtil.i(TAG,"enableOutCallRecognize="+configuration.enableOutCallRecognize);
		LogUtil.i(TAG,"enableIncomingCallRecognize="+configuration.enableIncomingCallRecognize);
		LogUtil.i(TAG,"enableRecognizeService="+configuration.enableRecognizeService);
		LogUtil.i(TAG,"isShowOutCallWindow="+configuration.showOutCallWindow);	
		LogUtil.i(TAG,"outWindowDuration="+configuration.outWindowDuration);	
		LogUtil.i(TAG,"incomingWindowDuration="+configuration.incomingWindowDuration);
		// credentials are masked in the log
		LogUtil.i(TAG,"apiKey="+(configuration.apiKey == null ? null : "***"));
		LogUtil.i(TAG,"signature="+(configuration.signature == null ? null : "***"));
		LogUtil.i(TAG,"htmlCacheDir="+configuration.htmlCacheDir);
			Editor editor = sp.edit();
			// The presence of this key marks the preferences as already written. Once it exists,
			// from an earlier init or from setShowOutCallWindow, no configuration overwrites the
			// stored values again.
			if(!sp.contains("isShowOutCallWindow")){
				editor.putBoolean("isShowOutCallWindow", configuration.showOutCallWindow);	
				editor.putBoolean("isShowIncomingCallWindow", configuration.showIncomingCallWindow);
				editor.putBoolean("isShowMarkWindow", configuration.showMarkWindow);
				editor.putBoolean("enableOutCallRecognize", configuration.enableOutCallRecognize);
				editor.putBoolean("enableIncomingCallRecognize", configuration.enableIncomingCallRecognize);
				editor.putBoolean("enableRecognizeService", configuration.enableRecognizeService);
				editor.putInt("outWindowDuration", configuration.outWindowDuration);
				editor.putInt("incomingWindowDuration", configuration.incomingWindowDuration);
				editor.putBoolean("isIncomingWindowDismissIdle", configuration.incomingWindowDismissIdle);
				// incoming_time gets index 1 of AppConfig.incomingTimeValues when dismiss-idle is
				// on, and index 0 otherwise.
				if(configuration.incomingWindowDismissIdle){
					editor.putString("incoming_time", AppConfig.incomingTimeValues[1]);
				}else{
					editor.putString("incoming_time", AppConfig.incomingTimeValues[0]);
				}

				// commit writes synchronously, so the getters see these values as soon as init
				// returns.
				editor.commit();
			}
			
			// A missing or empty key leaves AppConfig.apiKey as it was. Unlike the Builder check,
			// whitespace is not trimmed here.
			if( this.configuration.apiKey != null && !"".equals(this.configuration.apiKey) ){
				AppConfig.apiKey = this.configuration.apiKey;
			}else{
				Log.e(TAG, "apiKey must not null");
			}
			// Copied without a check, since Builder.build already fills in a default when it is
			// empty.
			AppConfig.cacheDirPath = this.configuration.htmlCacheDir;
			if( this.configuration.signature != null &&  !"".equals(this.configuration.signature) ){
				AppConfig.signature = this.configuration.signature;
			}else{
				Log.e(TAG, "signature must not null");
			}
	}
	
	/**
	 * Holder idiom: the instance is created on the first getInstance call, and JVM class
	 * initialization makes this thread-safe without locking.
	 */
	private static final class InstanceHolder {
		private static VelrotoWindowManager instance = new VelrotoWindowManager();
	}

	public static VelrotoWindowManager getInstance() {
		return InstanceHolder.instance;
	}
	/**
	 * Fallback values match the Builder defaults, for reads made before preferences were written.
	 */
	public boolean isShowOutCallWindow() {
		return sp.getBoolean("isShowOutCallWindow", true);
	}
	public boolean isShowIncomingCallWindow() {
		return sp.getBoolean("isShowIncomingCallWindow", true);
	}
	public boolean isShowMarkWindow() {
		return sp.getBoolean("isShowMarkWindow", true);
	}
	public boolean isEnableOutCallRecognize() {
		return sp.getBoolean("enableOutCallRecognize", true);
	}
	public boolean isEnableIncomingCallRecognize() {
		return sp.getBoolean("enableIncomingCallRecognize",true);
	}
	public boolean isEnableRecognizeService() {
		return sp.getBoolean("enableRecognizeService", true);
	}
	public int getOutWindowDuration() {
		return sp.getInt("outWindowDuration", DEFUALT_WINDOW_DURATION);
	}
	public int getIncomingWindowDuration() {
		return sp.getInt("incomingWindowDuration", DEFUALT_WINDOW_DURATION);
	}
	public boolean isIncomingWindowDismissIdle(){
		return sp.getBoolean("isIncomingWindowDismissIdle", false);
	}
	public void setIncomingWindowDismissIdle(boolean incomingWindowDismissIdle){
		Editor editor = sp.edit();
		editor.putBoolean("isIncomingWindowDismissIdle", incomingWindowDismissIdle);
		editor.commit();
	}
	public void setShowOutCallWindow(boolean showOutCallWindow) {
		Editor editor = sp.edit();
		editor.putBoolean("isShowOutCallWindow", showOutCallWindow);
		editor.commit();
	}
	public void setShowIncomingCallWindow(boolean showIncomingCallWindow) {
		Editor editor = sp.edit();
		editor.putBoolean("isShowIncomingCallWindow", showIncomingCallWindow);
		editor.commit();
	}
	public void setShowMarkWindow(boolean showMarkWindow) {
		Editor editor = sp.edit();
		editor.putBoolean("isShowMarkWindow", showMarkWindow);
		editor.commit();
	}
	public void setEnableOutCallRecognize(boolean enableOutCallRecognize) {
		Editor editor = sp.edit();
		editor.putBoolean("enableOutCallRecognize", enableOutCallRecognize);
		editor.commit();
	}
	public void setEnableIncomingCallRecognize(boolean enableIncomingCallRecognize) {
		Editor editor = sp.edit();
		editor.putBoolean("enableIncomingCallRecognize", enableIncomingCallRecognize);
		editor.commit();
	}
	public void setEnableRecognizeService(boolean enableRecognizeService) {
		Editor editor = sp.edit();
		editor.putBoolean("enableRecognizeService", enableRecognizeService);
		editor.commit();
	}
	/**
	 * Stores one of two values only. For example, 7000 becomes 10000, while 5000 and 3000 both
	 * become 5000.
	 */
	public void setOutWindowDuration(int outWindowDuration) {
		int duration = DEFUALT_WINDOW_DURATION;
		if(outWindowDuration >  DEFUALT_WINDOW_DURATION){
			duration = DEFUALT_WINDOW_DURATION_LONG;
		}
		Editor editor = sp.edit();
		editor.putInt("outWindowDuration", duration);
		editor.commit();
	}
	/**
	 * Clamps from below only. For example, 3000 becomes 5000 and 8000 is stored as given.
	 */
	public void setIncomingWindowDuration(int incomingWindowDuration) {
		int duration = incomingWindowDuration;
		if(incomingWindowDuration < DEFUALT_WINDOW_DURATION){
			duration = DEFUALT_WINDOW_DURATION;
		}
		Editor editor = sp.edit();
		editor.putInt("incomingWindowDuration", duration);
		editor.commit();
	}
	/**
	 * Keeps the initial constant when there is no telephony service or getDeviceId returns null.
	 */
	private String getDeviceID(Context context) {
		String deviceID = "000000000000000";
		final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if(tm!=null){
			deviceID = tm.getDeviceId() == null ? "000000000000000" : tm.getDeviceId();
		}
		return deviceID;
	}
}
