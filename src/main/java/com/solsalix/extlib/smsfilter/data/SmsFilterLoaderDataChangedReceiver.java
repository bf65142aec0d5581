/*
 * Listens for the "com.solsalix.extlib.smsfilter.new.filter" broadcast and passes each one to a
 * loader's onContentChanged. It registers itself on that loader's context as soon as it is
 * constructed.
 */
package com.solsalix.extlib.smsfilter.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.solsalix.extlib.smsfilter.util.SmsFilterLog;

class SmsFilterLoaderDataChangedReceiver extends BroadcastReceiver {

    final SmsFilterLoader owner ;
    SmsFilterLoader mLoader;

    public SmsFilterLoaderDataChangedReceiver( SmsFilterLoader mOwner, SmsFilterLoader loader ) {
        owner = mOwner;

        if ( SmsFilterLog.DEBUG ) {
            SmsFilterLog.debugLog( "SmsFilterLoader DataChangedReceiver  new create..." );
        }
        mLoader = loader;
        IntentFilter filter = new IntentFilter();
        filter.addAction( "com.solsalix.extlib.smsfilter.new.filter" );
        // Registering in the constructor means broadcasts arrive right after construction, and
        // loader must be non-null because it is dereferenced here.
        mLoader.getContext().registerReceiver( this, filter );
    }

    @Override
    public void onReceive( Context context, Intent intent ) {
        if ( SmsFilterLog.DEBUG ) {
            SmsFilterLog.debugLog( "SmsFilterLoader DataChangedReceiver  onReceived..." );
        }
        // Every matching broadcast triggers this call on mLoader, not on owner, whatever extras
        // the intent carries.
        mLoader.onContentChanged();
    }
}
