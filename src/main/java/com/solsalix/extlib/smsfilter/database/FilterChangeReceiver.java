/*
 * A broadcast receiver that ties a FilterListLoader to an app-defined action. When that action
 * arrives, the loader is told its content changed, so it reloads. The receiver registers itself as
 * soon as it is built, and the loader unregisters it when reset.
 */
package com.solsalix.extlib.smsfilter.database;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听更新并重新加载
 */
final class FilterChangeReceiver extends BroadcastReceiver{

	private FilterListLoader filterListLoader;
	
	/**
	 * Registration happens inside the constructor, so each new instance is live at once. Build it
	 * only once per loader, or the same broadcast reloads the list several times.
	 */
	public FilterChangeReceiver(FilterListLoader owner,
			FilterListLoader filterListLoader) {
		this.filterListLoader = filterListLoader;
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.solsalix.extlib.smsfilter.new.filter");
		// This uses the loader's context, which is the one onReset later unregisters from, so the
		// two must match.
		this.filterListLoader.getContext().registerReceiver(this, filter);
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// The Loader framework forces a reload if the loader is started, and otherwise only sets
		// its content-changed flag.
		filterListLoader.onContentChanged();
	}
}
