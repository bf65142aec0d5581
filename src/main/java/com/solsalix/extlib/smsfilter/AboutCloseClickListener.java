/*
 * Closes the about screen: a click on any view this listener is attached to finishes the activity
 * it was given.
 */
package com.solsalix.extlib.smsfilter;

import android.view.View;

final class AboutCloseClickListener implements View.OnClickListener {

    private SmsFilterAboutActivity activity;

    AboutCloseClickListener(SmsFilterAboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }

}
