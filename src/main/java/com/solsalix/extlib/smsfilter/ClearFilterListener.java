/*
 * Handles the confirm action of the clear dialog. It deletes every row of the filterlist table
 * through the shared writable database and requeries the fragment's list so the empty table shows.
 * It then hides the footer, closes the dialog, shows a toast and clears the filter notification.
 */
package com.solsalix.extlib.smsfilter;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;

import com.solsalix.extlib.filtersms.R;
import com.solsalix.extlib.smsfilter.database.FilterDatabaseHelper;
import com.solsalix.extlib.smsfilter.database.FilterDeleter;
import com.solsalix.extlib.smsfilter.widget.DialogBuilder;
import com.solsalix.extlib.smsfilter.widget.DialogClickListener;
import com.solsalix.extlib.smsfilter.widget.ToastUtil;

final class ClearFilterListener implements DialogClickListener {
    private SmsInterceptFragment fragment;
    
    ClearFilterListener(SmsInterceptFragment fragmet) {
    	this.fragment = fragmet;
    }

    @Override
    public final void onAction(DialogBuilder dialog) {
        new FilterDeleter();
		SQLiteDatabase db = FilterDatabaseHelper.getInstance(fragment.context).getWritableDatabase();
		// A null where clause and null arguments delete all rows, not only a selected message.
		db.delete("filterlist", null, null);
        // The table is cleared even when no adapter exists yet; only the list refresh is skipped.
        if (fragment.adapter != null) {
            fragment.adapter.getCursor().requery();
        }
        fragment.footer.setVisibility(View.GONE);
        dialog.dismiss();
        ToastUtil.makeText(fragment.context, R.string.comon_filter_has_clear, Toast.LENGTH_SHORT).show();
        SmsHelper.cancelFilterNotification(fragment.context);
    }
}
