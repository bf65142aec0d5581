/*
 * Combines three sources: the device SMS inbox through the content provider, a local SQLite table
 * of inbox ids already reported, and the server's report history fetched through SMSReportServer.
 * getLocalSMS filters the inbox against the local table, so saveReportRecord is what keeps a
 * message out of later loads.
 */
package com.melrolix.unicom.separatemodule.smsreport;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.melrolix.unicom.basic.server.UserManager;
import com.melrolix.unicom.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 本机收件箱短信（除去已举报的）、本地举报记录，以及服务端的举报历史
 */
public class SMSDao {
	public static final String HISTORY_URL = "http://sms-report.example/mobileService/customerService/querySpamHistory.htm";
	private static final Uri INBOX = Uri.parse("content://sms/inbox");

	private final Context context;
	private final SQLiteOpenHelper helper;

	public SMSDao(Context context) {
		// The application context is kept so the DAO can outlive the activity that built it.
		this.context = context.getApplicationContext();
		helper = new SQLiteOpenHelper(this.context, "sms_report.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// smsID is the primary key, so each inbox message is recorded at most once.
				db.execSQL("CREATE TABLE reported (smsID TEXT PRIMARY KEY, time INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/** 收件箱中尚未举报的短信，新的在前 */
	public List<SMSEntity> getLocalSMS() {
		List<SMSEntity> list = new ArrayList<SMSEntity>();
		Cursor c = context.getContentResolver().query(INBOX,
				new String[] { "_id", "address", "person", "date", "type", "body" }, null, null, "date DESC");
		// The query may return null; that is treated as an empty inbox.
		if (c == null) {
			return list;
		}
		try {
			while (c.moveToNext()) {
				// One lookup per inbox message against the local table; reported messages are
				// skipped.
				if (isReported(c.getString(0))) {
					continue;
				}
				SMSEntity e = new SMSEntity();
				e.setSmsID(c.getString(0));
				e.setSmsAddress(c.getString(1));
				e.setSmsPerson(c.getString(2));
				e.setSmsDate(c.getString(3));
				e.setSmsType(c.getString(4));
				e.setSmsBody(c.getString(5));
				list.add(e);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** 记录本机短信已举报 */
	public void saveReportRecord(String smsID) {
		ContentValues values = new ContentValues();
		values.put("smsID", smsID);
		values.put("time", System.currentTimeMillis());
		// Reporting the same id again replaces its row and refreshes the time instead of failing.
		helper.getWritableDatabase().insertWithOnConflict("reported", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	private boolean isReported(String smsID) {
		Cursor c = helper.getReadableDatabase().query("reported", new String[] { "smsID" }, "smsID=?",
				new String[] { smsID }, null, null, null);
		try {
			// Any matching row means the message is reported.
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	/**
	 * 服务端举报历史，从第startIndex条起（1起）取pageCount条；查询失败时抛出异常（repCode "10" 为登录超时）
	 */
	public List<SMSEntity> getHistorySMS(int startIndex, int pageCount) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("desmobile", new UserManager(context).getPassBackDesmobile());
		params.put("version", context.getString(R.string.version_argument));
		params.put("startIndex", String.valueOf(startIndex));
		params.put("pageCount", String.valueOf(pageCount));
		// Network and parse failures reach the caller as exceptions.
		JSONObject jo = new JSONObject(SMSReportServer.getHistroySMS(context, HISTORY_URL, params));
		// Only repCode "00" counts as success; any other code raises an exception that carries
		// repContent.
		if (!"00".equals(jo.optString("repCode"))) {
			throw new Exception("查询我的举报失败:" + jo.optString("repContent"));
		}
		List<SMSEntity> list = new ArrayList<SMSEntity>();
		// getJSONArray throws when list is missing, so a success reply without it also fails.
		JSONArray a = jo.getJSONArray("list");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			SMSEntity e = new SMSEntity();
			// History entries come from the server and carry its tranid instead of an inbox smsID.
			e.setSmsTranid(o.optString("tranid"));
			e.setSmsAddress(o.optString("phone"));
			e.setSmsBody(o.optString("content"));
			e.setSmsDate(o.optString("receiveTime"));
			e.setSmsStatus(o.optString("status"));
			e.setSmsProcess(o.optString("process"));
			list.add(e);
		}
		return list;
	}
}
