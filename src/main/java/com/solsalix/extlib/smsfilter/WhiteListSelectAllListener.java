/*
 * Toggles the selection of every whitelist row: if all rows are checked, all are unchecked;
 * otherwise all are checked.
 */
package com.solsalix.extlib.smsfilter;

import android.os.Build;
import android.view.View;

final class WhiteListSelectAllListener implements View.OnClickListener {
    private WhiteListFragment fragment;


    WhiteListSelectAllListener(WhiteListFragment whiteListFragment) {
        this.fragment = whiteListFragment;
    }


    @Override
    public final void onClick(View v) {
        if (fragment.adapter != null) {
            int count = fragment.adapter.getCount();
            // getCheckedItemCount exists only from API 11, so older devices count the checked ids
            // instead.
            int checkedItemCount = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? fragment.listView
                    .getCheckedItemCount() : fragment.listView
                    .getCheckItemIds().length;

            // With 5 rows and 3 checked, all 5 become checked; pressing again with 5 of 5 checked
            // clears them.
            if (checkedItemCount == count) {

                for (int i = 0; i < count; i++) {
                    fragment.listView.setItemChecked(i, false);
                }
            } else {

                for (int i = 0; i < count; i++) {
                    fragment.listView.setItemChecked(i, true);
                }

            }
        }
    }

}
