/*
 * A Runnable that delivers one received JMsg to one ICmdHandler, so the delivery can be posted to
 * an Android Handler; exceptions are printed, not rethrown.
 */
package com.garvalor.icc.shop.ctrl;

import com.garvalor.icc.model.net.JMsg;

/**
 * @ClassName: AndroidViewTask
 * @Description:界面调度
 * 
 */
public class AndroidViewTask implements Runnable {

	JMsg cmd = null;
	ICmdHandler handler;

	public AndroidViewTask(ICmdHandler h, JMsg rs) {
		cmd = rs;
		handler = h;
	}

	public void run() {
		try {
			handler.onCmd(cmd);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
