/*
 * Click listener that closes the activity hosting the given FilterModeFragment whenever the
 * attached view is tapped.
 */
package com.solsalix.extlib.smsfilter;

import android.view.View;

final class FilterModeFinishListener implements View.OnClickListener {

    private FilterModeFragment fragment;

    FilterModeFinishListener(FilterModeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {

        fragment.getActivity().finish();
    }

}
