package com.solsalix.extlib.smsfilter.data;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import com.solsalix.extlib.smsfilter.SmsFilterEngine;
import com.solsalix.extlib.smsfilter.entity.ESms;
import com.solsalix.extlib.smsfilter.util.LocalDataProvider;
import com.solsalix.extlib.smsfilter.util.NumberUtil;
import com.solsalix.extlib.smsfilter.util.SmsFilterLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Loads inbox messages whose sender is neither a saved contact nor on the black or white list.
 */
public class InboxSmsLoader extends AsyncTaskLoader<List<ESms>>{

	/**
	 * 存储所有短信信息
	 */
	private List<ESms> mSms;
	private Context mContext;
	public InboxSmsLoader(Context context) {
		super(context);
		if(SmsFilterLog.DEBUG){
			SmsFilterLog.debugLog("InboxSmsLoader create loader...");
		}
		mContext = context;
	}

	@Override
	public List<ESms> loadInBackground() {
		if(SmsFilterLog.DEBUG){
			SmsFilterLog.debugLog("InboxSmsLoader loadInBackground...");
		}

		List<ESms> tempSmss = null;
		Cursor c = null;
		try{
			// Contact numbers go through the same normalization as the sender, so the contains
			// check compares like with like.
			Set<String> mContactCaches = getContacts();
			String[] projection = new String[]{"_id","address","body","date","person"};
			c = LocalDataProvider.getInboxSmsCursor(mContext, projection, null, null, null);
			if(c!=null&&c.getCount()>0) {
				SmsFilterEngine engine = null;
				// The engine is used only if it already exists. Otherwise black and white list
				// filtering is skipped, and no engine is created here.
				if(SmsFilterEngine.isHasExistInstance()){
					engine = SmsFilterEngine.getInstance(mContext);
				}
				tempSmss = new ArrayList<ESms>();
				c.moveToFirst();
				while(!c.isAfterLast()){

					//开始过滤号码信息
					String number = NumberUtil.delPrefixOrNonubmer(c.getString(c.getColumnIndex("address")));
					// A sender that is empty after normalization is dropped.
					if(TextUtils.isEmpty(number)){
						c.moveToNext();
						continue;
					}

					//如果该号码是联系人号码
					if(mContactCaches!=null&& mContactCaches.contains(number)){
						c.moveToNext();
						continue;
					}

					if(engine!=null){
						//如果该号码是过滤号码或者是筛选号码.则不需要加载
						if(engine.isExistBlackList(number)||engine.isExistWhiteList(number)){
							c.moveToNext();
							continue;
						}
					}

					String smscontent = c.getString(c.getColumnIndex("body"));
					long datetime = c.getLong(c.getColumnIndex("date"));
					ESms mesSms = new ESms();
					// The stored address is the normalized number, not the raw column value.
					mesSms.setAddr(number);
					mesSms.setBody(smscontent);
					mesSms.setDate(datetime);
					tempSmss.add(mesSms);

					c.moveToNext();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(c!=null)c.close();
		}

		return tempSmss;
	}

	/**
	 * Called when there is new data to deliver to the client.  The
	 * super class will take care of delivering it; the implementation
	 * here just adds a little more logic.
	 */
	@Override public void deliverResult(List<ESms> sms) {
		if(SmsFilterLog.DEBUG){
			SmsFilterLog.debugLog("InboxSmsLoader deliverResult...");
		}
		if (isReset()) {
			// An async query came in while the loader is stopped.  We
			// don't need the result.
			if (sms != null) {
				onReleaseResources(sms);
			}
			return;
		}
		List<ESms> oldsms = mSms;
		mSms = sms;

		if (isStarted()) {
			// If the Loader is currently started, we can immediately
			// deliver its results.
			super.deliverResult(sms);
		}

		// At this point we can release the resources associated with
		// 'oldsms' if needed; now that the new result is delivered we
		// know that it is no longer in use.
		if (oldsms != null) {
			onReleaseResources(oldsms);
		}
	}

	/**
	 * Handles a request to start the Loader.
	 */
	@Override protected void onStartLoading() {
		if(SmsFilterLog.DEBUG){
			SmsFilterLog.debugLog("InboxSmsLoader onStartLoading...");
		}
		if (mSms != null) {
			// If we currently have a result available, deliver it
			// immediately.
			deliverResult(mSms);
		}

		// takeContentChanged also clears the changed flag, so one content change triggers only one
		// reload.
		if (takeContentChanged() || mSms == null) {
			// If the data has changed since the last time it was loaded
			// or is not currently available, start a load.
			forceLoad();
		}
	}

	/**
	 * Handles a request to stop the Loader.
	 */
	@Override protected void onStopLoading() {
		if(SmsFilterLog.DEBUG){
			SmsFilterLog.debugLog("InboxSmsLoader onStopLoading...");
		}
		// Attempt to cancel the current load task if possible.
		cancelLoad();
	}

	/**
	 * Handles a request to cancel a load.
	 */
	@Override public void onCanceled(List<ESms> smss) {
		if(SmsFilterLog.DEBUG){
			SmsFilterLog.debugLog("InboxSmsLoader onCanceled...");
		}

		// At this point we can release the resources associated with 'smss'
		// if needed.
		if (smss != null) {
			onReleaseResources(smss);
		}
	}

	/**
	 * Handles a request to completely reset the Loader.
	 */
	@Override protected void onReset() {
		super.onReset();
		if(SmsFilterLog.DEBUG){
			SmsFilterLog.debugLog("InboxSmsLoader onReset...");
		}
		// Ensure the loader is stopped
		onStopLoading();

		// At this point we can release the resources associated with 'mSms'
		// if needed.
		if (mSms != null) {
			onReleaseResources(mSms);
		}
	}

	/**
	 * Helper function to take care of releasing resources associated
	 * with an actively loaded data set.
	 */
	protected void onReleaseResources(List<ESms> apps) {
		// For a simple List<> there is nothing to do.  For something
		// like a Cursor, we would close it here.
	}

	/**
	 * Returns null when there are no contacts or the query fails, which is why the caller checks
	 * for null.
	 */
	private Set<String> getContacts(){
		Set<String> contacts = null;
		Cursor cursor = null;
		try{
			cursor = LocalDataProvider.getContactCursor(mContext, new String[]{"data1"}, null, null, null);
			if(cursor!=null&&cursor.getCount()>0){
				cursor.moveToFirst();
				contacts = new HashSet<String>();
				while(!cursor.isAfterLast()){
					String number = cursor.getString(cursor.getColumnIndex("data1"));
					contacts.add(NumberUtil.delPrefixOrNonubmer(number));
					cursor.moveToNext();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return contacts;
	}
}
