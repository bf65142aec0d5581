/*
 * Builds, on a loader background thread, the list of inbox messages whose sender is not among the
 * device contacts. Each message is marked with whether its id appears in the reported ids saved in
 * ConfigPreferences. loadInBackground first loads the contact numbers and the reported ids into
 * sets, then walks the inbox cursor once. It normalizes each address with
 * NumberUtil.delPrefixOrNonubmer, the same way the contact numbers were normalized, so the two can
 * be compared. The list is cached in mSms and redelivered on each start, and a reload happens only
 * on first start or after a content change is flagged.
 */
package com.solsalix.extlib.smsfilter.data;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.solsalix.extlib.smsfilter.SmsFilterEngine;
import com.solsalix.extlib.smsfilter.entity.ESms;
import com.solsalix.extlib.smsfilter.util.LocalDataProvider;
import com.solsalix.extlib.smsfilter.util.NumberUtil;
import com.solsalix.extlib.smsfilter.util.SmsFilterLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 非过滤短信查询Loader
 */
public class UnFilterSmsLoader extends AsyncTaskLoader<List<ESms>> {

	private List<ESms> mSms;
	private Context mContext;

	public UnFilterSmsLoader(Context context) {
		super(context);
		if (SmsFilterLog.DEBUG) {
			SmsFilterLog.debugLog("UnFilterSmsLoader create loader...");
		}
		this.mContext = context;
	}

	@Override
	public List<ESms> loadInBackground() {

		if (SmsFilterLog.DEBUG) {
			SmsFilterLog.debugLog("UnFilterSmsLoader loadInBackground...");
		}

		List<ESms> tempSmss = null;
		Cursor c = null;

		try {
			// A null set, from no contacts or a failed query, means no message is skipped as a
			// contact.
			Set<String> contactPhones = getContacts();
			// 查询的短信字段
			String[] projections = new String[] {
					"_id", "address", "body", "date", "person"
			};
			c = LocalDataProvider.getInboxSmsCursor(mContext, projections, null, null, null);
			if (c != null) {
				if (c.getCount() > 0) {
					// Read only when the inbox has rows; a null set marks every message as
					// unreported.
					final Set<String> rIds = getReportedIds();
					// 查询到的未过滤短信列表
					tempSmss = new ArrayList<ESms>();
					c.moveToFirst();
					while (!c.isAfterLast()) {
						String number = c.getString(c.getColumnIndex("address"));
						// The normalized number is both compared with contacts and stored in the
						// ESms in place of the raw address.
						number = NumberUtil.delPrefixOrNonubmer(number);
						if (contactPhones != null && contactPhones.contains(number)) {
							// 过滤掉联系人
							c.moveToNext();
							continue;
						}
						// 新建短信实体添加到结果表中
						long id = c.getLong(c.getColumnIndex("_id"));
						int rstatus = SmsFilterEngine.ReportStatus.STATUS_UNREPORT;
						if (rIds != null) {
							// Ids are compared as strings because the preference returns them as a
							// String array.
							rstatus = rIds.contains(String.valueOf(id)) ? SmsFilterEngine.ReportStatus.STATUS_REPORTED : SmsFilterEngine.ReportStatus.STATUS_UNREPORT;
						}
						String smscontent = c.getString(c.getColumnIndex("body"));
						long datetime = c.getLong(c.getColumnIndex("date"));
						ESms sms = new ESms();
						sms.setId(id);
						sms.setAddr(number);
						sms.setBody(smscontent);
						sms.setDate(datetime);
						sms.setReportStatus(rstatus);// 上报状态
						tempSmss.add(sms);

						c.moveToNext();
					}
				}
			}

		} catch (Exception e) {
			// The result is null when the inbox is empty, or when a failure happens before the
			// list is created; a failure partway through the walk returns the messages gathered so
			// far.
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return tempSmss;

	}

	@Override
	public void deliverResult(List<ESms> sms) {
		if (SmsFilterLog.DEBUG) {
			SmsFilterLog.debugLog("UnFilterSmsLoader deliverResult...");
		}

		// Results that arrive after reset are released instead of cached.
		if (isReset()) {
			if (sms != null) {
				onReleaseResources(sms);
			}
			return;
		}
		List<ESms> oldsms = mSms;
		mSms = sms;

		if (isStarted()) {
			super.deliverResult(sms);
		}

		if (oldsms != null) {
			onReleaseResources(oldsms);
		}
	}

	@Override
	protected void onStartLoading() {
		if (SmsFilterLog.DEBUG) {
			SmsFilterLog.debugLog("UnFilterSmsLoader onStartLoading...");
		}

		if (mSms != null) {
			deliverResult(mSms);
		}

		// Reloads on first start, or when onContentChanged was called while the loader was
		// stopped.
		if (takeContentChanged() || mSms == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		if (SmsFilterLog.DEBUG) {
			SmsFilterLog.debugLog("UnFilterSmsLoader onStopLoading...");
		}

		cancelLoad();
	}

	@Override
	public void onCanceled(List<ESms> sms) {
		if (SmsFilterLog.DEBUG) {
			SmsFilterLog.debugLog("UnFilterSmsLoader onCanceled...");
		}

		if (sms != null) {
			onReleaseResources(sms);
		}
	}

	@Override
	protected void onReset() {
		super.onReset();

		if (SmsFilterLog.DEBUG) {
			SmsFilterLog.debugLog("UnFilterSmsLoader onReset...");
		}
		onStopLoading();

		if (mSms != null) {
			onReleaseResources(mSms);
		}
	}

	protected void onReleaseResources(List<ESms> apps) {
	}

	/**
	 * Returns the contact numbers from the data1 column, normalized the same way as inbox
	 * addresses, or null when there are no contacts or the query fails.
	 */
	private Set<String> getContacts() {
		Set<String> contacts = null;
		Cursor cursor = null;
		try {
			String[] projection = new String[] {
				"data1"
			};
			cursor = LocalDataProvider.getContactCursor(mContext, projection, null, null, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					contacts = new HashSet<String>();
					String number = null;
					while (!cursor.isAfterLast()) {
						number = cursor.getString(cursor.getColumnIndex("data1"));
						number = NumberUtil.delPrefixOrNonubmer(number);
						contacts.add(number);
						cursor.moveToNext();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return contacts;

	}

	/**
	 * 获取被上报短信的集合，一次性非空集合
	 * 
	 * @return <b>Set<String></b> Id值集合
	 */
	private Set<String> getReportedIds() {
		Set<String> ids = null;
		String[] idStr = ConfigPreferences.getInstance(mContext.getApplicationContext()).getReportedIds();
		// Returns null rather than an empty set when nothing has been reported, which
		// loadInBackground treats as all unreported.
		if (idStr != null && idStr.length > 0) {
			ids = new HashSet<String>(Arrays.asList(idStr));
		}
		return ids;
	}

}
