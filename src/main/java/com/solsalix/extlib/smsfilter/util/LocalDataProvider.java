/*
 * Thin wrappers that query Android content providers for inbox SMS, phone contacts, the call log
 * or any given URI. Projection, selection, arguments and sort order pass straight through to
 * ContentResolver.query. Callers own each returned Cursor, must close it and must allow for a null
 * result.
 */
package com.solsalix.extlib.smsfilter.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

public class LocalDataProvider {

    public static Cursor getInboxSmsCursor(Context mContext, String[] projection, String selection,
            String[] selectionArgs, final String sortOrder) {
        // The inbox is addressed by its content URI string, which is parsed again on each call.
        Uri inboxUri = Uri.parse("content://sms/inbox");

        return mContext.getContentResolver().query(inboxUri, projection, selection, selectionArgs,
                sortOrder);
    }

    public static Cursor getContactCursor(Context mContext, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // Rows come from the phone data table, so a contact with several numbers yields one row
        // per number.
        return mContext.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, selection,
                selectionArgs, sortOrder);
    }

    /**
     * 得到通话记录的cursor，查询失败时返回null
     */
    public static Cursor getCallLogCursor(Context mContext, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        Cursor c = null;
        try {
            // Any exception, such as a missing call-log permission, is swallowed and null is
            // returned, so callers must check the result.
            c = mContext.getContentResolver().query(CallLog.Calls.CONTENT_URI, projection, selection,
                    selectionArgs, sortOrder);
        } catch (Exception e) {
        }
        return c;
    }

    public static Cursor getLocalDataCursor(Context mContext, Uri uriPath, String[] projection,
                                                String selection, String[] selectionArgs, String sortOrder) {
            // Unlike the call-log query, errors here propagate to the caller.
            return mContext.getContentResolver().query(uriPath, projection, selection, selectionArgs,
                    sortOrder);
    }

}
