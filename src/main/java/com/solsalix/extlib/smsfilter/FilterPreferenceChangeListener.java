/*
 * Handles the filter on/off checkbox in FilterPreferenceFragment. The new value must be a Boolean;
 * it is saved to FilterConfig and passed to SmsFilterPlug, and returning true lets the preference
 * store the change as well.
 */
package com.solsalix.extlib.smsfilter;

import android.preference.Preference;

final class FilterPreferenceChangeListener implements Preference.OnPreferenceChangeListener {

    private FilterPreferenceFragment fragment;

    FilterPreferenceChangeListener(FilterPreferenceFragment fragment) {
        this.fragment = fragment;

    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {

        boolean enable = (Boolean) newValue;
        fragment.filterConfig.setFilterSwitch(enable);
        SmsFilterPlug.setFilterSmsEnable(fragment.getActivity(), enable);
        return true;
    }

}
