/*
 * Runs SmsFilterListData.getFilterSms on a loader background thread and hands the resulting Cursor
 * to the loader's client. It keeps the latest cursor in mCursor and closes any cursor that is
 * replaced, cancelled or left over at reset. An inner BroadcastReceiver registers itself when it
 * is constructed and turns each matching broadcast into onContentChanged, so a started loader
 * reloads at once and a stopped one reloads on its next start. onStartLoading or
 * registerContentChanged create the receiver lazily, and onReset or unregisterContentChanged
 * unregister it. The null check on mDataObserver keeps the receiver from being registered twice.
 */
package com.solsalix.extlib.smsfilter.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.solsalix.extlib.smsfilter.util.SmsFilterLog;

/**
 * Loads the filtered SMS cursor in the background and reloads it whenever the
 * "com.solsalix.extlib.smsfilter.new.filter" broadcast arrives.
 */
public class SmsFilterLoader extends AsyncTaskLoader<Cursor> {
	/**
	 * Last delivered cursor, cached so onStartLoading can redeliver it without a new query.
	 */
	private Cursor mCursor;
	private Context mContext;
	/**
	 * Non-null exactly while the receiver is registered on the loader context.
	 */
	private DataChangedReceiver mDataObserver;

	public SmsFilterLoader(Context context) {
		super(context);
		if (SmsFilterLog.DEBUG) {
			SmsFilterLog.debugLog("SmsFilterLoader create loader...");
		}
		this.mContext = context;
	}

	@Override
	public Cursor loadInBackground() {
		if (SmsFilterLog.DEBUG) {
			SmsFilterLog.debugLog("SmsFilterLoader loadInBackground...");
		}

		SmsFilterListData smsData = new SmsFilterListData();
		// A fresh SmsFilterListData is made for each load; from here the returned cursor belongs
		// to the loader.
		return smsData.getFilterSms(mContext);
	}

	@Override
	public void deliverResult(Cursor cursor) {
		if (SmsFilterLog.DEBUG) {
			SmsFilterLog.debugLog("SmsFilterLoader deliverResult...");
		}

		// A result that arrives after reset has no consumer, so it is closed rather than cached.
		if (isReset()) {
			if (cursor != null) cursor.close();
			return;
		}
		Cursor oldCursor = mCursor;
		mCursor = cursor;

		if (isStarted()) {
			super.deliverResult(cursor);
		}

		// The old cursor is closed only after the new one is delivered, so the client never holds
		// a closed cursor; the identity check keeps a redelivered mCursor, as from onStartLoading,
		// open.
		if (oldCursor != null && oldCursor != cursor && !oldCursor.isClosed()) {
			oldCursor.close();
		}
	}

	@Override
	protected void onStartLoading() {
		if (SmsFilterLog.DEBUG) {
			SmsFilterLog.debugLog("SmsFilterLoader onStartLoading...");
		}

		if (mCursor != null) {
			deliverResult(mCursor);
		}

		if (mDataObserver == null) {
			mDataObserver = new DataChangedReceiver(this);
		}
		// Reloads on first start, or when a broadcast flagged a change while the loader was
		// stopped.
		if (takeContentChanged() || mCursor == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		if (SmsFilterLog.DEBUG) {
			SmsFilterLog.debugLog("SmsFilterLoader onStopLoading...");
		}

		cancelLoad();
	}

	@Override
	public void onCanceled(Cursor cursor) {
		if (SmsFilterLog.DEBUG) {
			SmsFilterLog.debugLog("SmsFilterLoader onCanceled...");
		}

		// A cursor that finished loading during cancellation will never be delivered, so it is
		// closed here.
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	@Override
	protected void onReset() {
		super.onReset();

		if (SmsFilterLog.DEBUG) {
			SmsFilterLog.debugLog("SmsFilterLoader onReset...");
		}

		// Any running load is cancelled before the cached cursor is closed and dropped.
		onStopLoading();
		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.close();
		}
		mCursor = null;
		if (mDataObserver != null) {
			getContext().unregisterReceiver(mDataObserver);
			mDataObserver = null;
		}
	}

	public void registerContentChanged() {
		if (mDataObserver == null) {
			if (SmsFilterLog.DEBUG) {
				SmsFilterLog.debugLog("SmsFilterLoader registerContentChanged....... ");
			}
			mDataObserver = new DataChangedReceiver(this);
		}

	}

	public void unregisterContentChanged() {
		if (mDataObserver != null) {
			if (SmsFilterLog.DEBUG) {
				SmsFilterLog.debugLog("SmsFilterLoader un registerContentChanged....... ");
			}
			getContext().unregisterReceiver(mDataObserver);
			mDataObserver = null;
		}
	}

	private class DataChangedReceiver extends BroadcastReceiver {

		SmsFilterLoader mLoader;

		public DataChangedReceiver(SmsFilterLoader loader) {
			if (SmsFilterLog.DEBUG) {
				SmsFilterLog.debugLog("SmsFilterLoader DataChangedReceiver  new create...");
			}
			mLoader = loader;
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.solsalix.extlib.smsfilter.new.filter");
			// Registration happens in the constructor, so creating a DataChangedReceiver is what
			// subscribes the loader.
			mLoader.getContext().registerReceiver(DataChangedReceiver.this, filter);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (SmsFilterLog.DEBUG) {
				SmsFilterLog.debugLog("SmsFilterLoader DataChangedReceiver  onReceived...");
			}
			// onContentChanged forces a load when the loader is started, and otherwise sets the
			// flag that onStartLoading reads through takeContentChanged.
			mLoader.onContentChanged();
		}
	}
}
