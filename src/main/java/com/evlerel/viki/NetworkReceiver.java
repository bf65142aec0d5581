/*
 * Translates system broadcasts into starts of EventLogService, each carrying an EventType extra,
 * and ignores everything unless PhoneUtils.isUNICOM returns true. A connectivity change also sends
 * the active network's type name and state, while boot, user-present and screen-on send only their
 * type. The com.viki.stopservice action sets UpdateService.cancelUpdate instead of starting
 * anything.
 */
package com.evlerel.viki;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.evlerel.task.call.PhoneUtils;
import com.evlerel.viki.service.EventLogService;
import com.evlerel.viki.service.UpdateService;

public class NetworkReceiver extends BroadcastReceiver {
    protected Context mContext;

    public void showToast(String msg,Object data){
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        if(!PhoneUtils.isUNICOM(context))return;
        // One intent serves whichever branch matches; each branch sets its own EventType before
        // starting the service.
        Intent serintent = new Intent(context, EventLogService.class);
        if (intent.getAction().equals(
                ConnectivityManager.CONNECTIVITY_ACTION)) {// 网络连接网络变化
            ConnectivityManager manager = (ConnectivityManager) (context
                    .getSystemService(Context.CONNECTIVITY_SERVICE));
            // Null when nothing is connected; in that case the type is sent as an empty string and
            // the state as DISCONNECTED.
            NetworkInfo netInfo = manager.getActiveNetworkInfo(); // 获取活跃的网络连接信息
            Bundle bundle = new Bundle();
            bundle.putString("EventType", "CONNECTIVITY_CHANGE");
            bundle.putString("NetWorkType",
                    (netInfo == null ? "" : netInfo.getTypeName()));
            bundle.putString("NetWorkState",
                    (netInfo == null ? "DISCONNECTED" : netInfo.getState()
                            .toString()));
            serintent.putExtras(bundle);
            // Sets the same EventType key and value already placed through the bundle.
            serintent.putExtra("EventType", "CONNECTIVITY_CHANGE");
            context.startService(serintent);
        }
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {// 开机广播
            serintent.putExtra("EventType", "BOOT_COMPLETED");
            context.startService(serintent);
        }
        if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
            serintent.putExtra("EventType", intent.getAction());
            context.startService(serintent);

        }
        if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            serintent.putExtra("EventType", intent.getAction());
            context.startService(serintent);
        }
        if (intent.getAction().equals("com.viki.stopservice")) {
            // Only raises a static flag on UpdateService; no service is started for this action.
            UpdateService.cancelUpdate = true;
        }
    }
}
