/*
 * Cancel button handler for the edit-name dialog; it only dismisses the dialog, so the stored name
 * stays unchanged.
 */
package com.solsalix.extlib.smsfilter;

import com.solsalix.extlib.smsfilter.widget.FrameDialog;
import com.solsalix.extlib.smsfilter.widget.FrameDialog.OnCommBtnClickListener;

class EditCancelListener implements OnCommBtnClickListener {
	
	EditCancelListener(WhiteListFragment owner) {
		this.owner = owner;
	}

	public void onClick(FrameDialog dlg) {
		dlg.dismiss();
	}

	final WhiteListFragment owner;
}
