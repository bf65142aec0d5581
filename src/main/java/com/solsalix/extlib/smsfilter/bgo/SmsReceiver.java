/*
 * Receives incoming SMS broadcasts, rebuilds the message from its PDUs and asks SmsFilterEngine
 * whether to block it. It returns at once when filtering is switched off in ConfigPreferences. On
 * a match, toFilter aborts the broadcast, stores the message through SmsFilterListData and
 * broadcasts the new-filter action. onReceive then records a user action, raises the unread count
 * and shows a notification. Any exception is only logged.
 */
package com.solsalix.extlib.smsfilter.bgo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.solsalix.extlib.smsfilter.FilterSmsNotify;
import com.solsalix.extlib.smsfilter.R;
import com.solsalix.extlib.smsfilter.SmsFilterEngine;
import com.solsalix.extlib.smsfilter.data.ConfigPreferences;
import com.solsalix.extlib.smsfilter.data.SmsFilterListData;
import com.solsalix.extlib.smsfilter.data.UActionData;
import com.solsalix.extlib.smsfilter.entity.EContact;
import com.solsalix.extlib.smsfilter.util.PhoneUtils;
import com.solsalix.extlib.smsfilter.util.SmsFilterLog;
import com.solsalix.extlib.smsfilter.util.SmsUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SmsReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	    
		try {
		    if (intent == null) {
	            return;
	        }
		    Bundle bundle = intent.getExtras();
		    if (bundle == null) {
	            return;
	        }
		    ConfigPreferences config = ConfigPreferences.getInstance(context);
		    if(!config.isFilterOpen()){
		        return ;
	        }
		    StringBuilder msgBody = new StringBuilder();
		    String addr = null;
		    // "pdus" holds one byte array for each part of a message; "from" is passed to
		    // SmsUtil.createFromPdu and later chooses the SIM type.
		    Object[] _pdus = (Object[])bundle.get("pdus");
		    String from = (String)bundle.get("from");
		    SmsMessage[] message = new SmsMessage[_pdus.length];
		    if(_pdus != null && _pdus.length > 0){
		        for(int i=0;i<_pdus.length;i++){
		        	if(_pdus[i] != null){
		        		message[i] = SmsUtil.createFromPdu((byte[])_pdus[i], from);
		        	}
		        }
		    }
		    // Parts are joined in PDU order, and the sender is taken from the first part that is
		    // not null; null entries are skipped.
		    for (SmsMessage currentMessage : message) {
		    	if(currentMessage != null){
		    		msgBody.append(currentMessage.getDisplayMessageBody());
		    		if(addr == null){
		    			addr = currentMessage.getDisplayOriginatingAddress();
		    		}
		    	}
            }
		    String number = PhoneUtils.parseNumber(addr.toString());
		    String body = msgBody.toString();
		    if(SmsFilterLog.DEBUG){
	    		SmsFilterLog.debugLog("SmsReceiver--------number:"+number+","+"body:"+body);
	    	}
		    //引擎获取:不需要释放，因为是全局对象
		    SmsFilterEngine engine = SmsFilterEngine.getInstance(context);
		    //需要匹配的实体: 返回的联系人名称
		    EContact contact = new EContact();
		    // contact starts empty; the engine may fill in a contact name, which toFilter stores
		    // instead of the number when it is not empty.
		    if(engine.isNeedToFilter(contact,number,body)){
		        if(SmsFilterLog.DEBUG){
		    		SmsFilterLog.debugLog("engine.isNeedToFilter---> true");
		    	}
		        //达到拦截条件，则进入拦截流程
		        toFilter(context,number,contact.getName(),body,from,message,engine.filterMode);
		        //用户行为收集：自定义且需要上传
	        	UActionData.addUActionNoLimit(context, context.getString(R.string.comon_uaction_filter_has_new_filter));
	        	//显示有新拦截通知
	        	int count = config.getUnReadCount() + 1;
	        	config.setUnReadCount(count);
	        	FilterSmsNotify.showFilterNotify(context,count);
		    } 
		} catch(Exception e) {
			e.printStackTrace();
			if(SmsFilterLog.DEBUG){
	    		SmsFilterLog.debugLog(" the SmsReceiver is occured Exception:"+e.getMessage());
	    	}
		}
	}
	
	private void toFilter(final Context context,final String number,final String name,final String body,final String from,SmsMessage[] message,int filterType){
		// Only takes effect for an ordered broadcast, where it stops receivers of lower priority
		// from getting this message.
		abortBroadcast();
		if(SmsFilterLog.DEBUG){
    		SmsFilterLog.debugLog("SmsReceiver  the new sms now toFilter....");
    	}
	    //存入拦截短信列表
		long date = 0;
		// date stays 0 when the first part is null; the formatted string is used only for the log
		// line.
		if(message[0] != null){
			 date = message[0].getTimestampMillis();
			 //格式化日期
			 SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			 String dateTime = format.format(new Date(date));
			 if(SmsFilterLog.DEBUG){
		    		SmsFilterLog.debugLog("短信拦截时间： "+dateTime);
			 }
		}
		// 0 means unknown, 1 GSM and 2 CDMA, taken from the bundle's "from" value.
		int simType = 0;
		if(from != null){
			if(from.equals("CDMA")){
				simType = 2;
			}else if(from.equals("GSM")){
				simType = 1;
			}
		}
	    SmsFilterListData filterData = new SmsFilterListData();
		filterData.addFilterSms(context, TextUtils.isEmpty(name)? number : name, number, body, date, simType,filterType);
		//广播给在线显示列表
	    Intent _intent = new Intent("com.solsalix.extlib.smsfilter.new.filter");
	    // Tells any open list of blocked messages to refresh.
	    context.sendBroadcast(_intent);
	}

}
