/*
 * Handles a tap on a row of the whitelist add dialog by picking how a number gets added: a contact
 * picker, an SMS picker, or a manual-entry dialog whose confirm button goes to
 * AddWhiteConfirmListener. The pickers are started from the fragment, so their results come back
 * to it.
 */
package com.solsalix.extlib.smsfilter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.solsalix.extlib.filtersms.R;
import com.solsalix.extlib.smsfilter.widget.DialogBuilder;
import com.solsalix.extlib.smsfilter.widget.ListDialog;

final class AddChoiceItemClickListener implements
        AdapterView.OnItemClickListener {
    private final ListDialog dialog;
    private WhiteListFragment fragment;


    AddChoiceItemClickListener(WhiteListFragment fragment,
                               ListDialog addListDialog) {
        this.fragment = fragment;
        this.dialog = addListDialog;

    }


    public final void onItemClick(AdapterView<?> adapterView, View view, int position,
                                  long itemId) {
        // Positions follow the order of the string array that filled the list. Position 0 starts
        // the contacts picker with request code 0 and position 1 the SMS picker with request code
        // 1, so the fragment's result handling can tell them apart.
        switch (position) {
            case 0:
                Intent intent = new Intent(fragment.context, ChoiceContactsActivity.class);
                intent.putExtra("black", false);
                fragment.startActivityForResult(intent, 0);
                break;
            case 1:
                Intent intent2 = new Intent(fragment.context, ChoiceSmsActivity.class);
                intent2.putExtra("black", false);
                fragment.startActivityForResult(intent2, 1);
                break;
            case 2:
                final DialogBuilder builder = new DialogBuilder(
                        fragment.context);
                builder.setTitle(R.string.comon_add_by_hand);

                View dialogContentView = LayoutInflater.from(
                        fragment.context).inflate(
                        R.layout.comon_layout_dlg_addlist, null);
                // The confirm listener keeps the EditText objects, not their text, so the fields
                // are read only when confirm is pressed.
                final EditText numEdit = (EditText) dialogContentView
                        .findViewById(R.id.edit_num);
                final EditText nameEdit = (EditText) dialogContentView
                        .findViewById(R.id.edit_name);
                builder.setView(dialogContentView);

                builder.setNegativeButton(R.string.comon_cancle,
                        new CancelDialogListener(fragment));
                builder.setPositiveButton(R.string.comon_confirm,
                        new AddWhiteConfirmListener(
                                this.fragment, numEdit, nameEdit));
                builder.show();
                break;

            default:
                break;
        }
        // Runs for every position, including unmatched ones, so the choice list closes while a
        // picker or the manual dialog opens.
        dialog.dismiss();
    }

}
