/*
 * Timer task for the manual chat that waits for C.remotelatesttime to be at least limit seconds
 * old and then posts one waiting message as a remote message. A zero or negative limit or
 * timestamp turns it off.
 */
package com.garvalor.icc.view.activity;

import com.garvalor.icc.model.vo.MessageObj;
import com.garvalor.icc.util.C;

import java.util.TimerTask;

/**
 * 客服答复计时：访客发言后客服满limit秒未答复时，提示一次"正在查询"。
 */
class RefreshTask extends TimerTask {
	final ManActivity activity;
	final int limit;

	RefreshTask(ManActivity activity, int limit) {
		this.activity = activity;
		this.limit = limit;
	}

	@Override
	public void run() {
		if (C.isquerying || C.remotelatesttime <= 0 || limit <= 0) {
			return;
		}
		if ((System.currentTimeMillis() - C.remotelatesttime) / 1000 >= limit) {
			// Set on the timer thread before the UI post, so later runs stop at the first check.
			// With limit 30, a timestamp 30 seconds old triggers the prompt.
			C.isquerying = true;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MessageObj obj = new MessageObj();
					obj.addContentText("我正在为您查询，请稍候。");
					ManActivity.manView.addMessage(C.STYLE_ROMOTE, obj, false, true);
				}
			});
		}
	}
}
