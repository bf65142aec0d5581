/*
 * Click listener that finishes the FilterSettingActivity2 it was built with whenever the attached
 * view is tapped.
 */
package com.solsalix.extlib.smsfilter;

import android.view.View;

final class FilterSettingFinishListener implements View.OnClickListener {

    private FilterSettingActivity2 activity;

    FilterSettingFinishListener(FilterSettingActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {

        activity.finish();
    }

}
