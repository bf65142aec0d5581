/*
 * Tracks SMS and MMS send and receive outcomes from the system telephony providers and turns them
 * into counters, trace lines and SmsLog database rows. A process-wide singleton holds the
 * in-memory state: smsList and maxInSms for SMS ids seen by onChange, and mmslist with start times
 * for MMS ids watched by MmsLogRunnable threads. Baseline ids and comma-separated lists of handled
 * or pending ids are persisted in SharedPreferences. With them, dosmsinit and dommsinit can catch
 * up on messages that appeared while nothing was watching. onChange scans the newest SMS rows and
 * feeds each one to doSMSLog, which acts on the row type.
 */
package com.evlerel.viki.manager;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.util.SparseArray;

import com.evlerel.task.call.PhoneUtils;
import com.evlerel.viki.service.data.SmsLog;
import com.evlerel.viki.service.orm.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

public class SMSManager {
	static String TAG = "SMSContentObserver";
	/**
	 * Cached copies of the persisted baselines; -1 means not loaded yet, and the getters then read
	 * SharedPreferences.
	 */
	private static int initsmsid = -1;
	private static int initmmsid = -1;
	private static SMSManager singleton = null;
	/**
	 * Seconds an MMS is watched before it is treated as timed out, here ten minutes.
	 */
	int MaxMMSTime = 10 * 60;
	Context context;
	/**
	 * Millisecond time when an SMS last entered the sending or queued state; one value is shared
	 * by all SMS, and later success or failure delays are measured from it.
	 */
	private long sentdate;
	/**
	 * Highest inbox SMS id counted so far; -1 until the first inbox row is seen.
	 */
	private int maxInSms = -1;

	/**
	 * MMS id to the millisecond time its watch began; doMMSLog reads a missing key as 0.
	 */
	SparseArray<Long> mmslist = new SparseArray<Long>();
	/**
	 * SMS id to a marker: -1 for the current highest inbox id, 2 for an id seen sending, 1 for one
	 * seen queued; entries are removed once the outcome is logged.
	 */
	SparseArray<Integer> smsList = new SparseArray<Integer>();

	private DatabaseHelper databaseHelper = null;

	private SMSManager(Context ctx) {
		this.context = ctx;
	}

