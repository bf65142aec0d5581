/*
 * Switches the whitelist screen in and out of edit mode on each click. Entering edit mode shows
 * the delete footer and allows multiple selection; leaving it hides the footer and turns selection
 * off.
 */
package com.solsalix.extlib.smsfilter;

import android.view.View;
import android.widget.ListView;

final class WhiteListEditToggleListener implements View.OnClickListener {
    private WhiteListFragment fragment;


    WhiteListEditToggleListener(WhiteListFragment whiteListFragment) {
        this.fragment = whiteListFragment;
    }


    @Override
    public final void onClick(View v) {
        fragment.editMode = !fragment.editMode;
        //清除选择状态
        fragment.getListView().clearChoices();

        if (fragment.editMode) {
            fragment.deleteFooter.setVisibility(View.VISIBLE);
            fragment.listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        } else {
            fragment.deleteFooter.setVisibility(View.GONE);
            fragment.listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        }

        if (fragment.adapter != null)
            fragment.adapter.notifyDataSetChanged();
    }

}
