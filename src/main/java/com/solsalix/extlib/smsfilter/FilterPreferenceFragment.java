/*
 * Shows the SMS filter settings screen from an XML preference resource under a custom header
 * layout. onCreate loads the preferences and registers for changes on the shared FilterConfig
 * store. onCreateView builds the header and finds the mode and service preferences, then
 * onActivityCreated wires the header click and sets the service switch to its stored value. A
 * change to the fmode key reloads the filter engine's mode and refreshes the mode row, and the
 * listener is removed in onDestroy.
 */
package com.solsalix.extlib.smsfilter;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsalix.extlib.filtersms.R;
import com.solsalix.extlib.smsfilter.database.FilterConfig;
import com.solsalix.extlib.smsfilter.widget.FilterCheckBoxPreference;
import com.solsalix.extlib.smsfilter.widget.IntentSubPreference;

public final class FilterPreferenceFragment extends PreferenceFragment implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    private TextView titleView;
    /**
     * Package-private so the listener classes can write the switch state through it. It is set in
     * onCreate, so it is non-null before any view callback runs.
     */
    FilterConfig filterConfig;

    private IntentSubPreference smsModePref;
    private FilterCheckBoxPreference smsServicePref;

    @SuppressWarnings("deprecation")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.comon_preferences);

        filterConfig = FilterConfig.getInstance(getActivity());
        filterConfig.registerListener(this);




    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.comon_fragment_preference, container, false);

        titleView = (TextView) v.findViewById(R.id.sms_title);
        titleView.setText(getResources().getString(R.string.comon_filter_setting));
        ImageView iconView = (ImageView) v.findViewById(R.id.sms_btn);
        iconView.setVisibility(View.GONE);

        // These lookups happen here rather than in onCreate, and onActivityCreated relies on
        // smsServicePref already being set by this point.
        smsModePref = (IntentSubPreference) findPreference("sms_filter_mode_key");
        smsServicePref = (FilterCheckBoxPreference) findPreference("sms_filter_service");
        return v;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        titleView.setOnClickListener(new FilterPreferenceClickListener(this));
        smsServicePref.setChecked(filterConfig.isFilterSwitchOn());
        smsServicePref.setOnPreferenceChangeListener(new FilterPreferenceChangeListener(this));
    }

    @Override
    public final void onSharedPreferenceChanged(
            SharedPreferences sharedPreferences, String key) {
        // Only the filter mode key triggers work here; other keys in the same store, such as
        // fswitch, are ignored.
        if ("fmode".equals(key)) {
            SmsFilterEngine.getInstance(getActivity().getApplicationContext()).reloadMode();
            smsModePref.refresh();

        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        filterConfig.unregisterListener(this);
    }

}
