/*
 * Runs on the UI thread after HistoryLoader. It reads one page of history rows from the view's
 * database and adds them as message items. It also moves the view's paging cursor. On the first
 * load only, it starts the chat client.
 */
package com.garvalor.icc.view.panel;

import android.util.Log;
import android.widget.Toast;

import com.garvalor.icc.ctrl.IccClient;
import com.garvalor.icc.util.C;
import com.garvalor.icc.view.activity.RobotActivity;

import java.util.HashMap;
import java.util.List;

class HistoryUpdater implements Runnable{
	final HistoryLoader loader;

	HistoryUpdater(HistoryLoader loader){
		this.loader = loader;
	}
	
	@Override
	public void run() {
		if(loader. view.historyDb!=null){
			List<HashMap<String, Object>> list = loader. view.historyDb.getRobotList(loader. lastId);

			// An empty page is reported only when paging, that is when lastId is set. An initial
			// load that finds no rows adds nothing.
			if(loader. lastId != null && (list == null || list.size() <= 0)){
				Toast.makeText(loader. view.context,"没有更多记录" , 2000).show();
			}else{
				boolean first = true;
				// Rows are walked from last to first, so the list's last row is seen first and its
				// id becomes the next paging cursor.
				for(int i = list.size()-1;i >= 0; i--){
					HashMap<String, Object> t = list.get(i);
					String id = (String)t.get("id");
					int style = (Integer)t.get("style");
					String str = (String)t.get("content");
					String date = (String)t.get("date");
					if(first){
						loader.view. lastMessageId = id;
						first = false;
					}
					
					if(loader. lastId == null){
						loader. view.addMessage(id, date, style, str, -1);
					}else{
						// Paged rows go to increasing positions. With 3 rows, i=2 goes to index 0,
						// i=1 to 1 and i=0 to 2, so they keep the list's order.
						loader. view.addMessage(id, date, style, str, (list.size()-i-1));
					}
					
					Log.i("icc","addMessage：data="+date+",id="+id+",str="+str);
				}
			}
		}
		
		// This runs only for a load started with no id, and only while C.isInit is set. Clearing
		// the flag first makes it run once: it registers the activity, which must be a
		// RobotActivity, as command handler and initializes the client.
		if(loader. startId == null){
			if(C.isInit){
				C.isInit = false;
				
				IccClient ass = IccClient.getInstance(loader. view.context);
				ass.addCmdHandler((RobotActivity) loader. view.context);
				ass.doInit();
			}
		}
	}
}
