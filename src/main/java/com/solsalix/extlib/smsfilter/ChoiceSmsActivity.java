/*
 * Hosts the inbox import screen. It sets the activity layout and replaces whatever is in the
 * content_fragment container with a new ChoiceSmsFragment, which reads its black/white choice from
 * this activity's intent.
 */
package com.solsalix.extlib.smsfilter;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class ChoiceSmsActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comon_activity_choicesms);
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		ChoiceSmsFragment choiceSmsFragment = new ChoiceSmsFragment();
		transaction.replace(R.id.content_fragment, choiceSmsFragment);
		transaction.commit();
	}
}
