/*
 * Select-all button handler that delegates to the owner's selectAllOrCancel.
 */
package com.solsalix.extlib.smsfilter;

import android.view.View;

class SelectAllClickListener implements View.OnClickListener {
	SelectAllClickListener(WhiteListFragment owner) {
		this.owner = owner;
	}

	public void onClick(View view) {
		owner.selectAllOrCancel();
	}

	final WhiteListFragment owner;
}
