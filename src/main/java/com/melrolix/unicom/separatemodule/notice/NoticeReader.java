/*
 * Clears a message's notification, rebuilds both unread counters from the message store, then
 * broadcasts ACTION_PUSH_MESSAGE so listening screens refresh.
 */
package com.melrolix.unicom.separatemodule.notice;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.melrolix.unicom.basic.server.UserManager;

/**
 * After a message is opened: its notification goes, the unread counts are counted again from the store and the
 * screens showing them are told ("pushmessagereciever").
 */
public class NoticeReader {

	public static final String ACTION_PUSH_MESSAGE = "com.melrolix.unicom.basic.ui.pushmessagereciever";

	public static void markRead(Activity activity, String id) {
		((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id == null ? 0 : id.hashCode());
		recount(activity);
	}

	/** stores the unread counts and tells the screens */
	static void recount(Context context) {
		NoticeStore store = new NoticeStore(context);
		PushPreferenceUtils preference = new PushPreferenceUtils();
		String phone = new UserManager(context).getCurrentPhoneNumber();
		// Public messages are stored under phone "0" with type "0", and personal ones under the
		// current number with type "1".
		preference.setPublicPushMessageCount(store.countUnread("0", "0"));
		preference.setPrivatePushMessageCount(store.countUnread(phone, "1"), phone);
		// The broadcast comes after both counts are saved, so receivers read fresh values.
		context.sendBroadcast(new Intent(ACTION_PUSH_MESSAGE));
	}
}
