/*
 * A chat panel layout: initViews wires the input row (text box, send button, picture and face
 * choosers, audio controls), addMessage and addHistoryMessage inflate local or remote message
 * items into the MessageList, and loadHistory pages stored chats from DBOperator. lastMessageId is
 * the shared paging cursor: addMessage seeds it when unset and each history load moves it to the
 * id of the last entry of the returned list. The DBOperator is created lazily on worker threads
 * and then reused, while loadHistory queries and adds rows on the UI thread through runOnUiThread.
 * initViews needs the child layout already inflated, since every lookup goes through findViewById.
 */
package com.garvalor.icc.view.panel;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvalor.icc.ctrl.IccClient;
import com.garvalor.icc.database.DBOperator;
import com.garvalor.icc.model.vo.MessageObj;
import com.garvalor.icc.shop.ctrl.ICmdHandler;
import com.garvalor.icc.util.C;
import com.garvalor.icc.util.DateTime;
import com.garvalor.icc.view.activity.ManActivity;
import com.garvalor.icc.view.activity.R;
import com.garvalor.icc.view.activity.RobotActivity;

import java.util.HashMap;
import java.util.List;

public class ManView extends RelativeLayout {
	final String tag = "icc";

	public ManView(final Context context) {
		super(context);
		this.context = context;
	}

	public ManView(final Context context, AttributeSet attributeSet, int i) {
		super(context, attributeSet, i);
		this.context = context;
	}

	public ManView(final Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.context = context;
	}

	private EditText messageEditText;

	/**
	 * Looks up the input box once and caches it.
	 */
	private EditText getTextEditor() {
		if (messageEditText == null) {
			messageEditText = (EditText) findViewById(R.id.message_input_editText);
		}
		
		return messageEditText;
	}

	/**
	 * Paging cursor passed to getChatList; null marks the initial history load.
	 */
	String lastMessageId = null;
	Context context;
	DBOperator historyDb;

