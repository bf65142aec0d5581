/*
 * Implements the IControllerService binder calls. One call reads a flag from SyncLogManager's
 * config; the others send start intents to EventLogService, where an EventType extra of
 * STARTSERVER or STOPSERVER selects the action.
 */
package com.evlerel.viki.service;

import android.content.Intent;

import com.evlerel.viki.manager.SyncLogManager;

public class ControllerServiceimpl extends com.evlerel.viki.service.IControllerService.Stub {
	final ControllerService service;
	/**
	 * Every call goes through service.context, which ControllerService sets in onBind just before
	 * it creates this object.
	 */
	public ControllerServiceimpl(ControllerService service) {
		this.service = service;
	}
	@Override
	public boolean getServerStatue() {
		return SyncLogManager.getInstance(service.context).synccofing.isServerpower_usr();
	}

	@Override
	public boolean setServerRun(boolean runflag) {
		Intent intent = new Intent(service.context,EventLogService.class);
		if(runflag)
			intent.putExtra("EventType", "STARTSERVER");
		else
			intent.putExtra("EventType", "STOPSERVER");
		service.context.startService(intent);		
		// Returns true once the intent has been passed to startService, whether or not
		// EventLogService acted on it.
		return true;
	}
	@Override
	public boolean setServiceStart() {
		Intent intent = new Intent(service.context,EventLogService.class);
		// No EventType extra is set, so EventLogService starts without a requested action.
		service.context.startService(intent);		
		return true;
	}

}
