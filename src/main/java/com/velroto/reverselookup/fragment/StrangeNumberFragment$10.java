package com.velroto.reverselookup.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.velroto.reverselookup.model.PhoneRecord;

class StrangeNumberFragment$10 implements AdapterView.OnItemClickListener {
	final StrangeNumberFragment owner;

	StrangeNumberFragment$10(final StrangeNumberFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes records directly, and the adapter is built over that same list.
		PhoneRecord record = owner.records.get(position);
		owner.showOptionMenu(record);
	}
}
