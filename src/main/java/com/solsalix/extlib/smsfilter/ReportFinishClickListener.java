/*
 * Finishes the activity that hosts the given report fragment when clicked, looking that activity
 * up at click time.
 */
package com.solsalix.extlib.smsfilter;

import android.view.View;

final class ReportFinishClickListener implements View.OnClickListener {

    private ReportRecordFragment fragment;

    ReportFinishClickListener(ReportRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.getActivity().finish();
    }

}
