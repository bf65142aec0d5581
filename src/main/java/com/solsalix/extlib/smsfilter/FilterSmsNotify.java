/*
 * Posts and clears the notification that tells the user how many messages were filtered. Both
 * methods use the same fixed id 16. A new showFilterNotify call therefore replaces the previous
 * notification instead of stacking, and removeNotify clears whichever one is showing.
 */
package com.solsalix.extlib.smsfilter;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

/**
 * 过滤短信的通知栏
 */
public class FilterSmsNotify {
	
	/**
	 * 显示通知
	 * @param context 上下文环境
	 * @param count 被过滤短信的数量
	 */
	public static void showFilterNotify(Context context, int count){
		
		NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        
        String title = context.getResources().getString(R.string.comon_filter_notify_title);
        mBuilder.setSmallIcon(R.drawable.comon_unicom_logo);
        mBuilder.setTicker(title);
        mBuilder.setContentTitle(title);
        // The count fills the placeholder in the summary format string, so a count of 3 is
        // inserted into that text.
        String contentText = String.format(context.getString(R.string.comon_filter_notify_summary), count);
        mBuilder.setContentText(contentText);
        mBuilder.setAutoCancel(true);
        Intent i = new Intent(context,SmsFilterLib.class);
        
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent. A tap opens
        // SmsFilterLib, and setAutoCancel then removes the notification.
        PendingIntent pintent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        
        mBuilder.setContentIntent(pintent);
        
        notifyMgr.notify(16, mBuilder.build());
	}
	
	/**
	 * 删除可能存在的短信过滤提醒通知
	 * @param context 上下文环境
	 */
	public static void removeNotify(Context context){
		NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notifyMgr.cancel(16);
	}

}
