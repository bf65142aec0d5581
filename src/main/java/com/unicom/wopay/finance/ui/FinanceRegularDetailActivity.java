/*
 * Holds only a log tag and forwards creation to BaseActivity, setting no layout or views of its
 * own.
 */
package com.unicom.wopay.finance.ui;

import android.os.Bundle;

import com.unicom.wopay.base.BaseActivity;

public class FinanceRegularDetailActivity extends BaseActivity{

	private static final String TAG = FinanceRegularDetailActivity.class
			.getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
