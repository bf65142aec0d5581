/*
 * Opens the filter settings screen and then passes the settings action string to
 * SmsHelper.runInBackground. API 14 (Ice Cream Sandwich) and later get FilterSettingActivity;
 * older releases get FilterSettingActivity2.
 */
package com.solsalix.extlib.smsfilter;

import android.content.Intent;
import android.view.View;

import com.solsalix.extlib.filtersms.R;

final class OpenFilterSettingListener implements View.OnClickListener {
    private SmsSpamFragment fragment;
    
    OpenFilterSettingListener(SmsSpamFragment context) {
        this.fragment = context;
    }

    @Override
    public final void onClick(View view) {
        // The test is inclusive, so API 14 takes the first branch and API 13 the second.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Intent intent = new Intent(fragment.getActivity(), FilterSettingActivity.class);
            fragment.startActivity(intent);
        } else {
            Intent intent2 = new Intent(fragment.getActivity(), FilterSettingActivity2.class);
            fragment.startActivity(intent2);
        }
        SmsHelper.runInBackground(fragment.getActivity(), fragment.getString(R.string.comon_uaction_filter_setting));
    }
}
