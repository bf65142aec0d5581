package com.velroto.reverselookup.fragment;

import android.content.Intent;

import com.velroto.reverselookup.model.LookupTarget;

class StrangeNumberFragment$12 implements Runnable {
	final StrangeNumberFragment owner;
	private final LookupTarget info;
	private final String keyword;

	StrangeNumberFragment$12(final StrangeNumberFragment owner, final LookupTarget info,
			final String keyword) {
		super();
		this.owner = owner;
		this.info = info;
		this.keyword = keyword;
	}

	@Override
	public void run() {
		// The broadcast is sent only when addMark succeeds and the fragment is still attached.
		// registerReceiver2 listens for the same action.
		boolean success = owner.markManager.addMark(info.getKey(),
				keyword);
		if (success) {
			if (owner.getActivity() == null) {
				return;
			}
			Intent intent = new Intent();
			intent.setAction("com.velroto.telcheck.mark");
			owner.getActivity().sendBroadcast(intent);
		}
	}
}
