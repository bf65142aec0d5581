package com.evlerel.viki.manager;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.evlerel.task.call.PhoneUtils;
import com.evlerel.viki.service.data.SmsLog;

class MmsLogRunnable implements Runnable {
	final SMSManager manager;
	private final int mmsId;

	/**
	 * val is the MMS id to watch; its start time must already be stored in smsmanage.mmslist.
	 */
	MmsLogRunnable(SMSManager smsmanage,int val) {
		this.manager = smsmanage;
		this.mmsId = val;
	}

	/**
	 * Synchronized on this runnable only, so each MMS id is polled by its own thread in parallel
	 * with the others.
	 */
	@Override
	public synchronized void  run() {

		// Polls the MMS once per second until its outcome is known
		boolean endlist = false;
		// Seconds when polling began; it bounds the wait for a missing row, apart from the start
		// time held in mmslist.
		long polltime = System.currentTimeMillis() / 1000;
		while (!endlist) {
			Uri queryUri = Uri.parse("content://mms");
			ContentResolver resolver = manager.context.getContentResolver();

			// Reads only the row with the tracked _id; a null cursor or a missing row is handled
			// after the branches by the polltime timeout.
			Cursor cursor = resolver.query(queryUri, new String[] { "_id",
					"msg_box",
					"date",
					"resp_st" }, "_id = ?",
					new String[] { String.valueOf(mmsId), }, null);

			try {
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						// 1:表示接收 2:表示发送
						int msgbox = cursor
								.getInt(cursor.getColumnIndex("msg_box"));
						// Start time from mmslist, in seconds; the id must still be a key there,
						// because get returns null for a missing key and unboxing null would
						// throw.
						long date = manager.mmslist.get(mmsId) / 1000;
						int mmsid = cursor.getInt(cursor
								.getColumnIndex("_id"));
						int mmsst = cursor.getInt(cursor
								.getColumnIndex("resp_st"));
						// resp_st 128 is taken as sent; the delay is whole seconds since the
						// start, e.g. started at 1000 s and read at 1012 s gives 12.
						if (mmsst == 128) { // success
							long datetime = System.currentTimeMillis() / 1000
									- date
							;
							SmsLog log = new SmsLog();
							log.setDay(System.currentTimeMillis());
							log.setDelay((int) (datetime));
							log.setSmsID(String.valueOf(mmsid));
							log.setSmsType(2);
							log.setState(2);
							manager.SaveSMS(log);
							// Removing the id from mmslist and from the persisted lost list keeps
							// dommsinit from tracing it again after a restart.
							manager.mmslist.delete(mmsid);
							String mmsstr = manager.readlostmms();
							mmsstr = mmsstr.replace(mmsid + ",", "");
							manager.writelostmms(mmsstr);
							LogManager.getInstance(manager.context).SMSAppend(
									2,
									PhoneStateManager
											.getInstance(manager.context).mobileCellType);
							LogManager.getInstance(manager.context).SMSSend(
									2,
									PhoneStateManager
											.getInstance(manager.context).mobileCellType);
							// The stored MMS baseline only moves upward, to the highest id that
							// has reached an outcome.
							if (SMSManager.getInitMMSid(manager.context) < mmsId) {
								SMSManager.putInitMMSid(mmsId, manager.context);
							}
							PhoneUtils.saveTraceToFile("彩信发送成功！mmsid:"
									+ mmsid + " boxid：" + msgbox + " mmsst"
									+ mmsst, manager.context);
							endlist = true;
						}
						// Box 5 or resp_st 130 is logged as a failure with state 5, timed the same
						// way as the success case.
						if (msgbox == 5 || mmsst == 130) { // cancel
							SmsLog log = new SmsLog();
							log.setDay(System.currentTimeMillis());
							log.setDelay((int) (System.currentTimeMillis() / 1000 - date));
							log.setSmsID(String.valueOf(mmsid));
							log.setSmsType(2);
							log.setState(5);
							manager.SaveSMS(log);
							Log.d(SMSManager.TAG, " have  MMS failed");
							manager.mmslist.delete(mmsid);

							String mmsstr = manager.readlostmms();
							mmsstr = mmsstr.replace(mmsid + ",", "");
							manager.writelostmms(mmsstr);
							LogManager.getInstance(manager.context).SMSAppend(
									2,
									PhoneStateManager
											.getInstance(manager.context).mobileCellType);
							LogManager.getInstance(manager.context).SMSFalid(
									2,
									PhoneStateManager
											.getInstance(manager.context).mobileCellType);
							if (SMSManager.getInitMMSid(manager.context) < mmsId) {
								SMSManager.putInitMMSid(mmsId, manager.context);
							}
							PhoneUtils.saveTraceToFile("彩信发送失败！mmsid:"
									+ mmsid + "  boxid：" + msgbox + " mmsst"
									+ mmsst, manager.context);
							endlist = true;
						} else if (msgbox == 4 && mmsst == 9527) {

							// Outbox 4 with resp_st 9527 is logged as failed, with the same state
							// 5.
							SmsLog log = new SmsLog();
							log.setDay(System.currentTimeMillis());
							log.setDelay((int) (System.currentTimeMillis() / 1000 - date));
							log.setSmsID(String.valueOf(mmsid));
							log.setSmsType(2);
							log.setState(5);
							manager.SaveSMS(log);

							Log.d(SMSManager.TAG, " have  MMS failed");
							manager.mmslist.delete(mmsid);
							String mmsstr = manager.readlostmms();
							mmsstr = mmsstr.replace(mmsid + ",", "");
							manager.writelostmms(mmsstr);
							LogManager.getInstance(manager.context).SMSAppend(
									2,
									PhoneStateManager
											.getInstance(manager.context).mobileCellType);
							LogManager.getInstance(manager.context).SMSFalid(
									2,
									PhoneStateManager
											.getInstance(manager.context).mobileCellType);
							if (SMSManager.getInitMMSid(manager.context) < mmsId) {
								SMSManager.putInitMMSid(mmsId, manager.context);
							}
							PhoneUtils.saveTraceToFile("彩信发送失败 ！mmsid:"
									+ mmsid + " boxid：" + msgbox + " mmsst"
									+ mmsst, manager.context);
							endlist = true;
						} else if (System.currentTimeMillis() / 1000 - date > manager.MaxMMSTime) {
							Log.d(SMSManager.TAG, " have  MMS overtime mmsid:" + mmsid);

							LogManager.getInstance(manager.context).SMSAppend(
									2,
									PhoneStateManager
											.getInstance(manager.context).mobileCellType);
							LogManager.getInstance(manager.context).SMSFalid(
									2,
									PhoneStateManager
											.getInstance(manager.context).mobileCellType);

							if (SMSManager.getInitMMSid(manager.context) < mmsId) {
								SMSManager.putInitMMSid(mmsId, manager.context);
							}
							PhoneUtils.saveTraceToFile("cai信超时失败！mmsid:"
									+ mmsid + " mmsst :" + mmsst + " boxid :"
									+ msgbox, manager.context);
							manager.mmslist.delete(mmsid);

							String mmsstr = manager.readlostmms();
							mmsstr = mmsstr.replace(mmsid + ",", "");
							manager.writelostmms(mmsstr);
							endlist = true;
						}
					}
				}
				// A row that never shows up, or has been deleted, ends the watch MaxMMSTime
				// seconds after polltime, without any log or counter.
				if (!endlist && (cursor == null || cursor.getCount() == 0)
						&& System.currentTimeMillis() / 1000 - polltime > manager.MaxMMSTime) {
					manager.mmslist.delete(mmsId);
					String mmsstr = manager.readlostmms();
					mmsstr = mmsstr.replace(mmsId + ",", "");
					manager.writelostmms(mmsstr);
					if (SMSManager.getInitMMSid(manager.context) < mmsId) {
						SMSManager.putInitMMSid(mmsId, manager.context);
					}
					endlist = true;
				}
				{
					// Sleeping inside the try lets finally close the cursor on every pass; an
					// interrupt is only printed and polling goes on.
					Thread.sleep(1000);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			
		}
	}
}
