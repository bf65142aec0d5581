/*
 * Click handler that asks the RobotView for the next page of history, using its current
 * lastMessageId as the paging cursor.
 */
package com.garvalor.icc.view.panel;

import android.view.View;

class HistoryLoadMoreListener implements View.OnClickListener {
	final RobotView view;
	
	HistoryLoadMoreListener(RobotView view){
		this.view = view;
	}
	
	@Override
	public void onClick(View v) {
		view. loadHistory(view. lastMessageId);
	}
}
