/*
 * Static entry points for a host app. They persist the filter on/off flag and the token, version
 * and platform strings in ConfigPreferences. Enabling creates the engine singleton if needed and
 * starts SFService; disabling removes the notification and stops the service. register applies the
 * stored flag, typically at start-up.
 */
package com.solsalix.extlib.smsfilter;

import android.content.Context;
import android.content.Intent;

import com.solsalix.extlib.smsfilter.bgo.SFService;
import com.solsalix.extlib.smsfilter.data.ConfigPreferences;

/**
 * 外部发布module的接口
 *
 */
public class SmsFilterPlug {

    /**
     * 初始化过滤引擎
     *
     * @param cxt
     */
    public static void register(Context cxt) {
        ConfigPreferences mConfig = ConfigPreferences.getInstance(cxt.getApplicationContext());
        final boolean isOpen = mConfig.isFilterOpen();
        // When the stored flag is off, register does nothing: no engine is created and the service
        // is neither started nor stopped.
        if (isOpen) {
            // getInstance alone would also create the engine only once; the check simply skips
            // that call when an engine exists.
            if (!SmsFilterEngine.isHasExistInstance()) {
                SmsFilterEngine.getInstance(cxt);
            }
            cxt.startService(new Intent(cxt, SFService.class));
        }
    }

    /**
     * 设置是否开启短信过滤
     *
     * @param cxt
     * @param isOpen 是否开启
     */
    public static void setFilterSmsEnable(Context cxt, boolean isOpen) {
        ConfigPreferences mConfig = ConfigPreferences.getInstance(cxt.getApplicationContext());
        mConfig.setFilterOpen(isOpen);
        if (isOpen) {
            if (!SmsFilterEngine.isHasExistInstance()) {
                SmsFilterEngine.getInstance(cxt);
            }
            cxt.startService(new Intent(cxt, SFService.class));
            UActionEngine.actionEvent(cxt,cxt.getResources().getString(R.string.comon_uaction_setting_filter_on));
        } else {
            // Releases only an existing engine, so disabling never creates one; the engine object
            // and its lists stay in memory.
            if (SmsFilterEngine.isHasExistInstance()) {
                SmsFilterEngine.getInstance(cxt).releaseEngine();
            }
            cxt.stopService(new Intent(cxt, SFService.class));
            UActionEngine.actionEvent(cxt,cxt.getResources().getString(R.string.comon_uaction_setting_filter_off));
        }
    }

    /**
     * These setters only persist the value and do not touch a running engine.
     */
    public static void setFilterSmsToken(Context cxt, String cxtStr) {
        ConfigPreferences mConfig = ConfigPreferences.getInstance(cxt.getApplicationContext());
        mConfig.setFilterToken(cxtStr);
    }

    public static void setFilterSmsVersion(Context cxt, String cxtStr) {
        ConfigPreferences mConfig = ConfigPreferences.getInstance(cxt.getApplicationContext());
        mConfig.setFilterVersion(cxtStr);
    }

    public static void setFilterSmsPlatform(Context cxt, String cxtStr) {
        ConfigPreferences mConfig = ConfigPreferences.getInstance(cxt.getApplicationContext());
        mConfig.setFilterPlatform(cxtStr);
    }

    public static boolean isFilterSmsEnable(Context cxt){
        ConfigPreferences mConfig = ConfigPreferences.getInstance(cxt.getApplicationContext());
        return mConfig.isFilterOpen();
    }
}