	/**
	 * A SQLException is only printed, so callers carry on as if the row were saved.
	 */
	final void SaveSMS(SmsLog log) {
		try {
			getHelper().getSmsLogDao().create(log);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A new watch starts only when the id is absent from mmslist, so repeated scans start at most
	 * one thread per tracked id. The id is also added to the persisted lost list so a restart can
	 * trace it again. After the runnable removes it, a later call starts a fresh watch.
	 */
	private void doMMSLog(int mmsID) {
		if (mmslist.get(mmsID, (long) 0) == 0) {
			mmslist.put(mmsID, System.currentTimeMillis());

			String mmstr = readlostmms();
			if (!mmstr.contains(String.valueOf(mmsID) + ",")) {
				mmstr += mmsID + ",";
				writelostmms(mmstr);
			}
			new Thread(new MmsLogRunnable(this, mmsID)).start();
		}
	}

	/**
	 * Acts on one SMS row by provider type: 1 inbox, 4 outbox, 6 queued, 5 failed, 2 sent. An
	 * outgoing id is first recorded in smsList through type 4 or 6. Only an id found there is
	 * logged when it later shows up as 5 or 2, and its entry is then removed, so each outcome is
	 * logged once.
	 */
	private void doSMSLog(int type, int smsID, int status) {

		String celltype = PhoneStateManager
				.getInstance(context).mobileCellType;
		if (type == 1) {
			// The first inbox id seen only seeds maxInSms; it is counted as received only when it
			// is the smallest key in smsList, since SparseArray keeps keys sorted, and is above
			// the stored baseline.
			if (this.maxInSms == -1) {
				smsList.put(smsID, -1);
				if (smsList.indexOfKey(smsID) == 0 && getInitSMSid(context) < smsID) {
					PhoneStateManager cm = PhoneStateManager
							.getInstance(context);
					cm.SMSAdd(1);
					cm.SavePhoneState();
				}
				this.maxInSms = smsID;
			}
			// Each newer inbox id increments the received counter once and replaces the previous
			// highest id's marker, e.g. with maxInSms 40 a row with id 41 counts and 41 becomes
			// the threshold.
			if (this.maxInSms < smsID) {

				PhoneStateManager cm = PhoneStateManager.getInstance(context);
				cm.SMSAdd(1);
				cm.SavePhoneState();

				smsList.remove(this.maxInSms);

				smsList.put(smsID, -1);
				this.maxInSms = smsID;

			}
			// Every inbox id is prepended to the lost list so that onChange does not trace it
			// through findLostSMS2.
			String lostsms = readlostsms();
			if (!lostsms.contains(smsID + ",")) {
				writelostsms(smsID + "," + lostsms);
			}

		}

		if (type == 4) {
			// Only the first sighting of a sending id starts the timer and the append count; later
			// onChange passes find marker 2 and skip it.
			if (smsList.get(smsID, 0) == 0) {

				sentdate = System.currentTimeMillis();
				smsList.put(smsID, 2);
				LogManager.getInstance(context).SMSAppend(1, celltype);
				PhoneUtils.saveTraceToFile("doSMSLog  smsID:" + smsID + " 发送中",
						context);
			}

		}
		if (type == 6) {
			// Queued ids are tracked only above the persisted baseline. When the id is already
			// tracked, or not above the baseline, status 64 takes the failure path below.
			if (smsList.get(smsID, 0) == 0 && getInitSMSid(context) < smsID) {
				sentdate = System.currentTimeMillis();
				smsList.put(smsID, 1);
				LogManager.getInstance(context).SMSAppend(1, celltype);

				PhoneUtils
						.saveTraceToFile("doSMSLog smsID:" + smsID + " 发送队列",
								context);

			} else if (status == 64) // 保存pending 状态的失败短信到本地数据库
			{

				SmsLog log = new SmsLog();
				log.setDay(System.currentTimeMillis());
				log.setSmsID(String.valueOf(smsID));
				log.setSmsType(1);
				log.setState(64);
				// This delay is in milliseconds, while MmsLogRunnable stores seconds.
				log.setDelay((int) (System.currentTimeMillis() - sentdate));
				SaveSMS(log);
				LogManager.getInstance(context).SMSFalid(1, celltype);
				PhoneStateManager cm = PhoneStateManager.getInstance(context);
				cm.SMSFaild();
				cm.SavePhoneState();

				smsList.delete(smsID);
				String lostsms = readlostsms();
				if (!lostsms.contains(smsID + ",")) {
					writelostsms(smsID + "," + lostsms);
				}

				PhoneUtils.saveTraceToFile("doSMSLog smsID:" + smsID
						+ " pending 失败", context);
			}

		}

		if (type == 5) {
			// Failed rows never seen sending or queued are ignored, so old failures still in the
			// provider are not counted.
			if (smsList.get(smsID, 0) != 0) {

				smsList.delete(smsID);
				String lostsms = readlostsms();
				if (!lostsms.contains(smsID + ",")) {
					writelostsms(smsID + "," + lostsms);
				}

				SmsLog log = new SmsLog();
				log.setDay(System.currentTimeMillis());
				log.setSmsID(String.valueOf(smsID));
				log.setSmsType(1);
				log.setState(5);
				log.setDelay((int) (System.currentTimeMillis() - sentdate));
				SaveSMS(log);
				LogManager.getInstance(context).SMSFalid(1, celltype);

				PhoneStateManager cm = PhoneStateManager.getInstance(context);
				cm.SMSFaild();
				cm.SavePhoneState();
				PhoneUtils
						.saveTraceToFile("doSMSLog smsID:" + smsID + " 失败",
								context);
			}

		}
		if (type == 2) {
			// A sent row is logged once, with state 2 and the millisecond delay since sentdate,
			// and raises the sent counter.
			if (smsList.get(smsID, 0) != 0) {

				smsList.delete(smsID);
				String lostsms = readlostsms();
				if (!lostsms.contains(smsID + ",")) {
					writelostsms(smsID + "," + lostsms);
				}
				SmsLog log = new SmsLog();
				log.setDay(System.currentTimeMillis());
				log.setSmsID(String.valueOf(smsID));
				log.setSmsType(1);
				log.setState(2);
				log.setDelay((int) (System.currentTimeMillis() - sentdate));
				SaveSMS(log);

				PhoneStateManager cm = PhoneStateManager.getInstance(context);
				cm.SMSAdd(2);
				cm.SavePhoneState();
				LogManager.getInstance(context).SMSSend(1, celltype);

				PhoneUtils
						.saveTraceToFile("doSMSLog smsID:" + smsID + " 成功",
								context);

			}

		}
	}

	/**
	 * Walks MMS rows newest first. The first id not above initMMSid closes the cursor, which ends
	 * the loop. Outbox rows already at resp_st 128 are counted as sent at once; any other newer
	 * row, inbox included, goes to doMMSLog for polling. A null cursor makes moveToNext throw, and
	 * that exception is printed.
	 */
	private void findLostMMS(int initMMSid) {
		Uri deleteUri = Uri.parse("content://mms");
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(deleteUri, new String[] { "_id",
				"msg_box", "date", "resp_st" }, null, null, "_id desc");
		try {
			do {
				if (cursor.moveToNext()) {
					// 1:收件匣 2:寄件匣
					int msgbox = cursor
							.getInt(cursor.getColumnIndex("msg_box"));
					int mmsid = cursor.getInt(cursor.getColumnIndex("_id"));
					int mmsst = cursor.getInt(cursor.getColumnIndex("resp_st"));
					int type = 1;
					if (initMMSid < mmsid) { // 由新往舊讀取
						// 寄件匣 且 寄出狀態為成功的
						if (msgbox == 2 && mmsst == 128) {
							type = 2;
							LogManager.getInstance(context).SMSAppend(
									type,
									PhoneStateManager
											.getInstance(context).mobileCellType);
							LogManager.getInstance(context).SMSSend(
									type,
									PhoneStateManager
											.getInstance(context).mobileCellType);
							PhoneUtils.saveTraceToFile("cai信初始 成功" + mmsid
									+ "mmsst :" + mmsst + "boxid :" + msgbox,
									context);
							String mmsstr = readlostmms();
							mmsstr = mmsstr.replace(mmsid + "" + ",", "");
							writelostmms(mmsstr);
						}
						// 多媒體訊息產生紀錄
						else {
							doMMSLog(mmsid);
						}
					} else {
						if (cursor != null) {
							cursor.close();
						}
					}
				} else {
					if (cursor != null) {
						cursor.close();
					}
				}
			} while (!cursor.isClosed());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Scans every MMS row newest first for one id and keeps going after finding it. A sent row
	 * (box 2, resp_st 128) is counted and dropped from the lost list; any other state starts a
	 * watch through doMMSLog. An id no longer in the provider stays in the lost list.
	 */
	private void findLostMMS2(int mmsId) {
		Uri deleteUri = Uri.parse("content://mms");
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(deleteUri, new String[] { "_id",
				"msg_box", "date", "resp_st" }, null, null, "_id desc");
		try {
			int msgbox;
			int mmsid;
			do {

				if (cursor.moveToNext()) {
					msgbox = cursor.getInt(cursor.getColumnIndex("msg_box"));
					mmsid = cursor.getInt(cursor.getColumnIndex("_id"));
					int mmsst = cursor.getInt(cursor.getColumnIndex("resp_st"));
					if (mmsId == mmsid) {
						// 寄件匣 且 寄出狀態為成功的
						if (msgbox == 2 && mmsst == 128) {
							LogManager.getInstance(context).SMSAppend(
									2,
									PhoneStateManager
											.getInstance(context).mobileCellType);
							LogManager.getInstance(context).SMSSend(
									2,
									PhoneStateManager
											.getInstance(context).mobileCellType);
							PhoneUtils.saveTraceToFile("cai信追溯 成功" + mmsid
									+ "mmsst :" + mmsst + "boxid :" + msgbox,
									context);
							String mmsstr = readlostmms();
							mmsstr = mmsstr.replace(mmsid + "" + ",", "");
							writelostmms(mmsstr);

						}
						// 多媒體訊息產生紀錄
						else {
							doMMSLog(mmsId);
						}
					}
				} else {
					if (cursor != null) {
						cursor.close();
					}
				}
			} while (!cursor.isClosed());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Returns the Database Helper
	 */
	private DatabaseHelper getHelper() {
		// Created on first use through OpenHelperManager and then kept for the life of the
		// singleton.
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(context,
					DatabaseHelper.class);
		}
		return databaseHelper;
	}

	/**
	 * Reads the stored string once and caches the number. If the stored value is -1 or the key is
	 * missing, the cache stays -1 and each call reads the preferences again; a non-numeric value
	 * makes Integer.valueOf throw.
	 */
	public static int getInitMMSid(Context context) {
		if (initmmsid == -1) {
			SharedPreferences sp = context.getSharedPreferences("vikimmsid",
					Context.MODE_PRIVATE);
			initmmsid = Integer.valueOf(sp.getString("mmsid", "-1"));
		}
		return initmmsid;
	}

	public static int getInitSMSid(Context context) {
		if (initsmsid == -1) {
			SharedPreferences sp = context.getSharedPreferences("vikismsid",
					Context.MODE_PRIVATE);
			initsmsid = Integer.valueOf(sp.getString("smsid", "-1"));
		}
		return initsmsid;
	}

	/**
	 * The first caller's context is kept, and context arguments on later calls are ignored.
	 */
	public static SMSManager getInstance(Context context) {
		if (singleton == null) {
			synchronized (SMSManager.class) {
				if (singleton == null) {
					singleton = new SMSManager(context);
				}
			}
		}
		return singleton;
	}

	/**
	 * Updates the cache and persists it with commit, which writes synchronously, so the value
	 * survives a process restart.
	 */
	public static void putInitMMSid(int smsid, Context context) {
		SMSManager.initmmsid = smsid;
		SharedPreferences sp = context.getSharedPreferences("vikimmsid",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("mmsid", String.valueOf(initmmsid));
		editor.commit();

	}

	public static void putInitSMSid(int smsid, Context context) {
		SMSManager.initsmsid = smsid;
		SharedPreferences sp = context.getSharedPreferences("vikismsid",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("smsid", String.valueOf(initsmsid));
		editor.commit();

	}

	/**
	 * The lost-MMS list is ids each followed by a comma, e.g. "12,15,"; the empty default means
	 * none.
	 */
	final String readlostmms() {
		SharedPreferences sp = context.getSharedPreferences("MMSLog",
				Context.MODE_PRIVATE);
		return sp.getString("mmslist", "");
	}

	/**
	 * SMS ids are prepended, so the newest come first, e.g. "41,40,"; dosmsinit may also leave a
	 * bare "0".
	 */
	private String readlostsms() {
		SharedPreferences sp = context.getSharedPreferences("SMSLog",
				Context.MODE_PRIVATE);
		return sp.getString("smslist", "");
	}

	final void writelostmms(String smsid) {
		SharedPreferences sp = context.getSharedPreferences("MMSLog",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("mmslist", smsid);
		editor.commit();
	}

	private void writelostsms(String smsid) {
		SharedPreferences sp = context.getSharedPreferences("SMSLog",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("smslist", smsid);
		editor.commit();
	}

	/**
	 * Deletes SmsLog rows whose day is before the earlier of the first day of the month and the
	 * first day of the week, so both periods keep their rows. The threshold is appended to the raw
	 * SQL as a number.
	 */
	public void DelHistory() {

		try {
			long MonthFristDay = PhoneUtils.GetMonthFristDay();
			long Weekfrist = PhoneUtils.getWeekFristDay();
			long time;
			if (MonthFristDay > Weekfrist) {
				time = Weekfrist;
			} else {
				time = MonthFristDay;
			}
			String strSQL = new StringBuilder("delete from [SmsLog] where")
					.append(" [SmsLog].[day] ").append("<" + time).toString();
			getHelper().getSmsLogDao().updateRaw(strSQL);

		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Unless the sync config reports isSmilpeModelService, looks at the ten newest MMS rows and
	 * starts a watch for each non-inbox id above the baseline. count rises on every pass, even
	 * after the cursor runs out, so the loop always ends after ten passes.
	 */
	public void GetSentMMS() {

		if (!SyncLogManager.getInstance(context).synccofing
				.isSmilpeModelService()) {
			Uri uri = Uri.parse("content://mms");
			ContentResolver resolver = context.getContentResolver();
			Cursor cursor = resolver.query(uri, null, null, null, "_id desc");
			int count = 0;

			int initmmsid = getInitMMSid(context);

			int msgbox = 0;
			if (cursor != null) {
				try {
					do {

						if (cursor.moveToNext()) {

							int mmsid = cursor.getInt(cursor
									.getColumnIndex("_id"));
							msgbox = cursor.getInt(cursor
									.getColumnIndex("msg_box"));
							if (initmmsid < mmsid) {
								if (msgbox == 1) {
									PhoneUtils.saveTraceToFile(" mms id:"
											+ mmsid + " in inbox skip", context);
								}
								else {
									PhoneUtils.saveTraceToFile("dommslog=>  mms id:"
											+ mmsid
											+ " box:"
											+ msgbox
											+ " st:"
											+ cursor.getColumnIndex("resp_st"),
											context);
									doMMSLog(mmsid);
								}

							}
						}
						count++;
					} while (count < 10);
				} catch (Exception e) {
					e.printStackTrace();
				}

				finally {

					cursor.close();
				}
			}
		}
	}

	/**
	 * Sets the MMS baseline to the newest provider id, or 0 when there is none. It then catches
	 * up: findLostMMS covers ids above the old baseline, and findLostMMS2 handles each id left in
	 * the lost list. If the stored baseline is above the newest id, the lost list is cleared; e.g.
	 * old 50 and newest 45 give no catch-up. A missing baseline (-1) is replaced by the newest id,
	 * so nothing older is counted on a first run.
	 */
	public void dommsinit() {
		int initmmsid = getInitMMSid(context);
		int lastmmsid = -1;
		Uri deleteUri = Uri.parse("content://mms");
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(deleteUri, null, null, null, "_id desc");
		if (cursor != null) {
			try {

				if (cursor.moveToNext()) {
					lastmmsid = cursor.getInt(cursor.getColumnIndex("_id"));
					putInitMMSid(lastmmsid, context);
					if (initmmsid > lastmmsid) {
						initmmsid = lastmmsid;
						writelostmms("");
					}
				} else {
					putInitMMSid(0, context);
					writelostmms("");
					lastmmsid = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		} else {
			putInitMMSid(0, context);
			writelostmms("");
			lastmmsid = 0;
		}

		PhoneUtils.saveTraceToFile("彩信初始" + getInitMMSid(context), context);
		if (initmmsid == -1) {
			initmmsid = lastmmsid;
		}
		if (lastmmsid > initmmsid && lastmmsid > 0) {
			findLostMMS(initmmsid);
		}

		String mmsstr = readlostmms();

		PhoneUtils.saveTraceToFile("cai信追溯" + mmsstr, context);

		if (!mmsstr.equals("")) {
			String[] mmsList = mmsstr.split(",");
			// Empty pieces are skipped so that Integer.valueOf is never given an empty string.
			for (int i = 0; i < mmsList.length; i++) {
				if (mmsList[i].length() > 0) {

					findLostMMS2(Integer.valueOf(mmsList[i]));
				}
			}
		}
	}

	/**
	 * Sets the SMS baseline to the newest SMS id and, if the old baseline was lower, counts the
	 * missed messages with findLostSMS. The lost list is seeded with the newest id only when it is
	 * empty; with no messages it becomes "0" and the baseline 0. A failed query leaves lastsmsid
	 * at -1, and then no catch-up runs.
	 */
	public void dosmsinit() {
		int initsmsid = getInitSMSid(context);
		int lastsmsid = -1;
		Uri deleteUri = Uri.parse("content://sms");
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(deleteUri, null, null, null, "_id desc");

		try {

			if (cursor.moveToFirst()) {
				lastsmsid = cursor.getInt(cursor.getColumnIndex("_id"));
				if ("".equals(readlostsms())) {
					writelostsms(lastsmsid + ",");
					PhoneUtils.saveTraceToFile("短信初始 set maxid:" + getInitSMSid(context),
							context);
				}
				putInitSMSid(lastsmsid, context);
			} else {
				writelostsms(0 + "");
				putInitSMSid(0, context);
				lastsmsid = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			lastsmsid = -1;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		PhoneUtils.saveTraceToFile("短信初始" + getInitSMSid(context), context);
		if (initsmsid == -1) {
			initsmsid = lastsmsid;
		}
		if (lastsmsid > initsmsid && lastsmsid > 0) {
			PhoneUtils.saveTraceToFile(" lastsmsid" + lastsmsid, context);
			findLostSMS(initsmsid);
		}
	}

	/**
	 * Reads newest first and stops at the first id not above initSMSid. Type 5 counts as failed,
	 * type 2 counts as sent, and other types are not counted. Every examined id is prepended to the
	 * lost list so onChange will not look it up again.
	 */
	public void findLostSMS(int initSMSid) {
		String celltype = PhoneStateManager
				.getInstance(context).mobileCellType;

		Uri deleteUri = Uri.parse("content://sms");
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(deleteUri, null, null, null, "_id desc");
		int count = 0;
		try {
			// Scans at most the 20 newest messages
			do {
				if (cursor.moveToNext()) {
					count++;
					// 1:收件匣 2:寄件匣
					int type = cursor.getInt(cursor
							.getColumnIndex("type"));
					int smsid = cursor.getInt(cursor
							.getColumnIndex("_id"));
					PhoneUtils.saveTraceToFile("短信初始  moveToNext " + smsid, context);
					cursor.getInt(cursor
							.getColumnIndex("status"));

					if (initSMSid < smsid) { // 由新往舊讀取

						if (type == 5) {
							LogManager.getInstance(context).SMSAppend(1, celltype);
							LogManager.getInstance(context).SMSFalid(1, celltype);
							PhoneUtils.saveTraceToFile("短信初始 失败" + smsid, context);
						} else if (type == 1)// 收件匣
						{

						}

						else if (type == 2) // 发件箱
						{
							LogManager.getInstance(context).SMSAppend(1, celltype);
							LogManager.getInstance(context).SMSSend(1, celltype);
							PhoneUtils.saveTraceToFile("短信初始 成功" + smsid, context);
						}
						String mmsstr = readlostsms();
						if (!mmsstr.contains(smsid + ",")) {
							mmsstr = smsid + "," + mmsstr;
							writelostsms(mmsstr);
						}
					} else {
						// An id at or below the baseline closes the cursor, which ends the loop
						// because the condition checks isClosed.
						if (cursor != null)
							cursor.close();
					}
				} else {
					if (cursor != null) {
						cursor.close();
					}
				}

			} while (!cursor.isClosed() && count < 20);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Looks up one SMS by id and counts it by type: failed (5) and queued with status 64 as
	 * failures, sent (2) as a success; other types are only added to the lost list. The id is
	 * added to the list before counting, so onChange will not send it here again.
	 */
	public void findLostSMS2(int smsId) {
		String celltype = PhoneStateManager
				.getInstance(context).mobileCellType;

		Uri deleteUri = Uri.parse("content://sms");
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(deleteUri, new String[] { "_id", "type",
				"status" }, "_id = ?", new String[] { String.valueOf(smsId) },
				null);
		try {

			if (cursor.moveToFirst()) {

				// 1:收件匣 2:寄件匣
				int type = cursor.getInt(cursor
						.getColumnIndex("type"));
				int smsid = cursor.getInt(cursor
						.getColumnIndex("_id"));
				int status = cursor.getInt(cursor
						.getColumnIndex("status"));

				if (smsId == smsid) {
					PhoneUtils.saveTraceToFile("findLostSMS2  短信初始 target id:" + smsId,
							context);
					String mmsstr = readlostsms();
					if (!mmsstr.contains(smsId + ",")) {
						mmsstr = smsId + "," + mmsstr;
						writelostsms(mmsstr);
					}

					if (type == 5) {
						LogManager.getInstance(context).SMSAppend(1,
								celltype);
						LogManager.getInstance(context).SMSFalid(1,
								celltype);
						PhoneUtils.saveTraceToFile("findLostSMS2 短信初始 失败"
								+ smsid + " status" + status, context);
					} else if (type == 2) // 发件箱
					{
						LogManager.getInstance(context).SMSAppend(1,
								celltype);
						LogManager.getInstance(context).SMSSend(1,
								celltype);
						PhoneUtils.saveTraceToFile("findLostSMS2 短信初始 成功"
								+ smsid + " status:" + status + " smstype:"
								+ type, context);

					}

					else if (type == 6 && status == 64) {
						LogManager.getInstance(context).SMSAppend(1,
								celltype);
						LogManager.getInstance(context).SMSFalid(1,
								celltype);
						PhoneUtils.saveTraceToFile("findLostSMS2 短信初始 失败"
								+ smsid + " status" + status, context);
					}
				}

			} else {
				if (cursor != null)
					cursor.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Reads up to the ten newest SMS rows and hands each to doSMSLog. A row gets findLostSMS2 only
	 * if it is missing from the lost list, not tracked in smsList, and newer than the list's last
	 * entry. The highest id seen becomes the baseline; it stays 0 when the query is empty or
	 * fails.
	 */
	public void onChange(boolean selfChange) {
		Uri deleteUri = Uri.parse("content://sms");
		ContentResolver resolver = context.getContentResolver();

		Cursor cursor = resolver.query(deleteUri, null, null, null, "_id desc");
		int initSMSid = 0;
		try {
			String mmsstr = readlostsms();
			String[] mmsList = mmsstr.split(",");
			// Halves the stored list once it grows beyond 30 entries
			if (mmsList.length > 30) {
				// Keeps the first half of the string, cut back to its last comma, so the newest
				// ids survive; e.g. "5,4,3,2," (8 chars) becomes "5,4," and then "5,4".
				mmsstr = mmsstr.substring(0, mmsstr.length() / 2);
				int pos = mmsstr.lastIndexOf(",");
				mmsstr = mmsstr.substring(0, pos);
				writelostsms(mmsstr);
				mmsList = mmsstr.split(",");
			}
			if (cursor.moveToFirst()) {
				do {

					// 1:收件匣 2:寄件匣
					int type = cursor.getInt(cursor
							.getColumnIndex("type"));
					int smsid = cursor.getInt(cursor
							.getColumnIndex("_id"));
					int status = cursor.getInt(cursor
							.getColumnIndex("status"));

					if (initSMSid < smsid) {
						initSMSid = smsid;
					}
					doSMSLog(type, smsid, status);

					mmsstr = readlostsms();
					// Ids are prepended, so the list's last entry is the oldest recorded id, and
					// only ids above it are traced; mmsList is not refreshed inside the loop.
					if (!mmsstr.contains(smsid + ",")
							&& smsList.get(smsid, -1) == -1
							&& Integer.valueOf(mmsList[mmsList.length - 1]) < smsid) {
						PhoneUtils.saveTraceToFile(
								"findlostsms2=> " + mmsstr + " contains: "
										+ smsid
										+ " or smslist in smsList.get(smsID, -1)="
										+ String.valueOf(smsList
												.get(smsid, -1)), context);

						findLostSMS2(smsid);
					}

				} while (cursor.moveToNext() && cursor.getPosition() < 10);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Runs even after an exception, so a failed query stores 0 as the baseline.
		putInitSMSid(initSMSid, context);
	}

}
