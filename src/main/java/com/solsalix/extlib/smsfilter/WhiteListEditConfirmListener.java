/*
 * Saves a renamed whitelist entry when the edit dialog's confirm button is pressed. Only the
 * contact_name column of the row with the record's id changes. The list cursor is then requeried
 * so the new name shows.
 */
package com.solsalix.extlib.smsfilter;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.solsalix.extlib.smsfilter.database.FilterDatabaseHelper;
import com.solsalix.extlib.smsfilter.database.WhitelistDao;
import com.solsalix.extlib.smsfilter.model.ContactRecord;
import com.solsalix.extlib.smsfilter.widget.DialogBuilder;
import com.solsalix.extlib.smsfilter.widget.DialogClickListener;

final class WhiteListEditConfirmListener implements DialogClickListener {
    private final EditText editText;
    private final String originalName;
    private final ContactRecord item;
    private WhiteListFragment fragment;


    WhiteListEditConfirmListener(WhiteListFragment fragment,
                                 EditText nameEdit, String name, ContactRecord contact) {
        this.fragment = fragment;
        editText = nameEdit;
        originalName = name;
        item = contact;
    }


    @Override
    public final void onClick(final DialogBuilder dialog) {
        final String nameText = editText.getText().toString();
        // A null text becomes an empty string, so clearing the field stores "".
        String newName = nameText == null ? "" : nameText;

        // An unchanged name skips the write: original "Ann" and typed "Ann" just closes the
        // dialog. A null original name always writes.
        if ((originalName != null) && originalName.equals(newName)) {
            dialog.dismiss();
        } else {
            final WhitelistDao dao = new WhitelistDao();
            final Context context = fragment.context;
            final long id = item.getId();
            SQLiteDatabase db = FilterDatabaseHelper.getWritableDb(context);

            ContentValues values = new ContentValues();
            values.put("contact_name", newName);

            // Only the name changes, and SmsFilterEngine receives only numbers in this code, so
            // the engine is not touched.
            db.update("whitelist", values, "_id= ?",
                    new String[]{String.valueOf(id)});

            if (fragment.adapter != null) {
                fragment.adapter.getCursor().requery();
            }
            dialog.dismiss();
        }
    }

}
