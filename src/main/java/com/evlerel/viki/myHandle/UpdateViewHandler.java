/*
 * Passes messages posted to this handler on to one registered listener. A message with what 2001
 * delivers the int "SignalValue" from its data bundle as a signal-strength change, and 2003
 * delivers the string "NetValue" as a network-type change.
 */
package com.evlerel.viki.myHandle;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.evlerel.viki.listener.OnDataChangeListener;

public class UpdateViewHandler extends Handler {

	private OnDataChangeListener onDataChangeListener;
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Messages that arrive before setOnDataChangeListener has been called are dropped, not
		// queued. Messages with other codes are ignored.
		if(onDataChangeListener ==null)
			return;
		
		Bundle bundle = msg.getData();
		switch(msg.what)
	    {
	    case 2001: // signal strength changed
	       onDataChangeListener.onSignalStrengthsChanged(bundle.getInt("SignalValue"));
	       break;
	    case 2003: // network type changed
	    	onDataChangeListener.onNetTypeChanged(bundle.getString("NetValue"));
			break;
	    default:
	       break;
	    }
	}
	
	public void setOnDataChangeListener(OnDataChangeListener listener) {
		this.onDataChangeListener = listener;
	}
	
}
