/*
 * Takes the result intent of a contact pick, looks up every phone number stored for that contact
 * and returns them as one comma-separated string.
 */
package com.melrolix.unicom.basic.datacenter;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Reads the contact picked for a web page (the pick's result intent): the contact's numbers, digits only, joined by ",".
 */
public class PhoneDataCenter {

	private final Activity activity;

	public PhoneDataCenter(Activity activity) {
		this.activity = activity;
	}

	/** null when the intent names no contact */
	public String getContactInfoByJSInterface(Intent data) {
		Uri contact = data == null ? null : data.getData();
		if (contact == null) return null;
		StringBuilder numbers = new StringBuilder();
		Cursor c = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[] { contact.getLastPathSegment() }, null);
		if (c == null) return null;
		try {
			while (c.moveToNext()) {
				if (numbers.length() > 0) numbers.append(',');
				// Everything but digits and "+" is stripped, so "(010) 123-45" becomes "01012345";
				// a contact with no numbers gives "", not null.
				numbers.append(c.getString(0).replaceAll("[^0-9+]", ""));
			}
		} finally {
			c.close();
		}
		return numbers.toString();
	}
}
