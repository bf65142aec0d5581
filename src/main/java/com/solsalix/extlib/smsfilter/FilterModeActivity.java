/*
 * Hosts the filter mode screen. It sets the layout and places a new FilterModeFragment into the
 * content_fragment container; the fragment reads and writes the mode through ConfigPreferences
 * itself.
 */
package com.solsalix.extlib.smsfilter;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FilterModeActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comon_activity_filtermode);
		
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		FilterModeFragment mode = new FilterModeFragment();
		transaction.replace(R.id.content_fragment, mode);
		transaction.commit();
	}
}
