/*
 * Shows the network_exception layout with two buttons: one closes the screen, the other opens the
 * system's wireless settings.
 */
package com.melrolix.unicom.basic.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.melrolix.unicom.ui.R;

/**
 * Explains a missing network connection and opens the system's network settings.
 */
public class NetWorkExceptionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.network_exception);
		findViewById(R.id.network_exception_back_imagebutton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.network_exception_setting_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The settings open as a separate activity on top of this screen, which is not
				// finished, so going back from the settings returns here.
				startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			}
		});
	}
}
