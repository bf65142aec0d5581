/*
 * Idle timer for the manual chat, measured from C.manlatesttime. ManActivity.tickCount holds the
 * phase: -1 means not warned, 0 means warned and 1 means ended, so each step runs once. With limit
 * 300 the warning comes at 241 seconds idle. At 300 seconds it sends code 4, stops both timers and
 * hides the input, and it opens AppraiseActivity unless appraisal is blocked.
 */
package com.garvalor.icc.view.activity;

import android.content.Intent;
import android.view.View;

import com.garvalor.icc.model.vo.MessageObj;
import com.garvalor.icc.util.C;

import java.util.TimerTask;

/**
 * 访客无操作计时：距客服最后发言满(limit-59)秒时提醒一次，满limit秒时结束会话（退出类型4）并请求评价。
 */
class TickTask extends TimerTask {
	final ManActivity activity;
	final int limit;

	TickTask(ManActivity activity, int limit) {
		this.activity = activity;
		this.limit = limit;
		// Resetting the phase to -1 means every new task starts again from the warning step.
		activity.tickCount = -1;
	}

	@Override
	public void run() {
		if (C.manlatesttime <= 0 || limit <= 0) {
			return;
		}
		int idle = (int) ((System.currentTimeMillis() - C.manlatesttime) / 1000);
		if (idle >= limit - 59 && activity.tickCount == -1) {
			activity.tickCount = 0;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					notice("亲爱的用户，如果您没有其它问题，系统将自动结束对话！");
				}
			});
		} else if (idle >= limit && activity.tickCount == 0) {
			// The phase is set first, and sendCode and the timer stops run on the timer thread;
			// only the view changes are posted to the UI thread.
			activity.tickCount = 1;
			activity.sendCode("4");
			activity.tickTimer.stop();
			activity.refreshTimer.stop();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					C.tipshow = "客服人员已离开对话!";
					notice("当前会话已结束！");
					activity.findViewById(R.id.message_guide_right).setVisibility(View.GONE);
					activity.findViewById(R.id.message_input).setVisibility(View.GONE);
					if (!ManActivity.isAppraiseBlocked) {
						activity.startActivity(new Intent(activity, AppraiseActivity.class).putExtra("needExit", false));
					}
					activity.hideKeyboard();
				}
			});
		}
	}

	private void notice(String text) {
		MessageObj obj = new MessageObj();
		obj.addContentText(text);
		ManActivity.manView.addMessage(C.STYLE_ROMOTE, obj, false, true);
		// A notification is posted only while the activity is not resumed. Its fixed id 1 means a
		// later notice replaces the earlier one.
		if (!activity.isResumed) {
			C.showNotification(activity, 1, R.drawable.icc_cs_ico_head_man_recv, "您有新消息，来自示例在线客服。", "示例在线客服",
					obj.toNotificationStr(), ManActivity.class);
		}
	}
}
