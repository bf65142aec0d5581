/*
 * Bottom button handler that only asks the owning fragment to show its add dialog.
 */
package com.solsalix.extlib.smsfilter;

import android.view.View;

class BottomClickListener implements View.OnClickListener {
	BottomClickListener(WhiteListFragment owner) {
		this.owner = owner;
	}

	public void onClick(View view) {
		owner.showAddDlg();
	}

	final WhiteListFragment owner;
}
