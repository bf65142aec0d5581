/*
 * Loads phone contacts in the background as a list of ContactEntry objects with normalized
 * numbers. When the filter engine is initialized, numbers it already holds as black or white are
 * left out. The loader caches the last list: setContacts stores and delivers it, and
 * onStartLoading redelivers the cache, reloading only when content changed or nothing is cached.
 * onStopLoading and onReset cancel any running load.
 */
package com.solsalix.extlib.smsfilter.database;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.content.AsyncTaskLoader;

import com.solsalix.extlib.smsfilter.SmsFilterEngine;
import com.solsalix.extlib.smsfilter.SmsHelper;
import com.solsalix.extlib.smsfilter.model.ContactEntry;
import com.solsalix.extlib.smsfilter.util.PhoneNumberNormalizer;

import java.util.ArrayList;
import java.util.List;

public final class ContactLoader extends AsyncTaskLoader {

    private Context context;

    public ContactLoader(Context context) {
        super(context);
        this.context = context.getApplicationContext();
    }

    @Override
    public final Object loadInBackground() {

        return queryContacts();
    }

    /**
     * After a reset the result is dropped without being cached. Otherwise it replaces the cache
     * and is delivered only while the loader is started.
     */
    private void setContacts(List contacts) {
        if (isReset()) {
            return;
        }
        List oldC = this.contacts;
        this.contacts = contacts;

        if (isStarted()) {
            super.deliverResult(contacts);
        }
    }

    @Override
    public final void deliverResult(Object data) {
        setContacts((List) data);
    }

    @Override
    protected final void onStartLoading() {
        if (contacts != null) {
            setContacts(contacts);
        }
        if (takeContentChanged() || contacts == null) {
            forceLoad();
        }
    }

    @Override
    protected final void onStopLoading() {
        cancelLoad();
    }

    @Override
    public final void onCanceled(Object data) {

        List c = (List) data;
    }

    @Override
    protected final void onReset() {
        super.onReset();
        cancelLoad();
        if (contacts != null) {
            List temp = contacts;
        }
    }

    /**
     * Cached result. It is null before the first load and also when the query found no contacts or
     * failed, so in those cases every start triggers a new load.
     */
    private List contacts;

    @SuppressWarnings("deprecation")
    private List queryContacts() {
        List<ContactEntry> list = null;
        Cursor cursor = null;
        try {
            String[] projection = new String[]{Phone._ID, Phone.NUMBER, Phone.DISPLAY_NAME};
            String sortOrder = null;
            // Localized sort_key ordering is requested only on API 11 and above; on older versions
            // sortOrder stays null and the order is left to the query.
            if (Build.VERSION.SDK_INT >= 11) {
                sortOrder = "sort_key COLLATE LOCALIZED ASC";
            }
            cursor = SmsHelper.queryContacts(context, projection, null, null, sortOrder);
            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList<ContactEntry>();
                SmsFilterEngine engine = null;
                // The engine is used only if it is already initialized, so this loader never
                // creates it; without the engine, no contact is skipped.
                if (SmsFilterEngine.isInitialized()) {
                    engine = SmsFilterEngine.getInstance(context);
                }
                String number;
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    number = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
                    // The normalized number is the one checked against the engine's lists and also
                    // the one stored in the entry.
                    number = PhoneNumberNormalizer.normalize(number);
                    if (engine != null && (engine.isBlackNumber(number) || engine.isWhiteNumber(number))) {
                        continue;
                    }
                    String name = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
                    ContactEntry entry = new ContactEntry();
                    entry.setNumber(number);
                    entry.setName(name);
                    list.add(entry);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}
