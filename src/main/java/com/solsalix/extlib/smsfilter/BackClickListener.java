/*
 * Back button handler: while delete mode is on, it leaves edit mode instead of finishing the
 * hosting activity.
 */
package com.solsalix.extlib.smsfilter;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	BackClickListener(WhiteListFragment owner) {
		this.owner = owner;
	}

	public void onClick(View view) {
		if (owner.mDeleteMode) {
			owner.exitEditMode();
		} else {
			owner.getActivity().finish();
		}
	}

	final WhiteListFragment owner;
}
