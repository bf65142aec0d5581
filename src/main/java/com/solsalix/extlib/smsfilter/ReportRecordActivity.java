/*
 * Hosts the report history screen. The layout supplies a content_fragment container, and onCreate
 * puts a new ReportRecordFragment into it with a replace transaction, so all loading and list
 * logic lives in that fragment.
 */
package com.solsalix.extlib.smsfilter;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

/**
 * 我的举报记录
 * 
 */
public class ReportRecordActivity extends FragmentActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comon_activity_reportrecord);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		ReportRecordFragment fragment = new ReportRecordFragment();
		transaction.replace(R.id.content_fragment, fragment);
		transaction.commit();
		
	}
}
