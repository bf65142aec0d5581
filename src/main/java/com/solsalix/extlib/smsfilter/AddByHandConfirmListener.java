/*
 * Handles the confirm button of the manual-add dialog for the white list. It reads the typed
 * number and shows a short toast if the number is empty or already on the white or black list.
 * Otherwise it stores the name and number, registers the number with the filter engine and
 * refreshes the owner's list. The dialog stays open after every rejection so the input can be
 * corrected; it is dismissed only after a successful add.
 */
package com.solsalix.extlib.smsfilter;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.solsalix.extlib.filtersms.R;
import com.solsalix.extlib.smsfilter.data.WhiteListData;
import com.solsalix.extlib.smsfilter.widget.FrameDialog;
import com.solsalix.extlib.smsfilter.widget.FrameDialog.OnCommBtnClickListener;
import com.solsalix.extlib.smsfilter.widget.SmsUnicomToast;

class AddByHandConfirmListener implements OnCommBtnClickListener {
	
	AddByHandConfirmListener(WhiteListFragment owner, EditText numberEdit,
			EditText nameEdit) {
		this.owner = owner;
		this.numberEdit = numberEdit;
		this.nameEdit = nameEdit;
	}

	@Override
	public void onClick(FrameDialog dlg) {
		String number = numberEdit.getText().toString();
		
		if(TextUtils.isEmpty(number)){
			SmsUnicomToast.create(owner.mContext, R.string.comon_toast_msg_num_must_input,Toast.LENGTH_SHORT).show();
		}else{
			SmsFilterEngine engine = SmsFilterEngine.getInstance(owner.mContext);
			// The white list is checked before the black list, so a number present on both gets
			// the white-list message.
			if(engine.isExistWhiteList(number)){
				SmsUnicomToast.create(owner.mContext, R.string.comon_msg_white_exist,Toast.LENGTH_SHORT).show();
			}else if(engine.isExistBlackList(number)){
				SmsUnicomToast.create(owner.mContext, R.string.comon_msg_black_exist,Toast.LENGTH_SHORT).show();
			}else{
				// Stores the entry with the typed name, which may be empty, and then registers the
				// number with the filter engine.
				new WhiteListData().addWhite(owner.mContext, nameEdit.getText().toString(), number);
				engine.addWhite(number);
				SmsUnicomToast.create(owner.mContext, R.string.comon_toast_msg_has_add_white_ok,Toast.LENGTH_SHORT).show();
				
				// Requery reloads the cursor so the new entry shows up. The right button is
				// visible only while the list has at least one row; a count of 0 hides it.
				if(owner.mAdapter!=null){
					owner.mAdapter.getCursor().requery();
					if(owner.mAdapter.getCount()>0)
						owner.mRightBtn.setVisibility(View.VISIBLE);
					else
						owner.mRightBtn.setVisibility(View.GONE);
				}
				dlg.dismiss();
			}
		}
		
	}

	final WhiteListFragment owner;
	private final EditText numberEdit;
	private final EditText nameEdit;
}
