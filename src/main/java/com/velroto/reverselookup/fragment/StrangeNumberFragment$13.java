package com.velroto.reverselookup.fragment;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.velroto.recognition.lib.ResourceUtil;
import com.velroto.reverselookup.model.PhoneRecord;

class StrangeNumberFragment$13 implements AdapterView.OnItemClickListener {
	final StrangeNumberFragment owner;
	private final PhoneRecord record;

	StrangeNumberFragment$13(final StrangeNumberFragment owner,
			final PhoneRecord record) {
		super();
		this.owner = owner;
		this.record = record;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The popup is dismissed before any action, even if the fragment is detached.
		if (owner.popupWindow != null) {
			if (owner.popupWindow.isShowing() == true) {
				owner.popupWindow.dismiss();
			}
		}
		if (owner.getActivity() == null) {
			return;
		}
		switch (position) {
		case 0: {
			// Opens the insert-or-edit contact screen with the number prefilled as a work phone.
			Intent intent2 = new Intent(
					Intent.ACTION_INSERT_OR_EDIT);
			intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Sets the MIME type
			intent2.setType("vnd.android.cursor.item/person");
			// Each setType replaces the previous one, so the RawContacts item type is the one
			// sent.
			intent2.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
			intent2.setType(ContactsContract.RawContacts.CONTENT_ITEM_TYPE);
			// Add data
			intent2.putExtra(ContactsContract.Intents.Insert.PHONE,
					record.getNumber());
			intent2.putExtra(
					ContactsContract.Intents.Insert.PHONE_TYPE,
					ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
			try {
				owner.getActivity().startActivity(intent2);
			} catch (Exception e) {
				Toast.makeText(
						owner.getActivity(),
						ResourceUtil
								.getStringId(
										owner.getActivity(),
										"velroto_recognition_intent_not_found"),
						Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
			break;
		}
		case 1:
			// Reuses the shared popup with the mark layout.
			owner.showSignDialog(2, record);
			break;
		default:
			break;
		}
	}
}