	public void initViews() {
		final Button sendButton = (Button) findViewById(R.id.message_input_sendButton);
		sendButton.setOnClickListener(new SendClickListener(this));
		// Hidden until the text box holds text; the TextWatcher below swaps it with the picture
		// button.
		sendButton.setVisibility(View.GONE);
		
		MessageGuide msgGuide = ((MessageGuide) findViewById(R.id.message_guide));
		msgGuide.setExitBtnEnabled(true);

		((TextView) findViewById(R.id.message_history_loadmore))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						loadHistory(lastMessageId);
					}

				});

		EditText edit = ((EditText) findViewById
				(R
				.id.message_input_editText)
				);
		edit.
				setOnClickListener
				(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tapping the text box closes both choosers, then asks a ManActivity or
						// RobotActivity host to hide its own panels; any other context gets only
						// the two hides.
						findViewById(R.id.message_input_pic_chooser)
								.
								setVisibility(View.GONE);
						findViewById(R.id.message_input_face_chooser)
								.
								setVisibility(View.GONE);
						if (context instanceof ManActivity) {
							((ManActivity) context)
									.
									hidePicChoosers();
						} else if (
								context instanceof RobotActivity) {
							((RobotActivity) context)
									.
									hideUpDown();
						}
					}

				});

		findViewById(R
				.id.message_input_pic_btn
		)
				.
				setVisibility(View.VISIBLE);
		edit
				.
				addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(
							CharSequence s, int start, int before,
							int count) {
						String str = s.toString();
						// Show the send button only while there is text to send
						if (!"".equals(str)) {
							sendButton.setVisibility(VISIBLE);
							findViewById(R
									.id
									.message_input_pic_btn
							)
									.
									setVisibility(View.GONE);
						} else {
							sendButton.setVisibility(View.GONE);
							findViewById(R
									.id
									.message_input_pic_btn
							)
									.
									setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s,
							int start, int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});
		setupAudioListeners();

	}

	public void addMessage(final int style,
			final MessageObj message,
			final boolean updateState,
			final boolean sendToServer) {
		final String dateTime = new DateTime()
				.toString();
		// The millisecond timestamp serves as the id for both the list item and the history row.
		final String id = "" + System
				.currentTimeMillis();
		if (lastMessageId == null) {
			lastMessageId = id;
		}
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		MessageItem messageItem = new MessageItem(getContext());
		// A style other than local or remote inflates no layout and sets no sender, yet the bare
		// item is still bound and added.
		if (style == C.STYLE_LOCAL) {
			layoutInflater.inflate(R.layout.icc_message_item_local, messageItem, true);
			messageItem.setSender(this, R.layout.icc_message_item_local);
		} else
		if (style == C.STYLE_ROMOTE) {
			layoutInflater.inflate(R.layout.icc_message_item_remote, messageItem, true);
			messageItem.setSender(this, R.layout.icc_message_item_remote);
		}

		messageItem.bind(dateTime, message, id);
		MessageList messageList =
				(MessageList) findViewById(R.id.message_list);
		messageList.addMessage(messageItem, -1);

		if (updateState) {

			// Remember who spoke last and when
			if (style == C.STYLE_ROMOTE) {
				// Remote messages also reset tickCount on the ManActivity, so with updateState
				// true and a remote style the context must be a ManActivity or the cast throws.
				C.manlatesttime = System.currentTimeMillis();
				C.remotelatesttime = -1;
				((ManActivity) context).tickCount = -1;
			} else if (style == C.STYLE_LOCAL) {
				C.remotelatesttime = System.currentTimeMillis();
				C.manlatesttime = -1;
			}

		}
		// With this flag the message is written to the chat history database on a new thread,
		// creating the DBOperator on first use; any failure is printed and swallowed.
		if (sendToServer) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						if (historyDb == null && context != null) {
							historyDb = new DBOperator(
									context);
						}
						if (historyDb != null) {
							historyDb.insertChat(
									id,
									style,
									message
											.toString(),
									dateTime);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * Removes the given view from the message list.
	 */
	public void addMessageView(View messageView) {
		MessageList messageList = (MessageList) findViewById(R.id.message_list);
		messageList.removeMessage(messageView);
	}

	public void loadHistory(final String lastMsgId) {

		// The worker thread only creates the DBOperator; the query and the view inserts run in the
		// runOnUiThread block, which needs context to be an Activity.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					if (historyDb == null) {
						if (context != null) {
							historyDb = new DBOperator(
									context);
						}
					}
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (historyDb == null) {
								return;
							}
							List<HashMap<String, Object>> list =
									historyDb
											.getChatList(lastMsgId);
							// Only a paging request that returns no rows shows the toast; an empty
							// first load just adds nothing.
							if (lastMsgId != null
									&& (list == null || list
											.size() <= 0)) {
								Toast toast = Toast
										.
												makeText(
														context,
														"没有更多记录",
														2000
												);
								toast.show();
							} else {
								boolean isFirst = true;
								// Newest entries come first, so walk the list backwards
								for (int i = list
										.size() - 1; i >= 0; i--) {
									HashMap<String, Object> map = list
											.
													get
															(
															i
													);
									String s_id = (String) map
											.get(
													"id"
											);
									int s_style = ((Integer) map
											.get(
													"style"
											));
									String s_str = (String) map
											.get(
													"content"
											);
									String s_data = (String) map
											.get(
													"date"
											);
									// The first row handled, list index size - 1, becomes the
									// cursor for the next page.
									if (isFirst) {
										lastMessageId = s_id;
										isFirst = false;
									}
									if (lastMsgId == null) {
										addHistoryMessage(s_id,
												s_data,
												s_style,
												s_str,
												-1);
									} else {

										// Paged rows get a running position: with three rows,
										// index 2 goes to position 0, index 1 to 1 and index 0 to
										// 2.
										int pos = list.size()
												- 1
												- i;

										addHistoryMessage(s_id,
												s_data,
												s_style,
												s_str,
												pos);
									}
									Log.i(tag,
											"addMessage：data="
													+ s_data
													+ ",id="
													+ s_id
													+ ",str="
													+ s_str);
								}
							}
							// Only after the initial load is the ManActivity registered with
							// IccClient as a command handler and doSend9668 called, so the context
							// must also implement ICmdHandler.
							if (lastMsgId == null) {
								IccClient.getInstance(context).addCmdHandler(
										(ICmdHandler) (ManActivity) context);
								IccClient.getInstance().doSend9668();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void addHistoryMessage(String id,
			String date,
			int style,
			String str, int pos) {
		// Rows with null or empty content are skipped, and an exception from formatMsgObj, bind or
		// the insert is printed and drops that row.
		if (str == null || str.length() <= 0) {
			return;
		}
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		MessageItem messageItem = new MessageItem(getContext());
		if (style == C.STYLE_LOCAL) {
			layoutInflater.inflate(R.layout.icc_message_item_local, messageItem, true);
			messageItem.setSender(this, R.layout.icc_message_item_local);
		} else
		if (style == C.STYLE_ROMOTE) {
			layoutInflater.inflate(R.layout.icc_message_item_remote, messageItem, true);
			messageItem.setSender(this, R.layout.icc_message_item_remote);
		}

		try {
			messageItem.bind(date, MessageObj
					.formatMsgObj(str), id);
			MessageList messageList =
					(MessageList) findViewById(R.id.message_list);
			messageList.addMessage(messageItem, pos);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected void setupAudioListeners() {
		// Each view gets its own AudioInputListener, for clicks on the button and touches on the
		// audio input area.
		final View recordButton = findViewById(R.id.message_input_audio_btn);
		recordButton.setOnClickListener(new AudioInputListener(this));
		final View audioView = findViewById(R.id.message_input_audio_input);
		audioView.setOnTouchListener(new AudioInputListener(this));
	}

	public void refreshMessageList() {
		MessageList messageList =
				(MessageList) findViewById(R.id.message_list);
		messageList.clearMessages();
	}

	/**
	 * Swaps the audio button's background selector and replaces the text box with the audio input
	 * area; showTextInput reverses all three changes.
	 */
	protected void showAudioInput() {
		findViewById(R.id.message_input_audio_btn).setBackgroundResource(
				R.drawable.icc_cs_btn_message_input_txt_selector);
		getTextEditor().setVisibility(View.GONE);
		findViewById(R.id.message_input_audio_input).setVisibility(View.VISIBLE);
	}

	protected void showTextInput() {
		findViewById(R.id.message_input_audio_btn).setBackgroundResource(
				R.drawable.icc_cs_btn_message_input_audio_selector);
		getTextEditor().setVisibility(View.VISIBLE);
		findViewById(R.id.message_input_audio_input).setVisibility(View.GONE);
	}
}
