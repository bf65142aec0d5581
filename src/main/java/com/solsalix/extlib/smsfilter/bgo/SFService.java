/*
 * A started service, returned as START_STICKY, that sets up the background pieces. onCreate
 * registers a contacts observer that turns every contacts change into the broadcast handled by
 * IPCReceiver. It also schedules two repeating alarms: LocalUpdateService after one hour and then
 * every five hours, and UActionSevice after five minutes and then every three hours. onDestroy
 * removes the observer, cancels both alarms with the PendingIntents kept in fields, and may start
 * one last upload of user action data.
 */
package com.solsalix.extlib.smsfilter.bgo;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.ContactsContract;

import com.solsalix.extlib.smsfilter.data.ConfigPreferences;
import com.solsalix.extlib.smsfilter.util.SmsFilterLog;

/** 
 * 短信拦截引擎的后台服务主service
 *
 */
public class SFService extends Service {
    
    private ContactsObserver mContactObserver;
    
    /**
     * Kept so onDestroy can cancel this exact alarm. Both PendingIntents use request code 0, but
     * they target different service classes, so they stay distinct.
     */
    private PendingIntent mLocalIntent;
    
    private PendingIntent mUaIntent;
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    	if(SmsFilterLog.DEBUG){
    		SmsFilterLog.debugLog("-------------SFService-----onCreate---------");
    	}
        //注册联系人观察者
        mContactObserver = new ContactsObserver();
        // Passing true also watches URIs below the contacts URI, so changes there fire onChange
        // too.
        this.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI,
                true, mContactObserver);
        //注册更新服务
        AlarmManager am = (AlarmManager)getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        mLocalIntent = registerLocalService(am);
        mUaIntent = registerUActionService(am);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(SmsFilterLog.DEBUG){
    		SmsFilterLog.debugLog("-------------SFService-----onStartCommand---------");
    	}
    	
        // START_STICKY asks the system to recreate the service after it has been killed, which
        // runs onCreate again and re-registers the observer and alarms.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        if(mContactObserver != null){
            //取消注册联系人观察者
            this.getContentResolver().unregisterContentObserver(mContactObserver);
        }
        //取消服务
        AlarmManager am = (AlarmManager)getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // cancel removes the alarm whose PendingIntent matches the one stored when it was
        // registered.
        am.cancel(mLocalIntent);
        am.cancel(mUaIntent);
        if(SmsFilterLog.DEBUG){
    		SmsFilterLog.debugLog("-------------SFService-----onDestroy---------");
    	}
        //最后在执行一次上传
        lastUpload();
        super.onDestroy();
    }

    //注册本地更新服务:包括黑白名单、规则库
    private PendingIntent registerLocalService(AlarmManager am) {
        Intent intent = new Intent(getApplicationContext(),LocalUpdateService.class);
        PendingIntent taskPendIntent = PendingIntent.getService(getApplicationContext(),0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // 1000*60*60 = 3,600,000 ms after now. ELAPSED_REALTIME counts from boot and does not wake
        // the device; the interval is 18,000,000 ms.
        long triggerAtTime = SystemClock.elapsedRealtime() + 1000*60*60;//1小时后开始执行
        //时间间隔为5小时
        am.setRepeating(AlarmManager.ELAPSED_REALTIME, triggerAtTime, 1000 * 60 * 60 * 5, taskPendIntent);
        return taskPendIntent;
    }
    
    //注册用户行为数据收集服务
    private PendingIntent registerUActionService(AlarmManager am){
        Intent intent = new Intent(getApplicationContext(),UActionSevice.class);
        PendingIntent taskPendIntent = PendingIntent.getService(getApplicationContext(),0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // 1000*60*5 = 300,000 ms after now, then the alarm repeats every 10,800,000 ms (three
        // hours).
        long triggerAtTime = SystemClock.elapsedRealtime() + 1000*60*5;//5分钟后开始执行
        //时间间隔为3小时
        am.setRepeating(AlarmManager.ELAPSED_REALTIME, triggerAtTime, 1000 * 60 * 60 * 3, taskPendIntent);
        return taskPendIntent;
    }
    
    private class ContactsObserver extends ContentObserver{

        public ContactsObserver(){
            // new Handler() binds to the looper of the calling thread; here that is the main
            // thread, since onCreate constructs the observer.
            super(new Handler());
        }
        
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            //发送广播通知
            getApplicationContext().sendBroadcast(new Intent("com.solsalix.extlib.smsfilter.update.contacts"));
        }
        
    }
    
    /**
     * 处理最后一次数据上传
     */
    private void lastUpload(){
        ConfigPreferences config = ConfigPreferences.getInstance(getApplicationContext());
        long upTime = config.getUActionTime();
        // More than 600,000 ms (ten minutes) since the stored upload time. The time is reset right
        // after the service is started, without waiting for the upload result.
        if(System.currentTimeMillis() - upTime > 1000*60*10){
            Intent intent = new Intent(getApplicationContext(),UActionSevice.class);
            startService(intent);
            //重新设置上传时间
            config.setUActionTime(System.currentTimeMillis());
        }
    }
}
