/*
 * Loads every row of the whitelist table as a Cursor on a background thread and keeps the latest
 * one for the host. swapCursor is the one place that replaces the cached cursor: it delivers the
 * new cursor while the loader is started and closes the previous one. onStartLoading first
 * redelivers any cached cursor, then forces a fresh query if content changed or nothing is cached.
 * Cursors arriving after a reset or from a canceled load are closed instead of kept.
 */
package com.solsalix.extlib.smsfilter.database;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

public final class WhitelistCursorLoader extends AsyncTaskLoader {

    private Cursor cursor;
    private Context context;
    
    protected final void onStartLoading() {
        // Passing the cached cursor to swapCursor redelivers it; the identity check in swapCursor
        // keeps it from being closed.
        if (cursor != null) swapCursor(cursor);
        if (takeContentChanged() || cursor == null) forceLoad();
    }
    
    protected final void onStopLoading() {
        cancelLoad();
    }
    
    public final void deliverResult(Object data) {
        swapCursor((Cursor) data);
    }

    
    protected final void onReset() {
        super.onReset();
        cancelLoad();
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        cursor = null;
    }

    public final Object loadInBackground() {
        WhiteListDao dao = new WhiteListDao();
        return FilterDatabaseHelper.getReadableDb(context).rawQuery("select * from whitelist", null);
    }
    
    public WhitelistCursorLoader(Context context) {
        super(context);
        // The application context outlives any screen, so the loader holds no activity.
        this.context = context.getApplicationContext();
    }

    public final void onCanceled(Object cursor) {
        Cursor c = (Cursor) cursor;
        if (c != null && !c.isClosed()) c.close();
    }
    
    private void swapCursor(Cursor cursor) {
        if (isReset()) {
            if (cursor != null)  cursor.close();
            return;
        } else {
            Cursor old = this.cursor;
            this.cursor = cursor;
            if (isStarted()) super.deliverResult(cursor);
            // The old != cursor test matters on redelivery, where old and new are the same object;
            // closing it would hand the host a closed cursor.
            if (old != null && old != cursor && !old.isClosed()) old.close();
        }
    }

}
