/*
 * Worker-thread task that opens the view's history database if none exists yet and then posts a
 * HistoryUpdater to the UI thread. The HistoryUpdater reads and shows the records. The view's
 * context must be an Activity for that hand-off.
 */
package com.garvalor.icc.view.panel;

import android.app.Activity;

import com.garvalor.icc.database.DBOperator;

class HistoryLoader implements Runnable{
	
	final String lastId;
	final String startId;
	final RobotView view;

	HistoryLoader(RobotView view, String lastId,String startId){
		this.view = view;
		this.lastId = lastId;
		this.startId = startId;
	}
	
	@Override
	public void run() {
		try{
			if(view. historyDb == null){
				if(view. context!=null){
					view. historyDb = new DBOperator(view. context);
				}
			}

			((Activity) view. context).runOnUiThread(new HistoryUpdater(this));
			
		}catch(Exception ee){
			ee.printStackTrace();
		}
	}
	
	
}
