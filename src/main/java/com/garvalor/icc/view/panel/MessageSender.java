package com.garvalor.icc.view.panel;

import com.garvalor.icc.database.DBOperator;
import com.garvalor.icc.model.vo.MessageObj;

class MessageSender implements Runnable {

	final RobotView view;
	final String id;
	final int type;
	final MessageObj message;
	final String time;
	MessageSender(RobotView view, String id, int type, MessageObj message, String time) {
		this.view = view;
		this.id = id;
		this.type = type;
		this.message = message;
		this.time = time;
	}

	@Override
	public void run() {
		try {
			// Runs on a worker thread. With no history database yet it opens one first, then saves this
			// message.
			if(view. historyDb != null){
				view. historyDb.insertRobot(id, type, message.toString(), time);
			}else{
				if(view. context!=null){
					view. historyDb = new DBOperator(view. context);
					view. historyDb.insertRobot(id, type, message.toString(), time);
				}
			}
		} catch (Exception eee) {
			eee.printStackTrace();
		}
	}
}
