/*
 * Shows the SMS filter settings screen from a preference XML and lets the user switch filtering on
 * or off. It also reacts when the filter mode changes. onCreate loads the preferences and
 * registers the fragment with the ConfigPreferences singleton, onCreateView looks up the two
 * custom preferences, and onActivityCreated wires their listeners, so that order is required.
 * Toggling the checkbox saves the flag and also calls SmsFilterPlug to enable or disable
 * filtering. A change to the "fmode" key makes the engine reload its mode and the mode row refresh
 * its text.
 */
package com.solsalix.extlib.smsfilter;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsalix.extlib.smsfilter.data.ConfigPreferences;
import com.solsalix.extlib.smsfilter.util.SmsFilterLog;
import com.solsalix.extlib.smsfilter.widget.FilterCheckBoxPreference;
import com.solsalix.extlib.smsfilter.widget.IntentSubPreference;

/**
 * 过滤规则设置的Fragment，在此可以开启短信过滤和设置过滤模式
 */
public class FilterSettingFragment extends PreferenceFragment implements 
							SharedPreferences.OnSharedPreferenceChangeListener {

	
	private ConfigPreferences mConfig;
    private FilterCheckBoxPreference mFilterCheckPreference;
    private IntentSubPreference modePreference;
    private TextView mBackView;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Preferences must be added here, before onCreateView, because findPreference there only
        // finds items that are already loaded.
        addPreferencesFromResource(R.xml.comon_preferences);
        
        mConfig = ConfigPreferences.getInstance(getActivity());
        
        // Registers this fragment so onSharedPreferenceChanged gets called; the matching
        // unRegisterPreference call is in onDestroy.
        mConfig.setConfigChangedListener(this);
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.comon_fragment_preference, container,
                false);
		
		mBackView = (TextView) v.findViewById(R.id.sms_title);
        mBackView.setText(getResources().getString(R.string.comon_filter_setting));
        
        ( (ImageView)v.findViewById(R.id.sms_btn)).setVisibility(View.GONE);
        
        // These lookups rely on onCreate having run first; both fields are then used by
        // onActivityCreated and onSharedPreferenceChanged.
        modePreference = (IntentSubPreference)findPreference("sms_filter_mode_key");
        
        mFilterCheckPreference = (FilterCheckBoxPreference) findPreference("sms_filter_service");
        
		return v;
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        mBackView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        
        // Sets the checkbox from the stored flag, so it shows the saved state before the user
        // touches it.
        mFilterCheckPreference.setChecked(mConfig.isFilterOpen());
        
        mFilterCheckPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference pre, Object newValue) {
				boolean check = (Boolean) newValue;
				if (SmsFilterLog.DEBUG) {
					SmsFilterLog.debugLog("FilterSettingFragment is filter open = "+ check);
				}
				//保存设置
				mConfig.setFilterOpen(check);
				
				//开启或者关闭短信过滤
				SmsFilterPlug.setFilterSmsEnable(getActivity(), check);
				
				// Returning true lets the checkbox accept the new value and update its own checked
				// state.
				return true;
			}
		});

	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Only the mode key is handled; changes to any other key are ignored.
		if("fmode".equals(key)){
			SmsFilterEngine.getInstance(getActivity().getApplicationContext()).resetFilterMode();
			modePreference.setModeText();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mConfig.unRegisterPreference(this);
	}
}
