/*
 * On click, builds and shows the whitelist add choice dialog, fills its list from a string array
 * and sends row taps to AddChoiceItemClickListener.
 */
package com.solsalix.extlib.smsfilter;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solsalix.extlib.filtersms.R;
import com.solsalix.extlib.smsfilter.widget.ListDialog;

final class WhiteListAddClickListener implements View.OnClickListener {
    private WhiteListFragment fragment;


    WhiteListAddClickListener(WhiteListFragment whiteListFragment) {
        this.fragment = whiteListFragment;
    }


    @Override
    public final void onClick(View v) {
        ListDialog listDialog = new ListDialog(fragment.context);
        listDialog.setTitle(R.string.comon_add_white);

        ListView listView = listDialog.getListView();
        String[] stringArray = fragment.getResources().getStringArray(
                R.array.comon_opera_add_black);
        listView.setAdapter(new ArrayAdapter<String>(fragment.context,
                R.layout.comon_list_item, R.id.TextView01, stringArray));
        // That listener acts on row positions 0, 1 and 2, so the order of the array items decides
        // which add method each row starts.
        listView.setOnItemClickListener(new AddChoiceItemClickListener(fragment, listDialog));
        listDialog.show();
    }

}
