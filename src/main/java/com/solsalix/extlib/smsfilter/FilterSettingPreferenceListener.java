/*
 * Reacts to the filter switch being toggled: the new on/off value is saved in ConfigPreferences
 * and passed on to SmsFilterPlug.
 */
package com.solsalix.extlib.smsfilter;

import android.preference.Preference;

import com.solsalix.extlib.smsfilter.data.ConfigPreferences;

final class FilterSettingPreferenceListener implements Preference.OnPreferenceChangeListener {

    private FilterSettingActivity2 activity;

    FilterSettingPreferenceListener(FilterSettingActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {

        // The cast assumes a Boolean value; any other type throws ClassCastException before
        // anything is saved.
        boolean enable = (Boolean) newValue;
        ConfigPreferences.getInstance(activity).setFilterOpen(enable);
        SmsFilterPlug.setFilterSmsEnable(activity, enable);
        // Returning true lets the preference keep the new value.
        return true;
    }

}
