/*
 * Deletes the whitelist entries checked in the fragment's list. It removes their numbers from
 * SmsFilterEngine and their row ids from the whitelist table in one statement. It then clears the
 * selection, refreshes the list, and hides the edit controls once nothing remains.
 */
package com.solsalix.extlib.smsfilter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;

import com.solsalix.extlib.smsfilter.database.FilterDatabaseHelper;
import com.solsalix.extlib.smsfilter.database.WhitelistDao;
import com.solsalix.extlib.smsfilter.model.ContactRecord;

/**
 * 删除白名单
 */
final class WhiteListDeleteListener implements View.OnClickListener {
    private WhiteListFragment fragment;


    WhiteListDeleteListener(WhiteListFragment whiteListFragment) {
        this.fragment = whiteListFragment;
    }


    @Override
    public final void onClick(View v) {

        final long[] checkedIds = fragment.listView.getCheckItemIds();
        SmsFilterEngine engine = null;
        // The engine is fetched only if it is already initialized, so a delete never creates it.
        // Rows are still removed from the database when it is absent.
        if (SmsFilterEngine.isInitialized()) {
            engine = SmsFilterEngine.getInstance(fragment.context);
        }
        long[] ids = new long[checkedIds.length];
        for (int i = 0; i < checkedIds.length; i++) {
            ContactRecord contact = fragment.adapter
                    .getContact((int) checkedIds[i]);
            ids[i] = contact.getId();
            if (engine != null) {
                //同时从内存中删除数据
                engine.removeWhiteNumber(contact.getNumber());
            }
        }

        WhitelistDao dao = new WhitelistDao();
        Context context = fragment.context;
        if (ids != null && ids.length > 0) {
            SQLiteDatabase db = FilterDatabaseHelper.getInstance(context).getWritableDatabase();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < ids.length; i++) {
                builder.append("'" + Long.valueOf(ids[i]) + "',");
            }
            // For ids 3 and 7 the builder holds "'3','7',"; dropping the last comma gives delete
            // from whitelist where _id in( '3','7' ).
            db.execSQL("delete from whitelist where _id in( " + builder.substring(0, builder.length() - 1)
                    + " )");
        }

        fragment.listView.clearChoices();

        if (fragment.adapter != null) {
            //删除数据后，刷新界面数据
            fragment.adapter.getCursor().requery();
            // With no rows left, the mode button, the delete footer and multiple selection are all
            // switched off.
            if (fragment.adapter.getCount() <= 0) {
                fragment.modeButton.setVisibility(View.GONE);
                fragment.deleteFooter.setVisibility(View.GONE);
                fragment.listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
            }
        }
    }

}
