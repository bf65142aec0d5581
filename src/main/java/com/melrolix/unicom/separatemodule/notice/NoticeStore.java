/*
 * Keeps pushed messages in a SQLite table, one row per message id, read back by owner phone and
 * message type. Saving replaces any row with the same id and resets it to unread. Queries return
 * rows newest first by the time column, and the unread count is built from such a query. Each call
 * takes its database from DBOpenHelper.
 */
package com.melrolix.unicom.separatemodule.notice;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melrolix.unicom.common.DBOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The pushed messages kept on the phone: public ones under phone "0", personal ones under the number they came for.
 */
public class NoticeStore {

	static final String TABLE = "unicommobile_push_message";
	private final DBOpenHelper helper;

	public NoticeStore(Context context) {
		helper = new DBOpenHelper(context);
	}

	/** keeps a received message (a message already kept is kept once) */
	public void saveNotice(String phone, NoticeItem item) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Delete then insert keeps one row per id, so a message fetched twice replaces the old row
		// and comes back unread ("0") even if it had been read.
		db.delete(TABLE, "id=?", new String[] { item.id });
		ContentValues v = new ContentValues();
		v.put("id", item.id);
		v.put("phone", phone);
		v.put("msgtype", item.msgType);
		v.put("title", item.title);
		v.put("content", item.content);
		v.put("url", item.url);
		v.put("time", item.time);
		v.put("readstatus", "0");
		db.insert(TABLE, null, v);
	}

	/** messages of phone and msgType, newest first */
	public List<NoticeItem> queryNotices(String phone, String msgType) {
		List<NoticeItem> list = new ArrayList<NoticeItem>();
		Cursor c = helper.getWritableDatabase().query(TABLE, null, "phone=? and msgtype=?", new String[] { phone, msgType },
				null, null, "time desc");
		try {
			// Each column index is looked up by name, so the column order of the table does not
			// matter.
			while (c.moveToNext()) {
				NoticeItem item = new NoticeItem();
				item.id = c.getString(c.getColumnIndex("id"));
				item.msgType = c.getString(c.getColumnIndex("msgtype"));
				item.title = c.getString(c.getColumnIndex("title"));
				item.content = c.getString(c.getColumnIndex("content"));
				item.url = c.getString(c.getColumnIndex("url"));
				item.time = c.getString(c.getColumnIndex("time"));
				item.readStatus = c.getString(c.getColumnIndex("readstatus"));
				list.add(item);
			}
		} finally {
			// The cursor is closed in finally so that an exception while reading rows does not
			// leak it.
			c.close();
		}
		return list;
	}

	public int countUnread(String phone, String msgType) {
		int n = 0;
		// Counting is done in Java over the full query. For example, rows with readstatus 0, 1 and
		// 0 give 2.
		for (NoticeItem item : queryNotices(phone, msgType)) if ("0".equals(item.readStatus)) n++;
		return n;
	}

	public void updateStatus(NoticeItem item, String readStatus) {
		ContentValues v = new ContentValues();
		v.put("readstatus", readStatus);
		helper.getWritableDatabase().update(TABLE, v, "id=?", new String[] { item.id });
		// The in-memory item is updated too, so a list holding it shows the new status without
		// querying again.
		item.readStatus = readStatus;
	}

	public void deleteNotice(NoticeItem item) {
		// Matches by id alone, whatever the phone or type.
		helper.getWritableDatabase().delete(TABLE, "id=?", new String[] { item.id });
	}

	public void deleteNotices(String phone, String msgType) {
		// Clears one owner's messages of one type; for example, phone "0" with type "0" removes
		// all public messages.
		helper.getWritableDatabase().delete(TABLE, "phone=? and msgtype=?", new String[] { phone, msgType });
	}
}
