/*
 * A chat panel that builds message bubbles from live messages or stored rows, adds them to its
 * MessageList child, and wires up text, picture and hold-to-record voice input. The mode string
 * LocalProp.TO_ROBOT_OR_TALK, either "TO_TALK" or "TO_ROBOT", selects several things: which
 * database table a message is saved to, which history loader the "load more" view calls, and
 * whether typed text goes to doSendMessage or doSendRobotRequest. History loaders create the
 * shared DBOperator on a worker thread, then query and render on the UI thread. Each load records
 * a row id in mLastId so the next load can continue from it. Listeners are attached only in
 * initListener, and the hosting Context is cast to Activity and TalkActivity in several places.
 */
package com.garvalor.icc.shop.view.panel;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvalor.icc.shop.ctrl.IccClient;
import com.garvalor.icc.view.panel.AudioManager;
import com.garvalor.icc.shop.ctrl.LocalProp;
import com.garvalor.icc.shop.database.DBOperator;
import com.garvalor.icc.shop.model.vo.MessageObj;
import com.garvalor.icc.shop.model.vo.SystemProp;
import com.garvalor.icc.util.AbstractViewListener;
import com.garvalor.icc.shop.util.C;
import com.garvalor.icc.shop.util.DateTime;
import com.garvalor.icc.shop.util.UFTimer;
import com.garvalor.icc.shop.view.activity.R;
import com.garvalor.icc.shop.view.activity.TalkActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONObject;

public class ManView extends RelativeLayout {
	final String TAG = "icc";

	public ManView(Context context) {
		super(context);
		this.context = context;
	}

	public ManView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ManView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * Set by every constructor; later cast to Activity for runOnUiThread and getCurrentFocus, and
	 * to TalkActivity for state, hideUpDown and command handling.
	 */
	Context context;

	EditText editor;

	/**
	 * Looks the input field up once and caches it, so toAudioInput and toTextInput do not search
	 * the view tree on every toggle.
	 */
	private EditText getTextEditor() {
		if (editor == null) {
			editor = ((EditText) findViewById(R.id.message_input_editText));
		}
		return editor;
	}

