/*
 * Inflates the white list screen and places a new WhiteListFragment into the content_fragment
 * container, replacing whatever fragment is there, each time the activity is created.
 */
package com.solsalix.extlib.smsfilter;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

public class WhiteListActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comon_activity_whitelist);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		WhiteListFragment fragment = new WhiteListFragment();
		transaction.replace(R.id.content_fragment, fragment);
		transaction.commit();
	}

}
