/*
 * Process-wide wrapper over the private filter_config SharedPreferences. It gives typed getters
 * and setters for the filter switch and mode, the unread count, sign-in and utimea values, token,
 * version, platform and a semicolon-joined list of rids. One instance, created by the first
 * getInstance call, holds the preferences and a single shared editor. Every setter commits
 * immediately, so writes are synchronous and reach registered change listeners such as
 * FilterPreferenceFragment.
 */
package com.solsalix.extlib.smsfilter.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

public final class FilterConfig {

    private static FilterConfig instance;

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private FilterConfig(Context context) {
        context.getApplicationContext();
        @SuppressWarnings("unused")
        int sdkInt = Build.VERSION.SDK_INT;
        final String PREF_NAME = "filter_config";
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Created lazily without synchronization. The first caller's context opens the preferences,
     * and contexts passed later are ignored.
     */
    public static FilterConfig getInstance(Context context) {
        if (instance == null) {
            instance = new FilterConfig(context);
        }
        return instance;
    }

    public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }

    //PREF_RIDS
    public String[] getRids() {
        String rids = prefs.getString("rids", "");
        // Missing or empty storage yields null, not an empty array; a stored "a;b" splits into
        // {"a","b"}.
        return TextUtils.isEmpty(rids) ? null : rids.split(";");
    }

    /**
     * Empty or null ids are ignored; otherwise the id is appended after a semicolon, so adding "a"
     * then "b" stores "a;b". Duplicates are not checked.
     */
    public void addRid(String rid) {

        if (!TextUtils.isEmpty(rid)) {
            String rids = prefs.getString("rids", "");
            if (TextUtils.isEmpty(rids)) {
                editor.putString("rids", rid);
            } else {
                StringBuilder builder = new StringBuilder(rids);
                builder.append(";").append(rid);
                editor.putString("rids", builder.toString());
            }
            editor.commit();
        }
    }

    //PREF_COUNT_UNREAD
    public int getUnreadCount() {
        return prefs.getInt("count_unread", 0);
    }

    public void setUnreadCount(int count) {
        editor.putInt("count_unread", count);
        editor.commit();
    }

    //PREF_FILTER_SWITCH
    public boolean isFilterSwitchOn() {
        return prefs.getBoolean("fswitch", false);
    }

    public void setFilterSwitch(boolean on) {
        editor.putBoolean("fswitch", on);
        editor.commit();
    }

    //PREF_FILTER_MODE
    public int getFilterMode() {
        // Defaults to 0 when never set. Writing this key triggers the fmode handling in
        // FilterPreferenceFragment while that fragment is registered.
        return prefs.getInt("fmode", 0);
    }

    public void setFilterMode(int value) {
        editor.putInt("fmode", value);
        editor.commit();
    }

    //PREF_SIGN_IN
    public long getSignIn() {
        return prefs.getLong("sign_in", 0);
    }

    public void setSignIn(long signIn) {
        editor.putLong("sign_in", signIn);
        editor.commit();
    }


    //TOKEN
    public void setToken(String token) {
        editor.putString("TOKEN", token);
        editor.commit();

    }

    public String getToken() {
        // A missing token, version or platform reads as an empty string rather than null.
        return prefs.getString("TOKEN", "");

    }

    //VERSION
    public void setVersion(String version) {
        editor.putString("VERSION", version);
        editor.commit();

    }

    public String getVersion() {
        return prefs.getString("VERSION", "");

    }

    //PLATFORM
    public void setPlatform(String platform) {
        editor.putString("PLATFORM", platform);
        editor.commit();
    }

    public String getPlatform() {
        return prefs.getString("PLATFORM", "");

    }

    //UTIMEA
    public long getUtimea() {
        return prefs.getLong("utimea", 0);
    }

    public void setUtimea(long utimea) {
        editor.putLong("utimea", utimea);
        editor.commit();
    }

}
