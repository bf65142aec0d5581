/*
 * Cursor-backed list adapter for white-list rows. newView inflates a row and caches its text and
 * checkbox in a CacheItem tag. bindView fills that row from the cursor and shows the checkbox only
 * in the owner's delete mode, and getItem turns a cursor row into an EWhite. The cursor must carry
 * the columns _id, contact_name and contact_number.
 */
package com.solsalix.extlib.smsfilter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solsalix.extlib.filtersms.R;
import com.solsalix.extlib.smsfilter.entity.EWhite;

class SmsAdapter extends CursorAdapter {
	
	public SmsAdapter(WhiteListFragment owner, Context context,
			Cursor cursor) {
		super(context, cursor);
		this.owner = owner;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		
		CacheItem item = (CacheItem)view.getTag();
		// The contact name is shown when present; an empty or null name falls back to the number.
		String name = cursor.getString(cursor.getColumnIndex("contact_name"));
	
		if(TextUtils.isEmpty(name)){
			String sender = cursor.getString(cursor.getColumnIndex("contact_number"));
			item.numberView.setText(sender);
		}else{
			item.numberView.setText(name);
		}
		// Visibility is set on every bind because rows are recycled, so a checkbox from an earlier
		// mode would otherwise stay as it was.
		if(owner.mDeleteMode){
			item.checkView.setVisibility(View.VISIBLE);
		}else
			item.checkView.setVisibility(View.GONE);
		
	}

	@Override
	public EWhite getItem(int position) {
		EWhite white = null;
		Cursor cursor = getCursor();
		if(cursor!=null){
			// This moves the adapter's own cursor, so its position changes for any other reader;
			// with no cursor the method returns null.
			cursor.moveToPosition(position);
			
			long id = cursor.getLong(cursor.getColumnIndex("_id"));
			String name = cursor.getString(cursor.getColumnIndex("contact_name"));
			String number = cursor.getString(cursor.getColumnIndex("contact_number"));
			white = new EWhite();
			white.setId(id);
			white.setName(name);
			white.setPhone(number);
		}
		return white;
	}

	@Override
	public long getItemId(int position) {
		// Returns the position, not the database _id; code that needs the row id reads it from
		// getItem(position).getId().
		return position;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View contentView = LayoutInflater.from(context)
				.inflate(R.layout.comon_blacklist_item, parent, false);
		
		CacheItem item = new CacheItem();
		item.numberView = (TextView)contentView.findViewById(R.id.sms_blacklist_number);
		item.checkView = (CheckBox)contentView.findViewById(R.id.sms_blacklist_box);
		// bindView casts this tag back to CacheItem, so every row it binds must have been created
		// here.
		contentView.setTag(item);
		
		return contentView;
	}

	final WhiteListFragment owner;
}
