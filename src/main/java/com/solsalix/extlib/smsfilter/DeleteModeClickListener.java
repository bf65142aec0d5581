/*
 * Toggles the owner's delete mode. Turning it on shows the delete bar and multiple-choice
 * selection, and turning it off hides both.
 */
package com.solsalix.extlib.smsfilter;

import android.view.View;
import android.widget.ListView;

class DeleteModeClickListener implements View.OnClickListener {
	DeleteModeClickListener(WhiteListFragment owner) {
		this.owner = owner;
	}

	public void onClick(View view) {
		owner.mDeleteMode = !owner.mDeleteMode;
		// Old checks are cleared on both transitions, so entering delete mode starts with nothing
		// selected.
		owner.getListView().clearChoices();
		if(owner.mDeleteMode){
			owner.mDelLay.setVisibility(View.VISIBLE);
			owner.mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		}else{
			owner.mDelLay.setVisibility(View.GONE);
			owner.mListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
		}
		// Redraws the rows so bindView shows or hides each checkbox for the new mode.
		if(owner.mAdapter!=null)
			owner.mAdapter.notifyDataSetChanged();
	}

	final WhiteListFragment owner;
}
