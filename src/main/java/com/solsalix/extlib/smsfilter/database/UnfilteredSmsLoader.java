/*
 * A background loader that lists inbox SMS messages whose sender is not in the contacts and not on
 * the black or white list. The sender must also normalize to a non-empty number. It reads contact
 * numbers, then walks the inbox, and checks each sender against SmsFilterEngine when the engine is
 * initialized. The last list is cached in result and redelivered on restart unless a change forces
 * a new load.
 */
package com.solsalix.extlib.smsfilter.database;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Telephony.Sms;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import com.solsalix.extlib.smsfilter.SmsFilterEngine;
import com.solsalix.extlib.smsfilter.SmsHelper;
import com.solsalix.extlib.smsfilter.model.ReportedSms;
import com.solsalix.extlib.smsfilter.util.PhoneNumberNormalizer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 加载不在通讯录及黑白名单中的短信
 */
public final class UnfilteredSmsLoader extends AsyncTaskLoader<List<ReportedSms>> {

	private Context context;
	/**
	 * The last delivered list. It is null until a load returns a non-null list.
	 */
	private List<ReportedSms> result;
	
	public UnfilteredSmsLoader(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public final void deliverResult(List<ReportedSms> data) {
		setResult(data);
	}

	@Override
	public final List<ReportedSms> loadInBackground() {
		return loadSms();
	}

	@Override
	public final void onCanceled(List<ReportedSms> data) {
		
	}
	
	/**
	 * 加载短信
	 */
	private List<ReportedSms> loadSms() {
		// Stays null when the inbox is empty or the cursor is null, and when an error happens
		// before the list exists.
		List<ReportedSms> list = null;
		Cursor cursor = null;
		try{
			Set<String> contactNumbers = loadContactNumbers();
			String[] projection = new String[]{
					BaseColumns._ID
					, Sms.ADDRESS
					, Sms.BODY
					,Sms.DATE
					,Sms.PERSON
				};
			cursor = SmsHelper.querySmsInbox(context, projection, null, null, null);
			if(cursor != null && cursor.getCount() > 0){
				SmsFilterEngine engine = null;
				// The engine is only fetched if it is already initialized. Otherwise the black and
				// white list check is skipped and only contacts are excluded.
				if(SmsFilterEngine.isInitialized())
					engine = SmsFilterEngine.getInstance(context);
				list = new ArrayList<ReportedSms>();
				String number;
				String content;
				long date;
				cursor.moveToFirst();
				while(!cursor.isAfterLast()){
					//号码
					number = PhoneNumberNormalizer.normalize(cursor
							.getString(cursor.getColumnIndex(Sms.ADDRESS)));
					// Senders that normalize to null or an empty string are skipped before any
					// list check.
					if(TextUtils.isEmpty(number)){
						cursor.moveToNext();
						continue;
					}
					//去除通讯录
					if(contactNumbers != null && contactNumbers.contains(number)){
						cursor.moveToNext();
						continue;
					}
					//去除黑,白名单
					if(engine != null && (engine.isBlackNumber(number) || engine.isWhiteNumber(number))){
						cursor.moveToNext();
						continue;
					}
					//内容
					content = cursor.getString(cursor.getColumnIndex(Sms.BODY));
					//时间
					date = cursor.getLong(cursor.getColumnIndex(Sms.DATE));
					//构造BO
					ReportedSms sms = new ReportedSms();
					sms.setPhone(number);
					sms.setContent(content);
					sms.setDate(date);
					list.add(sms);
					//next
					cursor.moveToNext();
				}
			}
		}
		catch(Exception e){
			// Errors are only logged. The rows gathered up to the failure are still returned.
			e.printStackTrace();
		}
		finally{
			if(cursor != null)
				cursor.close();
		}
		return list;
	}
	
	private void setResult(List<ReportedSms> data){
		// Results that arrive after a reset are ignored.
		if(isReset())
			return;
		List<ReportedSms> oldValue = result;
		result = data;
		if(isStarted())
			super.deliverResult(data);
	}

	@Override
	protected final void onStartLoading() {
		//存在结果
		if(result != null)
			setResult(result);
		//内容改变或者不存在结果
		if(takeContentChanged() || result == null)
			forceLoad();
	}

	@Override
	protected final void onStopLoading() {
		cancelLoad();
	}

	@Override
	protected final void onReset() {
		super.onReset();
		cancelLoad();
		if(result != null){
			List<ReportedSms> old = result;
		}
	}
	
	/**
	 * Returns normalized contact numbers, or null when there are no contacts or the query fails.
	 * With null, no sender is dropped as a contact.
	 */
	private Set<String> loadContactNumbers(){
		Set<String> numbers = null;
		Cursor cursor = null;
		try{
			String[] projection = new String[]{Phone.NUMBER};
			cursor = SmsHelper.
					queryContacts(context, projection, null, null, null);
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				numbers = new HashSet<String>();
				while(!cursor.isAfterLast()){
					numbers.add(PhoneNumberNormalizer.normalize(cursor
					.getString(cursor.getColumnIndex(Phone.NUMBER))));
					cursor.moveToNext();
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			if(cursor != null)
				cursor.close();
		}
		return numbers;
	}
}
