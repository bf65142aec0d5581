/*
 * Loads phone contacts on a background thread through the support Loader lifecycle and caches the
 * last result in mListContact. onStartLoading delivers any cached list at once and reloads only
 * when the content has changed or nothing is cached yet. deliverResult swaps in the new list and
 * passes it on only while the loader is started. getContacts sorts the phone rows by locale on
 * Honeycomb and later and normalizes each number with NumberUtil. If a filter engine already
 * exists, it skips numbers that the engine has in its black or white list.
 */
package com.solsalix.extlib.smsfilter.data;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.v4.content.AsyncTaskLoader;

import com.solsalix.extlib.smsfilter.SmsFilterEngine;
import com.solsalix.extlib.smsfilter.entity.EContact;
import com.solsalix.extlib.smsfilter.util.LocalDataProvider;
import com.solsalix.extlib.smsfilter.util.NumberUtil;
import com.solsalix.extlib.smsfilter.util.SmsFilterLog;

import java.util.ArrayList;
import java.util.List;

public class ContactsLoader extends AsyncTaskLoader<List<EContact>> {
	private Context mContext;
	/**
	 * The last delivered list; it is handed out again when loading restarts.
	 */
	private List<EContact> mListContact;
	public ContactsLoader(Context context) {
		super(context);
		if(SmsFilterLog.DEBUG){
			SmsFilterLog.debugLog("ContactsLoader create loader...");
		}
		mContext = context.getApplicationContext();
	}
	
	@Override
	public List<EContact> loadInBackground() {
		if(SmsFilterLog.DEBUG){
			SmsFilterLog.debugLog("ContactsLoader loadInBackground...");
		}
		return getContacts();
	}
	
	@Override
	public void deliverResult(List<EContact> data) {
		if(SmsFilterLog.DEBUG){
			SmsFilterLog.debugLog("ContactsLoader deliverResult...");
		}
		// After a reset the result is released rather than cached or delivered.
		if(isReset()){
			if(data!=null){
				onReleaseResources(data);
			}
		}else{
			// The old list is kept aside so it is released only after the new one has been stored
			// and delivered.
			List<EContact> oldData = mListContact;
			mListContact = data;
			if(isStarted()){
				super.deliverResult(data);
			}
			if(oldData!=null){
				onReleaseResources(oldData);
			}
		}
	}
	
	@Override
	protected void onStartLoading() {
		if(SmsFilterLog.DEBUG){
			SmsFilterLog.debugLog("ContactsLoader onStartLoading...");
		}
		if(mListContact!=null){
			deliverResult(mListContact);
		}
		// takeContentChanged also clears the changed flag, so one change causes only one reload.
		if(takeContentChanged()||mListContact==null){
			forceLoad();
		}
	}
	
	@Override
	protected void onStopLoading() {
		if(SmsFilterLog.DEBUG){
			SmsFilterLog.debugLog("ContactsLoader onStopLoading...");
		}
		// A load that is still running finishes into onCanceled instead of deliverResult.
		cancelLoad();
	}
	
	@Override
	public void onCanceled(List<EContact> data) {
		if(SmsFilterLog.DEBUG){
			SmsFilterLog.debugLog("ContactsLoader onCanceled...");
		}
		if(data!=null){
			onReleaseResources(data);
		}
	}
	
	@Override
	protected void onReset() {
		super.onReset();
		if(SmsFilterLog.DEBUG){
			SmsFilterLog.debugLog("ContactsLoader onReset...");
		}
		onStopLoading();
		if(mListContact!=null){
			onReleaseResources(mListContact);
		}
	}
	
	/**
	 * Release hook called for every list dropped above; the lists hold no cursor, so there is
	 * nothing to free.
	 */
	protected void onReleaseResources(List<EContact> contacts) {
		// do nothing
    }
	
	/**
	 * 读取联系人,跳过已在黑名单或白名单中的号码
	 */
	private List<EContact> getContacts() {
		// Stays null when the cursor is missing or empty, or when the query throws, so callers
		// must handle null.
		List<EContact> contacts = null;
		Cursor cursor = null;
		try {
			String[] projection = new String[] {
					ContactsContract.CommonDataKinds.Phone._ID,
					ContactsContract.CommonDataKinds.Phone.NUMBER,
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME };
			String sortOrder = null;
			// SORT_KEY_PRIMARY exists only from Honeycomb on; on older systems the null sort order
			// leaves the provider's default order.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				sortOrder = ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY
						+ " COLLATE LOCALIZED ASC";
			}
			cursor = LocalDataProvider
					.getContactCursor(mContext, projection, null, null, sortOrder);
			if (cursor != null && cursor.getCount() > 0) {
				contacts = new ArrayList<EContact>();
				SmsFilterEngine engine = null;
				// Uses the engine only if one is already running, so loading contacts never
				// creates it; with no engine, no number is skipped.
				if(SmsFilterEngine.isHasExistInstance()){
					engine = SmsFilterEngine.getInstance(mContext);
				}
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					String phone = cursor.getString(cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					String phoneDealed = NumberUtil.delPrefixOrNonubmer(phone);
					if(engine!=null){
						// The check uses the normalized number, the same form that is stored in
						// the contact.
						boolean isForbid = engine.isExistBlackList(phoneDealed)||engine.isExistWhiteList(phoneDealed);
						if(isForbid){
							// The cursor must move before continue, or the loop would read the
							// same row again without end.
							cursor.moveToNext();
							continue;
						}
					}
					String name = cursor.getString(cursor
							.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					EContact contact = new EContact();
					contact.setPhone(phoneDealed);
					contact.setName(name);
					contacts.add(contact);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return contacts;
	}

}
