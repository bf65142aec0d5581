/*
 * Preference-screen version of the filter settings. It loads the preferences from XML, shows them
 * in a layout whose title finishes the activity, and keeps the filter switch in step with
 * ConfigPreferences. Turning the switch writes the config and calls
 * SmsFilterPlug.setFilterSmsEnable. A change to the "fmode" key resets the engine's filter mode
 * and refreshes the mode entry's text.
 */
package com.solsalix.extlib.smsfilter;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.TextView;

import com.solsalix.extlib.smsfilter.data.ConfigPreferences;
import com.solsalix.extlib.smsfilter.widget.FilterCheckBoxPreference;
import com.solsalix.extlib.smsfilter.widget.IntentSubPreference;

public class FilterSettingActivity2 extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	/** 标题View */
	private TextView mBackView;
	private ConfigPreferences mConfig;
	private FilterCheckBoxPreference mFilterCheckPreference;
	private IntentSubPreference modePreference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.comon_preferences);
		setContentView(R.layout.comon_fragment_preference);
		
		mConfig = ConfigPreferences.getInstance(this);
		// Registers this activity for config changes; onDestroy removes it again through
		// unRegisterPreference.
		mConfig.setConfigChangedListener(this);
		
		mBackView = (TextView) findViewById(R.id.sms_title);
		mBackView.setText(getResources().getString(R.string.comon_filter_setting));
		View v = findViewById(R.id.sms_btn);
		v.setVisibility(View.GONE);
		
		// Both lookups are cast by key, so the XML must declare these keys with these preference
		// types.
		modePreference = (IntentSubPreference) findPreference("sms_filter_mode_key");
		mFilterCheckPreference = (FilterCheckBoxPreference) findPreference("sms_filter_service");

		mBackView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FilterSettingActivity2.this.finish();
			}
		});

		// The check box starts from the stored config value, not from its own saved state.
		mFilterCheckPreference.setChecked(mConfig.isFilterOpen());
		mFilterCheckPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference,Object newValue) {
				boolean check = (Boolean) newValue;
				mConfig.setFilterOpen(check);
				SmsFilterPlug.setFilterSmsEnable(FilterSettingActivity2.this, check);
				// Returning true lets the preference keep the new checked state.
				return true;
			}
		});

	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// 过滤模式改变时，立即生效
		if ("fmode".equals(key)) {
			// Unlike the import screens, this calls getInstance without checking
			// isHasExistInstance first.
			SmsFilterEngine.getInstance(getApplicationContext())
					.resetFilterMode();
			modePreference.setModeText();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mConfig.unRegisterPreference(this);
	}
}
