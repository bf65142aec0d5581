/*
 * Click handler that finishes the activity hosting the spam fragment, closing the whole screen and
 * not just the fragment.
 */
package com.solsalix.extlib.smsfilter;

import android.view.View;

final class CloseActivityListener implements View.OnClickListener {
    private SmsSpamFragment fragment;
    
    CloseActivityListener(SmsSpamFragment context) {
        this.fragment = context;
    }

    @Override
    public final void onClick(View view) {
        fragment.getActivity().finish();
    }
}
