/*
 * Saves a changed display name for a white-list entry when the edit dialog is confirmed, writing
 * to storage only if the text differs from the old name.
 */
package com.solsalix.extlib.smsfilter;

import android.widget.EditText;

import com.solsalix.extlib.smsfilter.data.WhiteListData;
import com.solsalix.extlib.smsfilter.entity.EWhite;
import com.solsalix.extlib.smsfilter.widget.FrameDialog;
import com.solsalix.extlib.smsfilter.widget.FrameDialog.OnCommBtnClickListener;

class EditConfirmListener implements OnCommBtnClickListener {
	
	EditConfirmListener(WhiteListFragment owner, EditText nameEdit, String oldName,
			EWhite white) {  
		this.owner = owner;
		this.nameEdit = nameEdit;
		this.oldName = oldName;
		this.white = white;
	}

	public void onClick(FrameDialog dlg) {
		String name = nameEdit.getText().toString();
		if(name==null)
			name = "";
		// A null old name always counts as changed, so an old null with a new empty text still
		// writes an empty name. Matching text skips the write and the requery and just closes the
		// dialog.
		if (oldName==null || !oldName.equals(name)) {
			new WhiteListData().updateWhiteName(owner.mContext, white.getId(), name);
			if(owner.mAdapter!=null){
				// Requery reloads the list so the row shows the new name.
				owner.mAdapter.getCursor().requery();
			}
			dlg.dismiss();
		} else {
			dlg.dismiss();
		}
	}

	final WhiteListFragment owner;
	private final EditText nameEdit;
	private final String oldName;
	private final EWhite white;
}
