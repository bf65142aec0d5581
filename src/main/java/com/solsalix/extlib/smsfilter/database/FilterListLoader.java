/*
 * Loads every row of the filterlist table, newest date first, as a Cursor on a background thread
 * and hands it to the support Loader framework. The loader owns whichever Cursor it holds.
 * swapCursor stores a new one and closes the one it replaces, onCanceled closes results that are
 * dropped, and onReset closes the last one. On first start it registers a FilterChangeReceiver,
 * whose broadcast marks the content as changed so the list reloads.
 */
package com.solsalix.extlib.smsfilter.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.AsyncTaskLoader;

/**
 * 短信拦截列表
 */
public final class FilterListLoader extends AsyncTaskLoader<Cursor>{

	private Cursor cursor;
	private FilterChangeReceiver changeReceiver;
	
	private Context context;
	
	public FilterListLoader(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Results are routed through swapCursor so that the rules for replacing and closing cursors
	 * apply to every delivery.
	 */
	@Override
	public final void deliverResult(Cursor data) {
		swapCursor(data);
	}

	@Override
	public final Cursor loadInBackground() {
		new FilterDeleter();
		FilterDatabaseHelper dbHelper = FilterDatabaseHelper.getInstance(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String sql = "select * from filterlist order by date desc";
		// The cursor is returned open, and closing it becomes the loader's job.
		return db.rawQuery(sql, null);
	}

	/**
	 * A result that finishes after cancellation is never delivered, so this is the only place it
	 * is released.
	 */
	@Override
	public final void onCanceled(Cursor data) {
		if(data != null && !data.isClosed())
			data.close();
	}
	
	private void swapCursor(Cursor newCursor){
		// Once the loader is reset, incoming cursors are closed and dropped instead of stored.
		if(isReset()){
			if(newCursor != null)
				newCursor.close();
			return;
		}
		Cursor oldCursor = cursor;
		cursor = newCursor;
		if(isStarted())
			super.deliverResult(newCursor);
		// The identity check matters because onStartLoading redelivers the held cursor. Without
		// it, that cursor would be closed right after being handed out.
		if(oldCursor != null && oldCursor != newCursor && !oldCursor.isClosed())
			oldCursor.close();
	}

	@Override
	protected final void onStartLoading() {
		// A cached cursor is shown at once. A reload is forced only if a change broadcast was
		// flagged or nothing has loaded yet.
		if(cursor != null)
			swapCursor(cursor);
		if(changeReceiver == null)
			changeReceiver = new FilterChangeReceiver(this, this);
		if(takeContentChanged() || cursor == null)
			forceLoad();
	}

	@Override
	protected final void onStopLoading() {
		cancelLoad();
	}

	@Override
	protected final void onReset() {
		super.onReset();
		cancelLoad();
		// Closing and clearing the cursor here lets the next start trigger a fresh load.
		if(cursor != null && !cursor.isClosed())
			cursor.close();
		cursor = null;
		if(changeReceiver != null){
			getContext().unregisterReceiver(changeReceiver);
			changeReceiver = null;
		}
	}
	
	/**
	 * 未注册时注册接收器
	 */
	public final void registerChangeReceiver(){
		// The null check keeps registration to one per loader, even if this is called along with
		// onStartLoading.
		if(changeReceiver == null)
			changeReceiver = new FilterChangeReceiver(this, this);
	}
}
