package com.solsalix.extlib.smsfilter;

import android.view.View;

/**
 * Deletes the rows checked in delete mode.
 */
class DeleteClickListener implements View.OnClickListener {
	
	DeleteClickListener(WhiteListFragment param) {
		owner = param;
	}

	public void onClick(View view) {
		owner.deleteWhites();
	}

	final WhiteListFragment owner;
}
