/*
 * Click listener that passes any click to SmsInterceptFragment.handleClear with the fragment given
 * at construction, ignoring the clicked view.
 */
package com.solsalix.extlib.smsfilter;

import android.view.View;

final class InterceptClickListener implements View.OnClickListener {
	private SmsInterceptFragment fragment;

	InterceptClickListener(SmsInterceptFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		SmsInterceptFragment.handleClear(this.fragment);
	}
}
