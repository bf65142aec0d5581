/*
 * Click handler tied to one reported SMS; tapping the view passes that message and the adapter's
 * fragment to reinsertToInbox.
 */
package com.solsalix.extlib.smsfilter;

import android.view.View;

import com.solsalix.extlib.smsfilter.model.ReportedSms;

final class InterceptResumeListener implements View.OnClickListener{
		private final ReportedSms sms;
		private UnInterceptSmsAdapter owner;
		InterceptResumeListener(UnInterceptSmsAdapter owner,final ReportedSms sms){
			this.owner = owner;
			this.sms = sms;
		}
		@Override
		public void onClick(View v) {
			// The adapter's fragment is read at click time, not when the listener is built.
			SmsUnInterceptFragment.reinsertToInbox(owner.fragment, sms);
		}
		
	}