	/**
	 * 
	 * @param style
	 *            消息风格
	 * @param obj
	 *            消息体
	 * @param isman
	 *            当前是否为人工服务
	 * @param saveDb
	 *            false-不保存到数据库中，true-上报添加新消息时为true
	 */
	public void addMessage(int style, MessageObj obj, boolean isman,
			boolean saveDb) {
		String dateTime = new DateTime().toString(); // 时间
		// The id is the current time in milliseconds as a string, so two messages added within the
		// same millisecond get the same id.
		final String msgId = System.currentTimeMillis() + "";
		// Only seeds the paging anchor when no history load has set it yet, so "load more" has a
		// starting id even on an empty history.
		if (mLastId == null) {
			mLastId = msgId;
		}
		LayoutInflater li = LayoutInflater.from(getContext());
		MessageItem item = new MessageItem(getContext());
		// The style picks the bubble layout; a style that is neither local nor remote gets no
		// inflated layout but is still added to the list.
		if (style == C.STYLE_LOCAL) {
			li.inflate(R.layout.icc_shop_message_item_local, item, true);
			item.setParent(this, R.layout.icc_shop_message_item_local);
		} else if (style == C.STYLE_ROMOTE) {
			li.inflate(R.layout.icc_shop_message_item_remote, item, true);
			item.setParent(this, R.layout.icc_shop_message_item_remote);

			// In talk mode a remote bubble shows the operator name, two spaces, then the time,
			// e.g. "name  time".
			if (LocalProp.TO_ROBOT_OR_TALK == "TO_TALK") {
				dateTime = LocalProp.OPERATOR_NAME + "  " + dateTime;
			}

		}
		final String date = dateTime; // 时间
		item.setData(dateTime, obj, msgId);
		((MessageList) findViewById(R.id.message_list)).addMessageItem(item,
				-1);
		// For human-service messages the two timestamps in C are kept mutually exclusive: a remote
		// message stamps manlatesttime, clears remotelatesttime to -1 and resets the activity
		// state, and a local message does the reverse.
		if (isman) {
			if (style == C.STYLE_ROMOTE) {
				C.manlatesttime = System.currentTimeMillis();
				C.remotelatesttime = -1;
				((TalkActivity) context).state = -1;
			} else if (style == C.STYLE_LOCAL) {
				C.remotelatesttime = System.currentTimeMillis();
				C.manlatesttime = -1;
			}
		}
		// Both save tasks are built, but the mode decides which one starts; in any mode other than
		// the two known strings, nothing is saved.
		if (saveDb) {
			Thread saveChat = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// The DBOperator is created on first use by whichever thread gets here
						// first, and any database error is only printed.
						if (mDBOperator != null) {
							mDBOperator.insertChat(msgId, style,
									obj.toString(), date); // 保存人工消息
						} else {
							if (context != null) {
								mDBOperator = new DBOperator(context);
								mDBOperator.insertChat(msgId, style, obj.toString(), date);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			Thread saveRobot = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						if (mDBOperator != null) {
							mDBOperator.insertRobot(msgId, style,
									obj.toString(), date); // 保存机器人消息
						} else {
							if (context != null) {
								mDBOperator = new DBOperator(context);
								mDBOperator.insertRobot(msgId, style, obj.toString(), date);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			if (LocalProp.TO_ROBOT_OR_TALK.equals("TO_TALK"))
				saveChat.start();
			else if (LocalProp.TO_ROBOT_OR_TALK.equals("TO_ROBOT"))
				saveRobot.start();
		}
	}

	/**
	 * 将一条已保存的消息添加到消息列表的指定位置
	 */
	public void addMessageFromDB(String msgId, String date, int style,
			String content, int position) {
		// Null or empty content is skipped, so blank stored rows never produce a bubble.
		if (content != null && content.length() > 0) {
			LayoutInflater li = LayoutInflater.from(getContext());
			MessageItem item = new MessageItem(getContext());
			if (style == C.STYLE_LOCAL) {
				li.inflate(R.layout.icc_shop_message_item_local, item, true);
				item.setParent(this, R.layout.icc_shop_message_item_local);
			} else if (style == C.STYLE_ROMOTE) {
				li.inflate(R.layout.icc_shop_message_item_remote, item, true);
				item.setParent(this, R.layout.icc_shop_message_item_remote);
			}
			// If the stored content fails to parse, the bubble is not added at all.
			try {
				MessageObj obj = MessageObj.formatMsgObj(content);
				item.setData(date, obj, msgId);
				MessageList msgList = (MessageList) findViewById(R.id.message_list);
				msgList.addMessageItem(item, position);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 将一条已保存的机器人消息添加到消息列表的指定位置
	 */
	public void addRobotMessageFromDB(String msgId, String date, int style,
			String content, int position) {
		if (content != null && content.length() > 0) {
			LayoutInflater li = LayoutInflater.from(getContext());
			MessageItem item = new MessageItem(getContext());
			if (style == C.STYLE_LOCAL) {
				li.inflate(R.layout.icc_shop_message_item_local, item, true);
				item.setParent(this, R.layout.icc_shop_message_item_local);
			} else {
				li.inflate(R.layout.icc_shop_message_item_remote, item, true);
				item.setParent(this, R.layout.icc_shop_message_item_remote);
			}
			// A parse failure here still adds the bubble, just without data set on it.
			try {
				MessageObj obj = MessageObj.formatMsgObj(content);
				item.setData(date, obj, msgId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			MessageList msgList = (MessageList) findViewById(R.id.message_list);
			msgList.addMessageItem(item, position);
		}
	}

	public void deleteAllMessage() {
		MessageList msgList = (MessageList) findViewById(R.id.message_list);
		msgList.deleteAllMessage();
	}

	public void deleteMessage(View v) {
		MessageList msgList = (MessageList) findViewById(R.id.message_list);
		msgList.deleteMessage(v);
	}

	/**
	 * Hides the voice, picture and face buttons together; used in robot mode, where only text
	 * input is offered.
	 */
	public void hideRadioAndPicButton() {
		View input = findViewById(R.id.message_input);
		View pane = input.findViewById(R.id.message_input_pane);
		ImageButton audioButton = (ImageButton) pane
				.findViewById(R.id.message_input_audio_btn);
		audioButton.setVisibility(GONE);

		ImageButton picButton = (ImageButton) pane
				.findViewById(R.id.message_input_pic_btn);
		picButton.setVisibility(GONE);

		ImageButton faceButton = (ImageButton) pane
				.findViewById(R.id.message_input_face_btn);
		faceButton.setVisibility(GONE);
	}

	/**
	 * Shared by the save threads in addMessage and by both history loaders, created lazily by
	 * whichever runs first.
	 */
	DBOperator mDBOperator;

	// 初始化历史消息
	public void initHistory(final String lastid) {
		// A null id means the first load of the screen; a non-null id means the user asked for
		// older records.
		final String tempid = lastid;
		// The worker thread only creates the DBOperator; the query itself runs inside the
		// runOnUiThread block.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (mDBOperator == null && context != null) {
						mDBOperator = new DBOperator(context);

					}
					((Activity) context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (mDBOperator != null) {
								List<HashMap<String, Object>> listdata = mDBOperator
										.getChatList(lastid);
								// 加载更多时没有数据则提示
								if (lastid != null
										&& (listdata == null || listdata.size() <= 0)) {
									Toast.makeText(context, "没有更多记录", 2000)
											.show();
								} else {
									boolean flag = true;
									// Rows are walked from the last index down, and the first row
									// visited becomes the new mLastId. On a later load, the
									// position listdata.size() - i - 1 turns three rows into
									// inserts at 0, 1 and 2, placing them above the messages
									// already shown. On the first load, -1 appends each row.
									for (int i = listdata.size() - 1; i >= 0; i--) {
										HashMap<String, Object> map = listdata
												.get(i);
										String msgId = (String) map.get("id");
										int style = (Integer) map.get("style");
										String content = (String) map
												.get("content");
										String date = (String) map.get("date");
										if (flag) {
											mLastId = msgId;
											flag = false;
										}
										if (lastid == null) {
											addMessageFromDB(msgId, date,
													style, content, -1);
										} else {
											addMessageFromDB(msgId, date,
													style, content,
													listdata.size() - i - 1);
										}
									}
								}
								// Only the first load registers the activity as the command
								// handler and calls doSend9668; later "load more" clicks skip
								// this.
								if (tempid == null) {
									IccClient.getInstance(context)
											.addCmdHandler(
													(TalkActivity) ManView.this.context);
									IccClient.getInstance().doSend9668();
								}
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * The paging anchor passed to getChatList or getRobotList by "load more".
	 */
	String mLastId = null;

	public void initListener() {
		Button sendButton = ((Button) findViewById(R.id.message_input_sendButton));
		sendButton.setOnClickListener(new SendButtonListener());
		sendButton.setVisibility(VISIBLE);

		TextView textDate = (TextView) findViewById(R.id.message_history_loadmore);
		// "Load more" continues from mLastId using the loader that matches the current mode.
		textDate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (LocalProp.TO_ROBOT_OR_TALK.equals("TO_TALK")) {
					initHistory(mLastId);
				} else if (LocalProp.TO_ROBOT_OR_TALK.equals("TO_ROBOT")) {
					initRobotHistory(mLastId);
				}
			}
		});
		EditText editor = (EditText) findViewById(R.id.message_input_editText);
		// Tapping the text field closes the picture and face choosers, so they do not stay open
		// over the keyboard.
		editor.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				View chooser = findViewById(R.id.message_input_pic_chooser);
				chooser.setVisibility(GONE);
				View faceChooser = findViewById(R.id.message_input_face_chooser);
				faceChooser.setVisibility(GONE);
				if (context instanceof TalkActivity) {
					((TalkActivity) context).hideUpDown();
				} else if (context instanceof TalkActivity) {
					((TalkActivity) context).hideUpDown();
				}
			}
		});

		findViewById(R.id.message_input_pic_btn).setVisibility(VISIBLE);

		// In talk mode, non-empty text shows the send button and hides the picture button, and
		// clearing the text reverses this; in robot mode the buttons are left as they are.
		editor.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (LocalProp.TO_ROBOT_OR_TALK.equals("TO_TALK")) {
					if (!"".equals(s.toString())) {
						sendButton.setVisibility(VISIBLE);
						findViewById(R.id.message_input_pic_btn).setVisibility(
								GONE);
					} else {
						sendButton.setVisibility(GONE);
						findViewById(R.id.message_input_pic_btn).setVisibility(
								VISIBLE);
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		setAudioListener();
		// Talk mode first shows all three input buttons, then applies the "mobile_off" switches,
		// where a value of "1" hides the voice or picture button. If either key is missing, the
		// JSON error is swallowed and the buttons stay visible.
		if (LocalProp.TO_ROBOT_OR_TALK.equals("TO_TALK")) {
			visableRadioAndPicButton();
			JSONObject mobileSwitchJson = (JSONObject) SystemProp.getInstance()
					.get("mobile_off");
			if (mobileSwitchJson != null) {
				try {
					String voiceOff = mobileSwitchJson.getString("voice_off");
					String imagesOff = mobileSwitchJson
							.getString("images_off");
					View input = findViewById(R.id.message_input);
					View pane = input.findViewById(R.id.message_input_pane);
					ImageButton audioButton = (ImageButton) pane
							.findViewById(R.id.message_input_audio_btn);
					ImageButton picButton = (ImageButton) pane
							.findViewById(R.id.message_input_pic_btn);
					if (voiceOff.equals("1"))
						audioButton.setVisibility(GONE);
					else
						audioButton.setVisibility(VISIBLE);
					if (imagesOff.equals("1"))
						picButton.setVisibility(GONE);
					else
						picButton.setVisibility(VISIBLE);
				} catch (Exception e) {
				}
			}
		} else {
			hideRadioAndPicButton();
		}

	}

	public void visableRadioAndPicButton() {
		View input = findViewById(R.id.message_input);
		View pane = input.findViewById(R.id.message_input_pane);
		ImageButton audioButton = (ImageButton) pane
				.findViewById(R.id.message_input_audio_btn);
		audioButton.setVisibility(VISIBLE);

		ImageButton picButton = (ImageButton) pane
				.findViewById(R.id.message_input_pic_btn);
		picButton.setVisibility(VISIBLE);

		ImageButton faceButton = (ImageButton) pane
				.findViewById(R.id.message_input_face_btn);
		faceButton.setVisibility(VISIBLE);
	}

	/**
	 * Serves both as the click handler that swaps between text and voice input and as the touch
	 * handler that records while pressed. setAudioListener makes a separate instance for each
	 * role, so the toggle state and the recording state never share fields.
	 */
	class AudioListener extends AbstractViewListener {
		private AudioManager manager;

		/**
		 * Starts true, so the first click switches to voice input; the flag flips after every
		 * click.
		 */
		boolean isInputText = true;

		public void onClick(View v) {
			findViewById(R.id.message_input_pic_chooser).setVisibility(GONE);
			if (isInputText) {
				toAudioInput();// 点击后变成语音信息
				try {
					// The keyboard is hidden through the currently focused view; if nothing has
					// focus, the resulting exception is caught and printed.
					InputMethodManager imm = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(((Activity) context)
							.getCurrentFocus().getWindowToken(), 0);// 隐藏键盘
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				toTextInput();
			}
			isInputText = !isInputText;
		}

		long starttime = 0;
		boolean isaudiostop = false;
		UFTimer audiotimer = new UFTimer();
		AudioTipThread audiotipThread = null;

		/**
		 * Counts timer ticks and, on the 30th, posts an automatic stop to the UI thread.
		 * isaudiostop is set first, so the later finger-up does not stop the recording a second
		 * time.
		 */
		public class AudioTask extends TimerTask {
			public int currTime = 0;
			ImageView audioTip;
			AudioTipThread audiotipThread;

			public AudioTask(ImageView audioTip, AudioTipThread audiotipThread) {
				this.audioTip = audioTip;
				this.audiotipThread = audiotipThread;
			}

			public void run() {
				currTime++;
				// 录音达到30秒时自动停止
				if (currTime == 30) {
					post(new Runnable() {
						public void run() {
							isaudiostop = true;
							stopAudio(audioTip, audiotipThread);
						}

					});

				}
			}
		}

		/**
		 * The duration is truncated to whole seconds and must exceed 1. For example, 1999 ms gives
		 * 1 and is rejected with a toast, while 2000 ms gives 2 and is sent. An accepted clip is
		 * shown and saved locally by path, then sent as a separate MessageObj that carries the
		 * File.
		 */
		private void stopAudio(ImageView audioTip, AudioTipThread audiotipThread) {
			int offtime = (int) ((System.currentTimeMillis() - starttime) / 1000);
			starttime = 0;

			isaudiostop = true;
			audiotimer.stop();
			manager.stop();

			File path = manager.getDataFile();
			// Cleared so the next ACTION_DOWN must create a fresh recorder; stopAudio must
			// therefore run at most once per recording, which isaudiostop ensures.
			manager = null;

			audioTip.setVisibility(GONE);

			View chooser = findViewById(R.id.message_input_pic_chooser);
			chooser.setVisibility(GONE);
			if (audiotipThread != null) {
				audiotipThread.isStop = true;
			}
			if (offtime > 1) {
				if (path != null) {
					MessageObj objLocal = new MessageObj();
					objLocal.addAudio(path.getAbsolutePath());
					addMessage(C.STYLE_LOCAL, objLocal, true, true);

					MessageObj obj = new MessageObj();
					obj.addAudio(path);
					IccClient.getInstance().doSendMessage(obj);
				}

			} else {
				Toast.makeText(context, "对讲时间应大于1秒！", Toast.LENGTH_SHORT)
						.show();
			}
		}

		/**
		 * A press starts the tick timer, the recorder and the tip animation, and a release or
		 * cancel stops them unless the 30-tick limit already did. It returns false, so the event
		 * is not consumed here.
		 */
		public boolean onTouch(View v, MotionEvent event) {
			ImageView audioTip = (ImageView) findViewById(R.id.audio_tip);
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// Pressing record counts as local activity for the latest-message timestamp.
				C.manlatesttime = System.currentTimeMillis(); // 记录人工或者机器人最后消息时间
				starttime = System.currentTimeMillis();
				isaudiostop = false;
				audiotipThread = new AudioTipThread();

				AudioTask audiotask = new AudioTask(audioTip, audiotipThread);
				audiotimer.start(audiotask, 1000, 1000);

				manager = new AudioManager(context);
				manager.startRecording();

				audioTip.setVisibility(VISIBLE);
				if (audiotipThread != null) {
				} else {
					audiotipThread = new AudioTipThread();
				}
				audiotipThread.start();

			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				if (!isaudiostop) {
					stopAudio(audioTip, audiotipThread);
					isaudiostop = true;
				}
			}
			return false;
		}
	}

	/**
	 * 录音图标线程
	 * 
	 */
	class AudioTipThread extends Thread {
		public boolean isStop = false;

		public void run() {
			int[] rsIdAry = { R.drawable.icc_shop_cs_bg_recording0,
					R.drawable.icc_shop_cs_bg_recording1,
					R.drawable.icc_shop_cs_bg_recording2,
					R.drawable.icc_shop_cs_bg_recording3,
					R.drawable.icc_shop_cs_bg_recording4, };
			final ImageView audioTip = (ImageView) findViewById(R.id.audio_tip);
			int i = 0;
			while (!isStop) {
				try {
					Thread.sleep(400);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				try {
					final int resId = rsIdAry[i % rsIdAry.length];
					post(new Runnable() {
						@Override
						public void run() {
							audioTip.setImageResource(resId);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				i++;
			}
		}
	}

	/**
	 * Two separate AudioListener instances are created here, one per view, so click and touch keep
	 * separate state.
	 */
	protected void setAudioListener() {
		View audioBtn = findViewById(R.id.message_input_audio_btn);
		audioBtn.setOnClickListener(new AudioListener());// 切换文字/语音输入
		View audioInput = findViewById(R.id.message_input_audio_input);
		audioInput.setOnTouchListener(new AudioListener());// 按住录音
	}

	/**
	 * Voice mode: the button shows the text-input icon, the editor is hidden and the
	 * hold-to-record area is shown; toTextInput restores the opposite.
	 */
	protected void toAudioInput() {
		View audioBtn = findViewById(R.id.message_input_audio_btn);
		audioBtn.setBackgroundResource(R.drawable.icc_shop_cs_btn_message_input_txt_selector);
		getTextEditor().setVisibility(GONE);
		findViewById(R.id.message_input_audio_input).setVisibility(VISIBLE);
	}

	protected void toTextInput() {
		View audioBtn = findViewById(R.id.message_input_audio_btn);
		audioBtn.setBackgroundResource(R.drawable.icc_shop_cs_btn_message_input_audio_selector);
		getTextEditor().setVisibility(VISIBLE);
		findViewById(R.id.message_input_audio_input).setVisibility(GONE);
	}

	/*****************************************
	 * 机器人方法开始
	 * 
	 */
	// 初始化历史消息
	public void initRobotHistory(final String lastid) {
		// Works like initHistory but reads the robot table. Unlike initHistory, it registers the
		// command handler and calls notifyObj after every load, including "load more" and the case
		// where no DBOperator exists.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (mDBOperator == null && context != null) {
						mDBOperator = new DBOperator(context);
					}
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (mDBOperator != null) {
								List<HashMap<String, Object>> listdata = mDBOperator
										.getRobotList(lastid);
								// 加载更多时没有数据则提示
								if (lastid != null
										&& (listdata == null || listdata.size() <= 0)) {
									Toast.makeText(context, "没有更多记录", 2000)
											.show();
								} else {
									boolean flag = true;
									for (int i = listdata.size() - 1; i >= 0; i--) {
										HashMap<String, Object> map = listdata
												.get(i);
										String msgId = (String) map.get("id");
										int style = (Integer) map.get("style");
										String content = (String) map
												.get("content");
										String date = (String) map.get("date");
										if (flag) {
											mLastId = msgId;
											flag = false;
										}
										if (lastid == null) {
											addRobotMessageFromDB(msgId, date,
													style, content, -1);
										} else {
											addRobotMessageFromDB(msgId, date,
													style, content,
													listdata.size() - i - 1);
										}
									}
								}
							}
							IccClient.getInstance(context).addCmdHandler(
									(TalkActivity) ManView.this.context);
							IccClient.getInstance().notifyObj();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Reads and clears the input before checking it, so blank input is discarded silently. The
	 * local bubble is shown and saved before sending, so in talk mode a failed send leaves it
	 * visible with only a toast.
	 */
	class SendButtonListener implements OnClickListener {

		public void onClick(View v) {
			MessageInput editText = (MessageInput) findViewById(R.id.message_input);
			String msg = editText.getInputText();
			editText.clearInputText();
			if (msg != null && msg.length() > 0) {
				MessageObj obj = new MessageObj();
				obj.addContentAndFace(msg);

				addMessage(C.STYLE_LOCAL, obj, true, true);
				if (LocalProp.TO_ROBOT_OR_TALK.equals("TO_TALK")) {
					boolean suc = IccClient.getInstance().doSendMessage(obj);
					if (!suc) {
						Toast.makeText(context, "消息发送失败！", 2000).show();
					}
				} else if (LocalProp.TO_ROBOT_OR_TALK.equals("TO_ROBOT")) {
					// 去掉"~.~"分隔标记后拼接非空片段
					String[] arr = msg.split("~.~");
					msg = "";
					for (String item : arr) {
						if (!"".equals(item)) {
							msg += item;
						}
					}

					IccClient.getInstance().doSendRobotRequest(msg);
				}
			}
		}
	}

	/**
	 * Leaves the chat group by passing "6" to exitChatGroup.
	 */
	class ExitSessionListener implements OnClickListener {

		public void onClick(View v) {
			IccClient.getInstance().exitChatGroup("6");
		}
	}

}
