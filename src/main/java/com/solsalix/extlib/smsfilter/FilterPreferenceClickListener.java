/*
 * Click listener set on the settings title in FilterPreferenceFragment; a tap finishes the
 * activity that hosts the fragment.
 */
package com.solsalix.extlib.smsfilter;

import android.view.View;

final class FilterPreferenceClickListener implements View.OnClickListener {

    private FilterPreferenceFragment fragment;

    FilterPreferenceClickListener(FilterPreferenceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {

        fragment.getActivity().finish();
    }

}
