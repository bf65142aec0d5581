package com.velroto.reverselookup.fragment;

import android.os.Handler;
import android.os.Message;

import com.velroto.reverselookup.model.MarkTag;
import com.velroto.reverselookup.model.PhoneRecord;

import java.util.List;

class StrangeNumberFragment$1 extends Handler {
	final StrangeNumberFragment owner;

	StrangeNumberFragment$1(final StrangeNumberFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Assumes popupWindow was already created by one of the show methods.
		case 14:
			owner.popupWindow.dismiss();
			owner.popupShowing = false;
			break;
		// The list is cleared even when the result is empty, so the empty view appears. The
		// adapter is created on the first message 16.
		case 16: {
			if(owner.getActivity() == null) {
				return;
			}
			List<PhoneRecord> result = (List<PhoneRecord>) msg.obj;
			owner.records.clear();
			if (result != null && result.size() > 0) {
				owner.records.addAll(result);
			}
			if (owner.recordAdapter == null && owner.getActivity() != null) {
				owner.recordAdapter = new StrangeNumberAdapter(owner,
						owner.getActivity(), owner.records);
				owner.listView.setAdapter(owner.recordAdapter);
			} else {
				owner.recordAdapter.notifyDataSetChanged();
			}
			break;
		}
		case 17: {
			List<MarkTag> result = (List<MarkTag>) msg.obj;
			// An empty or null tag list keeps the previous tags.
			if (result != null && result.size() > 0) {
				owner.signs.clear();
				owner.signs.addAll(result);
			}
			break;
		}
		default:
			break;
		}
		super.handleMessage(msg);
	};
}
