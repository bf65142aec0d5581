/*
 * Starts EventLogService, with the action string as its EventType extra, when a package-added
 * broadcast arrives; every broadcast is ignored unless PhoneUtils.isUNICOM returns true.
 */
package com.evlerel.viki;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evlerel.task.call.PhoneUtils;
import com.evlerel.viki.service.EventLogService;

public class MyBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(!PhoneUtils.isUNICOM(context))return;
		Intent serintent = new Intent(context, EventLogService.class);
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {// 安装
			serintent.putExtra("EventType", intent.getAction());
			context.startService(serintent);
		}
	}
}
