/*
 * Delete button handler that hands the delete action to the owning fragment's deleteWhites method.
 */
package com.solsalix.extlib.smsfilter;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
	
	DeleteClickListener(WhiteListFragment owner) {
		this.owner = owner;
	}

	public void onClick(View view) {
		owner.deleteWhites();
	}

	final WhiteListFragment owner;
}
