/*
 * Queue screen shown while waiting for a human agent. It registers with the IccClient singleton
 * for queue commands, opens a chat for the first department when the heartbeat has not started,
 * and animates a clock progress bar until stopped. A one-second MaxQueueTimeTask and
 * queue-position messages both leave through exit once the configured time or size limit is
 * passed. Open-chat and init-group commands move on to the man chat screen; isstop and ispullup
 * stop screens from launching after the user has left or pulled up.
 */
package com.garvalor.icc.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garvalor.icc.shop.ctrl.ICmdHandler;
import com.garvalor.icc.ctrl.IccClient;
import com.garvalor.icc.model.net.JMsg;
import com.garvalor.icc.model.vo.SystemProp;
import com.garvalor.icc.model.vo.SystemPropKey;
import com.garvalor.icc.util.C;
import com.garvalor.icc.util.UFTimer;
import com.garvalor.icc.view.panel.ClockProgressBar;
import com.garvalor.icc.view.panel.MessageGuide;
import com.garvalor.icc.view.panel.WaitView;

import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class WaitActivity extends Activity implements ICmdHandler, SystemPropKey {
	/**
	 * Degrees drawn on the clock bar; the animation thread counts it up to 361, then resets it to
	 * 0.
	 */
	private int progress = 0;
	private WaitView waitView = null;// 等待组件
	private TextView pullup = null;
	/**
	 * Set by pullup; later chat replies then only finish this screen.
	 */
	boolean ispullup = false;
	/**
	 * Ends the animation loop and blocks further screen launches; set by exit and onDestroy.
	 */
	boolean isstop = false;
	UFTimer maxQueueTimer = new UFTimer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.icc_activity_wait);
		MessageGuide guide = (MessageGuide) this.findViewById(R.id.message_guide);
		guide.setSelectedChooser(R.id.message_guide_chooser_man);

		waitView = (WaitView) this.findViewById(R.id.activity_wait);
		waitView.enableExitButton();

		isstop = false;
		Button exitButton = (Button) this.findViewById(R.id.message_guide_right);
		exitButton.setText(getResources().getString(R.string.message_guide_exit_wait_btn));
		exitButton.setClickable(true);
		exitButton.setVisibility(View.VISIBLE);
		exitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View source) {
				exit("6");
			}
		});

		pullup = (TextView) this.findViewById(R.id.message_guide_left);
		pullup.setVisibility(View.VISIBLE);
		pullup.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pullup();
			}
		});

		IccClient icc = IccClient.getInstance(this); 
		icc.addCmdHandler(this);
		JSONObject dept = (JSONObject) SystemProp.getInstance().getSystemProp("dept");
		// Without dept data from init, goes straight to the man chat screen with a session-failure
		// title.
		if (dept == null) {
			if (!isstop) {
				onInitChatGroup(null);
			}
		} else {
			JSONArray deptList = dept.optJSONArray("depList");
			long startTime = icc.getHeartBeatTimer().getStartTime();
			// Opens a chat for the first department's deId only when the list is non-empty and the
			// heartbeat timer's start time is -1.
			if (deptList != null && deptList.length() > 0 && startTime == -1) {
				icc.doOpenChat(deptList.optJSONObject(0).optString("deId")); //转人工
			}

			// Checks the queue time limit every second, starting one second from now.
			maxQueueTimer.start(new MaxQueueTimeTask(), 1000, 1000);

			final ClockProgressBar mRoundProgressBar = (ClockProgressBar) this.findViewById(R.id.roundProgressBar);

			// Steps the bar one degree every 30 ms, about 10.8 s for 361 steps, looping until
			// isstop becomes true.
			new Thread(new Runnable() {
				public void run() {
					while (!isstop) {
						while (progress <= 360) {
							progress = progress + 1;
							mRoundProgressBar.setProgress(progress);
							Log.d("progress", progress + "%");
							try {
								Thread.sleep(30);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						progress = 0;
					}
				}
			}).start();
		}
	}

	/**
	 * Stops maxQueueTimer on every exit path, including pullup and the command handlers.
	 */
	@Override
	public void finish() {
		maxQueueTimer.stop();
		super.finish();
	}

	/**
	 * whichpage 2 makes the next RobotActivity launch forward back to this queue screen.
	 */
	public void pullup() {
		ispullup = true;
		C.whichpage = 2;
		finish();
	}

	/**
	 * Sets isstop before leaving so pending handlers launch no screen, then calls exitChatGroup
	 * with the type: 6 from the button, 2 on the time limit, 3 on the size limit.
	 */
	public void exit(String type) {
		isstop = true; 
		IccClient.getInstance().exitChatGroup(type);
		finish();
	}

	/**
	 * Waited seconds are now minus the heartbeat start time; 125000 ms gives 125. A missing
	 * maxQueueTime means Integer.MAX_VALUE, so no limit; reaching the limit exits with type 2.
	 */
	public class MaxQueueTimeTask extends TimerTask {
		@Override
		public void run() {
			long startTime = IccClient.getInstance().getHeartBeatTimer().getStartTime();
			int curQueueTime = (int) ((System.currentTimeMillis() - startTime) / 1000);
			Object st = SystemProp.getInstance().get("maxQueueTime");
			int maxTime = st == null ? Integer.MAX_VALUE : Integer.valueOf(st.toString());
			if (curQueueTime >= maxTime) {
				exit("2");
				maxQueueTimer.stop(); 
			}
		}
	}

	@Override
	public void onCmd(JMsg msg) throws Exception {
		String msgId = msg.getMsgID();
		if ("9114".equals(msgId)) {
			// 系统异常消息不做处理
		} else if ("9103".equals(msgId)) {
			onOpenChat(msg);
		} else if ("9055".equals(msgId)) {
			onMobileQueuePos(msg);
		} else if ("9112".equals(msgId)) {
			onInitChatGroup(msg);
		}
	}

	/**
	 * The position is member 0 plus one; 4 gives 5, which exceeds a limit of 4 and exits with type
	 * 3. A missing maxQueueSize or -1 means no limit.
	 */
	protected void onMobileQueuePos(JMsg msg) {
		int curQueueSize = Integer.valueOf(msg.getCmdMember(0)) + 1;
		Object size = SystemProp.getInstance().get("maxQueueSize");
		int maxSize = size == null ? Integer.MAX_VALUE : Integer.valueOf(size.toString());
		if (maxSize != -1 && curQueueSize > maxSize) {
			exit("3");
			maxQueueTimer.stop(); 
		}
	}

	/**
	 * Leaves the queue group. Unless the user already left or pulled up, opens the man chat screen
	 * with member 0 as the error code and a busy title; finishes either way.
	 */
	protected void onOpenChat(JMsg msg) {
		IccClient.getInstance().exitChatGroup("6");
		if (!isstop && !ispullup) {
			Intent i = null;
			if (C.manView == null) {
				i = new Intent(WaitActivity.this, ManActivity.class);
			} else {
				i = new Intent(WaitActivity.this, C.manView.getClass());
			}
			i.putExtra("ERROR_CODE", msg.getCmdMember(0));
			i.putExtra("TITLE", "目前客服人员繁忙, 请稍后再试.");
			startActivity(i);
		}
		finish();
	}

	/**
	 * Sets whichpage 3, resets ManActivity's appraise and pending flags, and opens the man chat
	 * screen. A null msg comes from onCreate's missing-dept case: whichpage returns to 2 and the
	 * screen gets a failure code and title.
	 */
	private void onInitChatGroup(JMsg msg) {
		if (!isstop && !ispullup) {
			C.whichpage = 3;
			Intent i = null;
			if (C.manView == null) {
				i = new Intent(WaitActivity.this, ManActivity.class);
			} else {
				i = new Intent(WaitActivity.this, C.manView.getClass());
			}

			if (msg == null) {
				C.whichpage = 2;
				i.putExtra("ERROR_CODE", "dept is null");
				i.putExtra("TITLE", "会话建立失败！");
			}

			ManActivity.isAppraiseBlocked = false;
			ManActivity.isPending = false;
			startActivity(i);
		}
		finish();
	}

	/**
	 * Must match onCmd; 9114 is accepted but deliberately ignored there.
	 */
	@Override
	public String[] getDealCmdID() {
		return new String[] { "9114", "9103", "9055", "9112" };
	}

	/**
	 * Back key down pulls the screen up instead of the default back handling.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = true;
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			pullup();
			ret = false;
		} else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}

	/**
	 * Setting isstop lets the animation thread's loop end once the screen is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isstop = true;
	}
}
