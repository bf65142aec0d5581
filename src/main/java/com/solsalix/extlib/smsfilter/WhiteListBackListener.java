/*
 * Back button for the whitelist screen: in edit mode a press leaves edit mode through
 * toggleEditMode, otherwise it finishes the host activity.
 */
package com.solsalix.extlib.smsfilter;

import android.view.View;

final class WhiteListBackListener implements View.OnClickListener {
    private WhiteListFragment fragment;


    WhiteListBackListener(WhiteListFragment whiteListFragment) {
        this.fragment = whiteListFragment;
    }


    @Override
    public final void onClick(View v) {
        if (this.fragment.editMode) {
            this.fragment.toggleEditMode();
        } else {
            this.fragment.getActivity().finish();
        }
    }

}
