/*
 * Wraps the app-wide push preference store with named getters and setters for the push phone
 * number, the first-setup flag, the notification permission, message counts and a begin and end
 * push time. Each instance fetches the store from App when it is constructed.
 */
package com.melrolix.unicom.separatemodule.notice;

import com.melrolix.unicom.ui.App;

public class PushPreferenceUtils {
	private PushSharePreferenceUtil preference = App.getPushSharePreferenceUtil();
	
	public String getPhoneForPush() {
		return preference.getString("phoneForPush");
	}

	public void setpPhoneForPush(String phoneNumber) {
		// PersonHistoryNoticeActivity reads this value back to choose which private records to
		// load or delete.
		preference.putString("phoneForPush",phoneNumber);
	}
	
	public boolean getFirstSetup(){
	 return	preference.getBoolean("push_firstsetup");	
	}
	
	public void setFirstSetup(boolean firstSetup){
		preference.putBoolean("push_firstsetup", firstSetup);
	}
	
	public boolean getIsAllowNotification(){
		return preference.getBoolean("isAllowNotification");
	}
	
	public void setIsAllowNotification(boolean isAllow){
		preference.putBoolean("isAllowNotification",isAllow);
	}
	
	public int getPublicPushMessageCount(){
		return preference.getInt("publicPushMessageCount");
	}
	
	public void setPublicPushMessageCount(int count){
		preference.putInt("publicPushMessageCount", count);
	}
	
	public int getPrivatePushMessageCount(String desmobile){
		// The key includes desmobile, which gives each number its own counter; for example,
		// desmobile "abc" reads "privatePushMessageCountabc".
		return preference.getInt("privatePushMessageCount" + desmobile);
	}
	
	public void setPrivatePushMessageCount(int count, String desmobile){
		preference.putInt("privatePushMessageCount" + desmobile, count);
	}
	
	public int getPushBeginTime(){
		return preference.getInt("beginPushTime");
	}
	
	public void setPushBeginTime(int time){
		preference.putInt("beginPushTime", time);
	}
	
	public int getPushEndTime(){
		 return preference.getInt("endPushTime");
	}
	
	public void setPushEndTime(int time){
		preference.putInt("endPushTime", time);
	}
}
