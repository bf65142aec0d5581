/*
 * Keeps the shared SmsFilterEngine in step with stored data by reacting to two broadcasts. A
 * contacts-changed broadcast, sent by SFService's contacts observer, reloads contacts on a new
 * thread if an engine instance already exists; otherwise it only creates the instance. An
 * engine-update broadcast, sent by LocalUpdateService.sendUpdate, carries a string value that
 * names the data to reload. That reload runs on a new thread only when an engine already exists,
 * so no engine is ever created just to refresh it.
 */
package com.solsalix.extlib.smsfilter.bgo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.solsalix.extlib.smsfilter.SmsFilterEngine;
import com.solsalix.extlib.smsfilter.util.SmsFilterLog;

public class IPCReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent == null)
            return;
        String action = intent.getAction();
        if(action.equals("com.solsalix.extlib.smsfilter.update.contacts")){
            //联系人更新
            if(SmsFilterEngine.isHasExistInstance()){
            	// The reload runs on a plain thread so onReceive returns quickly, and nothing
            	// reports back when it finishes.
            	new Thread(new ContactLoadRunnable(context)).start();
            }else{
                // With no instance yet, getInstance(context) creates one instead of calling
                // reloadContacts.
                SmsFilterEngine.getInstance(context);
            }
            
        }else if(action.equals("com.solsalix.extlib.smsfilter.update.engine")){
            //引擎规则、白名单或黑名单更新
            String extra = intent.getStringExtra("ublack");
            if(!TextUtils.isEmpty(extra)){
                // An update that arrives before any engine exists is dropped, not queued.
                if(SmsFilterEngine.isHasExistInstance()){
                    //已存在实例对象才更新
                    SmsFilterEngine fs = SmsFilterEngine.getInstance(context.getApplicationContext());
                    Thread t = new Thread(new EngineRunnable(extra,fs));
                    t.start();
                }
            }
        }
    }
    
    /**
     * Keeps only the application context taken in the constructor, because the receiver's context
     * is meant for the duration of onReceive.
     */
    private class ContactLoadRunnable implements Runnable{
        
        private Context mAppContext;
        
        public ContactLoadRunnable(Context cotnext){
            mAppContext = cotnext.getApplicationContext();
        }
        
        public void run() {
            if(SmsFilterLog.DEBUG){
                SmsFilterLog.debugLog("EngineRunnable  smsfilter engine reloadContacts begin...");
            }
            SmsFilterEngine.getInstance(mAppContext).reloadContacts();
            if(SmsFilterLog.DEBUG){
                SmsFilterLog.debugLog("EngineRunnable  smsfilter engine reloadContacts over...");
            }
        } 
    }
    
    private class EngineRunnable implements Runnable{
        
        private String mExtra;
        
        private SmsFilterEngine mEngine;
        
        public EngineRunnable(String extra,SmsFilterEngine engine){
            mEngine = engine;
            mExtra = extra;
        }
        
        @Override
        public void run() {
            if(SmsFilterLog.DEBUG){
                SmsFilterLog.debugLog("EngineRunnable  smsfilter engine reload begin...");
            }
            //更新引擎对象中的黑/白名单和短信过滤规则库
            if(mExtra.equals("ublack")){
                mEngine.reloadDefBlackList();
            }else if(mExtra.equals("uwhite")){
                mEngine.reloadDefWhiteList();
            }else if(mExtra.equals("urule")){
                mEngine.reloadClassfy();
            }
            if(SmsFilterLog.DEBUG){
                SmsFilterLog.debugLog("EngineRunnable  smsfilter engine reload over...");
            }
        }
        
    }
}
