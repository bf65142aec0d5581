/*
 * Adapts NoticeStore for the message history: query results are wrapped as PushMessage objects in
 * the store's newest-first order, and clearing deletes every message of one phone and type.
 */
package com.melrolix.unicom.separatemodule.notice;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The message history's view of the pushed messages (the same store as NoticeStore).
 */
public class PushMsgDao {

	private final NoticeStore store;

	public PushMsgDao(Context context) {
		store = new NoticeStore(context);
	}

	public List<PushMessage> getPushMessageRecord(String phone, String msgType) {
		List<PushMessage> list = new ArrayList<PushMessage>();
		for (NoticeItem item : store.queryNotices(phone, msgType)) list.add(new PushMessage(item));
		return list;
	}

	public void deleteAllPushMessageRecord(String phone, String msgType) {
		store.deleteNotices(phone, msgType);
	}
}
