/*
 * A background loader that builds a list of inbox SMS messages from senders not found in the
 * contacts. Each message is marked with whether its id is among the rids stored in FilterConfig.
 * loadInBackground reads the contact numbers first, then walks the inbox cursor and builds one
 * ReportedSms per kept message. setResult holds the last list so that a restart can redeliver it
 * without querying again.
 */
package com.solsalix.extlib.smsfilter.database;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Telephony.Sms;
import android.support.v4.content.AsyncTaskLoader;

import com.solsalix.extlib.smsfilter.SmsHelper;
import com.solsalix.extlib.smsfilter.model.ReportedSms;
import com.solsalix.extlib.smsfilter.util.PhoneNumberNormalizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 反馈过滤结果
 */
public final class SmsSelectionLoader extends AsyncTaskLoader<List<ReportedSms>> {

	private Context context;
	/**
	 * The last delivered list. It stays null until the first load succeeds with at least one inbox
	 * message.
	 */
	private List<ReportedSms> result;
	
	public SmsSelectionLoader(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public final void deliverResult(List<ReportedSms> data) {
		setResult(data);
	}

	@Override
	public final List<ReportedSms> loadInBackground() {
		return loadSmsWithFlags();
	}

	@Override
	public final void onCanceled(List<ReportedSms> data) {
		
	}
	
	/**
	 * 加载指定短信列表
	 */
	private List<ReportedSms> loadSmsWithFlags() {
		// Stays null when the inbox cursor is null or empty, or when an exception happens before
		// the list is built. Callers can receive null.
		List<ReportedSms> list = null;
		Cursor cursor = null;
		try{
			// Contacts are loaded before the inbox so that senders can be checked against a set in
			// one pass.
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
				FilterConfig cfg = FilterConfig.getInstance(context.getApplicationContext());
				//加载指定
				String[] rids = cfg.getRids();
				Set<String> sRids = null;
				if(rids != null && rids.length > 0)
					sRids = new HashSet<String>(Arrays.asList(rids));
				list = new ArrayList<ReportedSms>();
				String number;
				String content;
				long date;
				boolean keeptick;
				long id;
				cursor.moveToFirst();
				while(!cursor.isAfterLast()){
					//号码
					number = PhoneNumberNormalizer.normalize(cursor
							.getString(cursor.getColumnIndex(Sms.ADDRESS)));
					//去除通讯录
					if(contactNumbers != null && contactNumbers.contains(number)){
						cursor.moveToNext();
						continue;
					}
					//id
					id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
					//是否已指定
					keeptick = sRids != null && sRids.contains(String.valueOf(id));
					//内容
					content = cursor.getString(cursor.getColumnIndex(Sms.BODY));
					//时间
					date = cursor.getLong(cursor.getColumnIndex(Sms.DATE));
					//构造BO
					ReportedSms sms = new ReportedSms();
					sms.setId(id);
					sms.setPhone(number);
					sms.setContent(content);
					sms.setDate(date);
					sms.setStatus(keeptick ? 1 : 0);
					list.add(sms);
					//next
					cursor.moveToNext();
				}
			}
		}
		catch(Exception e){
			// Any failure, such as a missing column, is only logged. The list built so far is
			// returned, or null if none was built.
			e.printStackTrace();
		}
		finally{
			// The cursor is closed in all cases because the list holds copied values, not the
			// cursor.
			if(cursor != null)
				cursor.close();
		}
		return list;
	}
	
	private void setResult(List<ReportedSms> data){
		// After a reset, results are ignored rather than stored.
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
	 * Returns a set of normalized contact numbers, or null when the contacts query gives no rows
	 * or fails. Null means no message is excluded as a contact.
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
