/*
 * Each click passes the stored fragment to BlackListFragment.showAddDialog, which opens the
 * blacklist add dialog.
 */
package com.solsalix.extlib.smsfilter;

import android.view.View;

final class BlackListAddClickListener implements View.OnClickListener {
    private BlackListFragment fragment;


    BlackListAddClickListener(BlackListFragment blackListFragment) {

        this.fragment = blackListFragment;
    }


    @Override
    public final void onClick(View view) {
        BlackListFragment.showAddDialog(fragment);
    }

}
