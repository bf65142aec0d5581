/*
 * Dispatches a tap in the add-options dialog by row position. Rows 0 and 1 open the contact and
 * SMS pickers with the extra "black" set to false and a request code equal to the row, and row 2
 * opens the manual-add dialog. The options dialog is dismissed for any position.
 */
package com.solsalix.extlib.smsfilter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solsalix.extlib.smsfilter.widget.OperFrameDialog;

class AddOperItemClickListener implements AdapterView.OnItemClickListener {
	
	AddOperItemClickListener(WhiteListFragment owner, OperFrameDialog operDlg) {
		this.owner = owner;
		this.operDlg = operDlg;
	}
	public void onItemClick(AdapterView<?> parent, View view, int indx, long id) {
		Intent intent = null;
		switch(indx){
		case 0:
			intent = new Intent(owner.mContext,ChoiceContactsActivity.class);
			intent.putExtra("black",false);
			owner.startActivityForResult(intent, 0);
			break;
		case 1:
			intent = new Intent(owner.mContext,ChoiceSmsActivity.class);
			intent.putExtra("black",false);
			owner.startActivityForResult(intent, 1);
			break;
		case 2:
			owner.showAddByHandDlg();
			break;
		}
		operDlg.dismiss();
	}

	final WhiteListFragment owner;
	private final OperFrameDialog operDlg;
}
