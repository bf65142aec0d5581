/*
 * Activity that places an SmsSpamFragment into its content container and records an entry event
 * through UActionEngine.
 */
package com.solsalix.extlib.smsfilter;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

public class SmsFilterLib extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comon_activity_main);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		SmsSpamFragment mSmsFragment = new SmsSpamFragment();
		fragmentTransaction.replace(R.id.sample_content_fragment, mSmsFragment);
		fragmentTransaction.commit();
		// Runs on every creation, including recreation after a configuration change.
		UActionEngine.actionEvent(this,getString(R.string.comon_uaction_enter_filter));
	}
}
