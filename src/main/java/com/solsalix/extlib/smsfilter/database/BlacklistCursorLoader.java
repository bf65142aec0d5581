/*
 * Loads every row of the blacklist table into a Cursor on a background thread and manages that
 * cursor's lifetime for the loader framework. The latest cursor is cached, and a restart
 * redelivers it, reloading only when content changed or nothing is cached. Replaced cursors,
 * canceled results and the cache on reset are all closed.
 */
package com.solsalix.extlib.smsfilter.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.AsyncTaskLoader;

public final class BlacklistCursorLoader extends AsyncTaskLoader {

    private Context context;
    private Cursor cursor;

    public BlacklistCursorLoader(Context context) {
        super(context);
        this.context = context.getApplicationContext();
    }

    @Override
    public final Object loadInBackground() {
        new BlacklistDao();
        SQLiteDatabase db = FilterDatabaseHelper.getReadableDb(context);
        String where = "select * from blacklist";
        return db.rawQuery(where, null);
    }

    /**
     * Takes ownership of newC: after a reset it is closed at once. Otherwise it becomes the cache,
     * and the previous cursor is closed only after the new one has been delivered, so a consumer
     * is never left holding a closed cursor.
     */
    private void swapCursor(Cursor newC) {
        if (isReset()) {
            if (newC != null) {
                newC.close();
            }
            return;
        }
        Cursor oldC = cursor;
        cursor = newC;

        if (isStarted()) {
            super.deliverResult(newC);
        }

        // The identity check matters because onStartLoading passes the cached cursor back in, and
        // closing it then would close the data just redelivered.
        if (oldC != null && oldC != newC && !oldC.isClosed()) {
            oldC.close();
        }
    }

    @Override
    public final void deliverResult(Object data) {
        swapCursor((Cursor) data);
    }

    @Override
    protected final void onStartLoading() {
        if (cursor != null) {
            swapCursor(cursor);
        }
        if (takeContentChanged() || cursor == null) {
            forceLoad();
        }
    }

    @Override
    protected final void onStopLoading() {
        cancelLoad();
    }

    @Override
    public final void onCanceled(Object data) {

        Cursor c = (Cursor) data;

        if (c != null && !c.isClosed()) {
            c.close();
        }
    }

    @Override
    protected final void onReset() {
        super.onReset();

        cancelLoad();

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        cursor = null;
    }
}
