/*
 * Runs the chat screen for a session with a human agent. It builds the ManView message panel and
 * dispatches incoming commands by message ID to handlers that show remote messages or swap the
 * input area for a tip text. It also sends images picked from the album or camera. Two UFTimer
 * tasks compare the current time with C.manlatesttime and C.remotelatesttime: one posts a warning
 * and later leaves the chat group, and the other posts a waiting notice. Ended-session state lives
 * in C.tipshow, which onResume reapplies, and finish() stops both timers.
 */
package com.garvalor.icc.shop.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garvalor.icc.shop.R;
import com.garvalor.icc.shop.ctrl.ICmdHandler;
import com.garvalor.icc.shop.ctrl.IccClient;
import com.garvalor.icc.shop.ctrl.LocalProp;
import com.garvalor.icc.model.net.JMsg;
import com.garvalor.icc.shop.model.vo.ChatGroup;
import com.garvalor.icc.shop.model.vo.MessageObj;
import com.garvalor.icc.shop.util.C;
import com.garvalor.icc.shop.util.DateTime;
import com.garvalor.icc.util.StringUtil;
import com.garvalor.icc.shop.util.UFTimer;
import com.garvalor.icc.util.Utility;
import com.garvalor.icc.shop.view.panel.ManView;
import com.garvalor.icc.shop.view.panel.MessageInput;
import com.garvalor.icc.shop.view.panel.MessageList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.TimerTask;

/**
 * Implements ICmdHandler: getDealCmdID returns the command IDs this screen lists, and onCmd
 * dispatches a received JMsg by its ID.
 */
@SuppressLint({ "WorldWriteableFiles", "CutPasteId" })
public class ManActivity extends Activity implements ICmdHandler {

	// Static and reassigned on every onCreate, so it refers to the panel of the most recently
	// created instance; the timer tasks add their messages through it.
	public static ManView manView = null;
	// While false, exit() opens the appraisal screen instead of the confirm dialog, and
	// onSatisRequest starts appraisal; the dialog's confirm button resets it to false.
	public static boolean doSatis = false;
	public static boolean showSatis = false;
	TextView pullup = null;
	// Cleared by pullup(); once false, the layout listener no longer makes the pull-up label
	// visible again.
	boolean ispullup = true;
	// True from onResume until onPause; while false, incoming messages and timer notices are also
	// passed to C.showNotification.
	boolean isshow = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.icc_shop_activity_man);
		// When C.isman is false, any tip left from an earlier session is dropped, so onResume
		// shows the input area rather than an old tip.
		if (!C.isman) {
			C.tipshow = null;
		}
		// Both timer tasks measure elapsed seconds from these stamps, so their counts start when
		// the screen is created.
		C.manlatesttime = System.currentTimeMillis();
		C.remotelatesttime = System.currentTimeMillis();

		manView = (ManView) findViewById(R.id.activity_man);
		manView.initHistory(null);
		manView.initListener();

		Button exitButton = (Button) findViewById(R.id.message_guide_right);
		exitButton.setText(this.getResources().getString(R.string.shop_message_guide_exit_btn));
		exitButton.setClickable(true);
		exitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				exit();
			}
		});

		this.pullup = (TextView) this.findViewById(R.id.message_guide_left);
		this.pullup.setVisibility(View.VISIBLE);
		final View activityRootView = findViewById(R.id.activity_man);
		this.pullup.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				pullup();
			}
		});
		// Compares the root view's height with this view's height; for example, a root of 1920 px
		// and a view of 1200 px differ by 720, which is over 100, so the label hides and the list
		// scrolls to the end. A small gap restores the label only while ispullup is still true.
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			public void onGlobalLayout() {
				int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
				if (heightDiff > 100) { // if more than 100 pixels, its
										// probably a keyboard...
					pullup.setVisibility(android.view.View.GONE);
					MessageList msgList = (MessageList) findViewById(R.id.message_list);
					msgList.smoothScroll();

				} else {
					if (ispullup)
						pullup.setVisibility(View.VISIBLE);
				}
			}
		});

		// Runs after setContentView because it looks up the tip and input views; a non-empty TITLE
		// extra hides the input before any command arrives.
		this.showIntentTip();
		ChatGroup chatgroup = IccClient.getInstance(this)
				.getCurrentChatGroup();
		// The timers start only when the group has at least two members. The wait times arrive as
		// strings, and parseInt throws NumberFormatException on a value that is not an integer,
		// which aborts onCreate.
		if (chatgroup != null && chatgroup.getChatGroupMemberList() != null
				&& chatgroup.getChatGroupMemberList().size() > 1) {

			int time1 = Integer.parseInt(chatgroup.getMaxOperWaitTime());
			state = -1;
			// state is reset before the task starts, so the warning stage can fire even if an
			// earlier task had advanced it.
			maxOperWaitTime.start(new MaxOperWaitTime(time1), 1000, 1000);

			int time2 = Integer.parseInt(chatgroup.getVisitorWaitTime());
			visitorWaitTime.start(new VisitorWaitTime(time2), 1000, 1000);
		}
		// VIEW_COUNT defaults to 1 before the increment, so the first visit stores 2. LocalProp
		// receives the previously stored LAST_VIEW_TIME before it is overwritten with now, and
		// FIRST_VIEW_TIME is written back unchanged, so it keeps the first stored value.
		SharedPreferences sp = this.getSharedPreferences("setting",
				MODE_PRIVATE);
		// 每执行一次包，否++1
		int VIEW_COUNT = sp.getInt("VIEW_COUNT", 1) + 1;
		String LAST_VIEW_TIME = sp.getString("LAST_VIEW_TIME", new DateTime()
				.toString());
		String FIRST_VIEW_TIME = sp.getString("FIRST_VIEW_TIME", new DateTime().toString());
		LocalProp.setVIEW_COUNT(VIEW_COUNT);
		LocalProp.setLAST_VIEW_TIME(LAST_VIEW_TIME);
		LocalProp.setFIRST_VIEW_TIME(FIRST_VIEW_TIME);
		Editor editor = sp.edit();
		editor.putInt("VIEW_COUNT", VIEW_COUNT);
		editor.putString("LAST_VIEW_TIME", new DateTime().toString());
		editor.putString("FIRST_VIEW_TIME", FIRST_VIEW_TIME);
		editor.commit();
		C.whichpage = 3;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCmd(JMsg msg) throws Exception {
		String msgId = msg.getMsgID();
		if ("9105".equals(msgId)) {
			onMessage(msg);
		} else if ("9107".equals(msgId)) {
			// 处理Inputing消息 BEGIN
			onInputing(msg);
			// 处理Inputing消息 END
		} else if ("0000".equals(msgId)) {
			// 网络异常
			onNetworkError();

		} else if ("9111".equals(msgId)) {
			// 群成员发生变化 BEGIN
			onGroupMemberChange();
			// 群成员发生变化 END
		} else if ("9652".equals(msgId)) {
			onGroupSplit();
		} else if ("0001".equals(msgId)) {
			// Shows the network tip on this screen, then leaves the group with type "6", the same
			// type the exit dialog's confirm button uses.
			this.timeout();
			IccClient.getInstance().exitChatGroup("6");

		} else if ("9623".equals(msgId)) {
			// Opens appraisal with needExit false, so the appraisal screen is not asked to exit
			// afterwards.
			this.startAppraise(false);
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		// Only RESULT_OK results for the two picture request codes are handled. File errors and
		// OutOfMemoryError while decoding are printed and swallowed, so the chat screen stays
		// open.
		if (resultCode == RESULT_OK) {
			if (MessageInput.PIC_CHOOSE_ALBUM == requestCode) {
				try {
					onSendAlbumPic(data);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			} else if (MessageInput.PIC_CHOOSE_CAMERA == requestCode) {
				try {
					onSendCameraPic(data);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			}
		}

	}

	// Resolves the picked image to a file path and stores a resized copy in the IccCache/Album
	// folder on external storage. It then shows that copy as a local message, decodes it and sends
	// the bitmap on a background thread.
	protected void onSendAlbumPic(Intent data)
			throws FileNotFoundException, IOException {
		Uri originalUri;
		if ((data != null) && (data.getData() != null)) {
			originalUri = data.getData();

			String[] proj = { MediaStore.Images.Media.DATA };
			// Asks the media provider for the DATA column, which holds the image's file path; only
			// the first row is read.
			Cursor cursor = this.managedQuery(originalUri, proj, null, null,
					null);

			String local_file = null;
			String extFileName = null;
			String extStoredFileName = null;

			if (cursor != null) {
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				local_file = cursor.getString(column_index);
			} else {
				local_file = originalUri.toString();

				int s = local_file.indexOf("://");
				if (s > 0) {
					local_file = local_file.substring(s + 3);
				} else {
					Toast.makeText(getApplicationContext(),
							"\u9009\u62e9\u56fe\u7247\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9\uff01",
							2000).show();
					return;
				}
			}

			int indx = local_file.lastIndexOf("/");

			File albumDir = new File(Environment.getExternalStorageDirectory()
					+ "/IccCache/Album/");

			// The album folder is created on demand; mkdirs also creates any missing parent
			// folders.
			if (!albumDir.exists())
				albumDir.mkdirs();

			extFileName = local_file.substring(indx + 1);

			// If the last '/' is at index 0 or absent (indx <= 0), the whole path is appended;
			// otherwise only the name is, so /sdcard/a.jpg maps to <album>/a.jpg.
			extStoredFileName = albumDir.getAbsolutePath() + "/"
			+ (indx <= 0 ? local_file : extFileName);


			// A file already inside the album folder is not resized again; in that case the stored
			// name points at the picked file itself.
			if (!local_file.startsWith(Environment.getExternalStorageDirectory()
					+ "/IccCache/Album/")) {
				// 处理图片大小
				Utility.UploadImageUtils.revitionPostImageSize(local_file,
						extStoredFileName);

			}

			MessageObj localEcho = new MessageObj();// 发送消息不能分段
			localEcho.addImage(extStoredFileName);
			// The local echo is added before decoding, so the image appears even if decoding or
			// sending later fails.
			manView.addMessage(C.STYLE_LOCAL, localEcho, true,true);

			InputStream is;
			try {
				is = new FileInputStream(extStoredFileName);
				// Decodes the stored copy rather than the original, so the sent bitmap is the
				// resized one.
				Bitmap bitMap = BitmapFactory.decodeStream(is, null, null);

				if (bitMap != null) {
					final MessageObj obj = new MessageObj();// 发送消息不能分段
					obj.addImage(bitMap);
					/******************************
					 * 发送消息
					 *****************************************************/
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							IccClient.getInstance().doSendMessage(obj);
						}
					});
					// doSendMessage runs off the UI thread, and the thread is not joined, so this
					// method returns before sending completes.
					thread.start();
					/*****************************************************/
					is.close();

				}
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}

		} else {
			// Reached when the result intent or its data URI is null.
			Toast.makeText(getApplicationContext(),
					"\u9009\u62e9\u56fe\u7247\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9\uff01", 2000).show();
		}
	}

	// Takes the photo path from C.path rather than from the intent. The file is resized in place,
	// shown locally, decoded and sent on a background thread; an empty or null path shows a
	// failure toast instead.
	protected void onSendCameraPic(Intent data)
			throws FileNotFoundException, IOException, OutOfMemoryError {
		String path = C.path;
		if (path != null && path.length() > 0) {
			// 处理图片大小
			Utility.UploadImageUtils.revitionPostImageSize(path);
			final MessageObj localEcho = new MessageObj();
			localEcho.addImage(path);
			manView.addMessage(C.STYLE_LOCAL, localEcho, true,true);
			FileInputStream fis = new FileInputStream(path);
			Bitmap bitmap = BitmapFactory.decodeStream(fis);
			if (bitmap != null) {
				final MessageObj obj = new MessageObj();// 发送消息不能分段
				obj.addImage(bitmap);
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
				/******************************
				 * 发送消息
				 *****************************************************/
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						IccClient.getInstance().doSendMessage(obj);
					}
				});
				thread.start();
				/*****************************************************/
			}
		} else {
			Toast.makeText(getApplicationContext(),
					"\u62cd\u7167\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u62cd\u7167\uff01", 2000).show();
		}
	}

	@Override
	public void finish() {
		// Both timers are stopped here, so every path that finishes the screen (pullup, the back
		// key and the exit dialog) ends them as well.
		try {
			this.maxOperWaitTime.stop();
			this.visitorWaitTime.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.finish();
	};

	@Override
	public String[] getDealCmdID() {
		return new String[] { "9105", // 接受正常消息
				"0000", // 网络异常
				"9112",
				"9111", // 群成员改变
				"9652",
				"0001",
				"9623", // 满意度调查
		};
	}

	// The message always reaches the panel through onSendMessage. When the screen is paused, the
	// content is decoded a second time to build the notification text.
	private void onMessage(JMsg msg) throws Exception {
		onSendMessage(msg);
		if (!isshow) {
			String content = msg.getCmdMember(4);// 消息内容
			content = StringUtil.urlDecode(content);
			MessageObj obj = MessageObj.formatMsgObj(content);
			String tip = "\u60a8\u6709\u65b0\u6d88\u606f\uff0c\u6765\u81ea\u661f\u8fb0\u5728\u7ebf\u5ba2\u670d\u3002";
			String title = "\u661f\u8fb0\u5728\u7ebf\u5ba2\u670d";
			C
					.showNotification(this, 1,
							R.drawable.icc_shop_cs_ico_head_man_recv, tip, title, obj.toNotificationStr(),
							ManActivity.class);
		}
	}

	private void onSendMessage(JMsg msg) throws Exception {
			// Member 4 of the command holds URL-encoded content, which is decoded and parsed by
			// MessageObj.formatMsgObj before being added as a remote message.
			String content = msg.getCmdMember(4);// 消息内容
			content = StringUtil.urlDecode(content);
			MessageObj obj = MessageObj.formatMsgObj(content);

				manView.addMessage(C.STYLE_ROMOTE, obj,
						true,true);

	}

	private void onInputing(JMsg msg) {
	}

	// Acts only when the group is gone or has at most one member. It stores the fixed tip in
	// C.tipshow, hides the input and exit button, stops both timers and opens appraisal unless
	// doSatis is set.
	private void onGroupMemberChange() {

		ChatGroup chatgroup = IccClient.getInstance(ManActivity.this)
				.getCurrentChatGroup();
		if (chatgroup == null || chatgroup.getChatGroupMemberList() == null
				|| chatgroup.getChatGroupMemberList().size() <= 1) {
			TextView netTip = (TextView) findViewById(R.id.message_net_tip);
			MessageInput input = (MessageInput) findViewById(R.id.message_input);
			Button exitButton = (Button) findViewById(R.id.message_guide_right);
			String tip = "\u5ba2\u670d\u4eba\u5458\u5df2\u79bb\u5f00\u5bf9\u8bdd!";
			C.tipshow = tip;
			if (tip != null && tip.length() > 0) {
				input.setVisibility(View.GONE);
				exitButton.setVisibility(View.GONE);
				netTip.setVisibility(View.VISIBLE);
				netTip.setText(tip);
				closeKeyBoard();
			} else {
				netTip.setVisibility(View.GONE);
				input.setVisibility(View.VISIBLE);
				exitButton.setVisibility(View.VISIBLE);
			}
			try {
		    	this.maxOperWaitTime.stop();
		    	this.visitorWaitTime.stop();
		    	onSatisRequest(false);
	    	} catch(Exception e) {
	    		e.printStackTrace();
	    	}
		}
	}

	// Applies the same ended-session layout as onGroupMemberChange, but unconditionally and
	// without asking for appraisal.
	private void onGroupSplit() {
		TextView netTip = (TextView) findViewById(R.id.message_net_tip);
		MessageInput input = (MessageInput) findViewById(R.id.message_input);
		Button exitButton = (Button) findViewById(R.id.message_guide_right);
		String tip = "\u5ba2\u670d\u4eba\u5458\u5df2\u79bb\u5f00\u5bf9\u8bdd!";
		C.tipshow = tip;
		if (tip != null && tip.length() > 0) {
			input.setVisibility(View.GONE);
			exitButton.setVisibility(View.GONE);
			netTip.setVisibility(View.VISIBLE);
			netTip.setText(tip);
			closeKeyBoard();
		} else {
			netTip.setVisibility(View.GONE);
			input.setVisibility(View.VISIBLE);
			exitButton.setVisibility(View.VISIBLE);
		}
		try {
	    	this.maxOperWaitTime.stop();
	    	this.visitorWaitTime.stop();
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
	}

	// Sets C.istimeout and stores the timeout tip in C.tipshow so that onResume keeps showing it,
	// hides the input and exit button, and then stops both timers.
	private void onNetworkError() {
		C.istimeout = true;
		TextView netTip = (TextView) findViewById(R.id.message_net_tip);
		MessageInput input = (MessageInput) findViewById(R.id.message_input);
		Button exitButton = (Button) findViewById(R.id.message_guide_right);
		if (C.istimeout) {
			netTip.setVisibility(View.VISIBLE);
			input.setVisibility(View.GONE);
			netTip.setText("\u8d85\u65f6\uff0c\u4f1a\u8bdd\u5df2\u7ed3\u675f\uff0c\u8bf7\u91cd\u65b0\u5efa\u7acb\u4f1a\u8bdd!");
			C.tipshow = "\u8d85\u65f6\uff0c\u4f1a\u8bdd\u5df2\u7ed3\u675f\uff0c\u8bf7\u91cd\u65b0\u5efa\u7acb\u4f1a\u8bdd!";
			exitButton.setVisibility(View.GONE);
			closeKeyBoard();
		} else {
			netTip.setVisibility(View.GONE);
			input.setVisibility(View.VISIBLE);
			exitButton.setVisibility(View.VISIBLE);
		}

		try {
	    	this.maxOperWaitTime.stop();
	    	this.visitorWaitTime.stop();
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
	
	}

	// Works in two steps. While doSatis is false, a press opens appraisal with needExit true and
	// returns. The confirm dialog appears only when doSatis is true or startAppraise threw, and
	// only if a current chat group exists; otherwise nothing happens.
	public void exit() {
		if (!doSatis) {
			try {
				this.onSatisRequest(true);
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (IccClient.getInstance().getCurrentChatGroup() != null) {

			AlertDialog.Builder dialog = new AlertDialog.Builder(
					ManActivity.this);
			dialog.setTitle("\u63d0\u793a");
			dialog.setMessage("\u60a8\u786e\u5b9a\u7ed3\u675f\u5f53\u524d\u4f1a\u8bdd\uff1f");

			dialog.setPositiveButton(
							"\u786e\u5b9a",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {
									// Clears the tip and doSatis so the next session starts with
									// input shown and appraisal pending, leaves with type "6",
									// then finishes with a custom exit animation.
									C.isInit = true;
									C.tipshow = null;
									IccClient.getInstance().exitChatGroup(
											"6");
									ManActivity.doSatis = false;
									finish();
									overridePendingTransition(R.anim.icc_shop_cs_activity_in_null,R.anim.icc_shop_cs_activity_exit);
								}
							});
			dialog.setNegativeButton(
							"\u53d6\u6d88",
							null);
			dialog.show();
		}
	}

	// Leaves the chat group with the given type; MaxOperWaitTime calls it with "4" when the wait
	// limit is reached.
	public void exit(String type) {
		IccClient.getInstance().exitChatGroup(type);
	}

	// A non-empty TITLE extra replaces the input with that text and records it in C.tipshow; the
	// exit button is not touched here, unlike in the other end-of-session handlers.
	public void showIntentTip() {
		String tip = this.getIntent().getStringExtra("TITLE");
		TextView netTip = (TextView) findViewById(R.id.message_net_tip);
		MessageInput input = (MessageInput) findViewById(R.id.message_input);
		if (tip != null && tip.length() > 0) {
			C.tipshow = tip;
			input.setVisibility(View.GONE);
			netTip.setVisibility(View.VISIBLE);
			netTip.setText(tip);
		} else {
			netTip.setVisibility(View.GONE);
		}
	}

	// Stores the fixed network tip in C.tipshow, hides the input and closes the keyboard; unlike
	// onNetworkError, it leaves the exit button and timers as they are.
	public void timeout() {
		TextView netTip = (TextView) findViewById(R.id.message_net_tip);
		MessageInput input = (MessageInput) findViewById(R.id.message_input);
		String tip = "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u91cd\u65b0\u8fde\u63a5\uff01";
		if (tip != null && tip.length() > 0) {
			C.tipshow = tip;
			input.setVisibility(View.GONE);
			netTip.setVisibility(View.VISIBLE);
			netTip.setText(tip);
			closeKeyBoard();
		} else {
			netTip.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		// Rebuilds the input area from C.tipshow because handlers may have set it while another
		// screen was in front: a non-empty tip shows only the tip, while null or empty shows the
		// input and exit button. It then calls C.cancelAll and scrolls the list.
		this.closeKeyBoard();
		isshow = true;
		if (C.tipshow != null) {
			TextView netTip = (TextView) findViewById(R.id.message_net_tip);
			MessageInput input = (MessageInput) findViewById(R.id.message_input);
			Button exitButton = (Button) findViewById(R.id.message_guide_right);
			String tip = C.tipshow;
			if (tip != null && tip.length() > 0) {
				input.setVisibility(View.GONE);
				exitButton.setVisibility(View.GONE);
				netTip.setVisibility(View.VISIBLE);
				netTip.setText(tip);
			} else {
				netTip.setVisibility(View.GONE);
				input.setVisibility(View.VISIBLE);
				exitButton.setVisibility(View.VISIBLE);
			}
		}else{
			TextView netTip = (TextView) findViewById(R.id.message_net_tip);
			MessageInput input = (MessageInput) findViewById(R.id.message_input);
			Button exitButton = (Button) findViewById(R.id.message_guide_right);
				netTip.setVisibility(View.GONE);
				input.setVisibility(View.VISIBLE);
				exitButton.setVisibility(View.VISIBLE);
		}
		C.cancelAll(this);

		MessageList ml = (MessageList) findViewById(R.id.message_list);
		if (ml != null) {
			ml.smoothScroll();
		}
		super.onResume();
	}

	private void startAppraise(boolean needExit) {
		// needExit is passed to AppraiseActivity as an extra under the same name.
		Intent intent = new Intent(this, AppraiseActivity.class);
		intent.putExtra("needExit", needExit);
		startActivity(intent);
	}

	private void onSatisRequest(boolean needExit) {
		// Guards on doSatis, so appraisal opens only while it is false.
		if (!doSatis) {
				startAppraise(needExit);
		}
	}

	// Stage of MaxOperWaitTime: -1 before the warning, 0 after it and 1 after leaving the group.
	// Each stage advances once, so each message is posted at most once per task.
	public int state = -1;// 0-已提醒且持续，1-已断开
	public UFTimer maxOperWaitTime = new UFTimer();
	public UFTimer visitorWaitTime = new UFTimer();

	// Runs on the timer's thread. UI changes are posted through runOnUiThread, while leaving the
	// group and stopping the timers happen directly on the timer thread.
	public class MaxOperWaitTime extends TimerTask {

		public int maxTime = 0;
		public int currTime = 1;

		public MaxOperWaitTime(int time) {
			this.maxTime = time;
			state = -1;
		}

		public void run() {
			// A zero or negative maxTime disables the task entirely.
			if (C.manlatesttime > 0 && maxTime > 0) {
				// Counts whole seconds since C.manlatesttime. With maxTime 300, the warning fires
				// at 241 s and the exit at 300 s or later; a maxTime below 59 makes the warning
				// fire on the first tick.
				int offtime = (int) ((System.currentTimeMillis() - C.manlatesttime) / 1000);
				if (offtime >= maxTime - 59 && state == -1) {
					state = 0;
					runOnUiThread(new Runnable() {
						public void run() {
							final String msg0 = "\u4eb2\u7231\u7684\u7528\u6237\uff0c\u5982\u679c\u60a8\u6ca1\u6709\u5176\u5b83\u95ee\u9898\uff0c\u7cfb\u7edf\u5c06\u81ea\u52a8\u7ed3\u675f\u5bf9\u8bdd\uff01";
							final MessageObj obj = new MessageObj();
							obj.addContentText(msg0);
							manView.addMessage(
									C.STYLE_ROMOTE, obj,
									false,true);
							if (!isshow) {
								String tip = "\u60a8\u6709\u65b0\u6d88\u606f\uff0c\u6765\u81ea\u661f\u8fb0\u5728\u7ebf\u5ba2\u670d\u3002";
								String title = "\u661f\u8fb0\u5728\u7ebf\u5ba2\u670d";
								C
										.showNotification(
												ManActivity.this,
												1,
												R.drawable.icc_shop_cs_ico_head_man_recv,
												tip,
												title,
												obj.toNotificationStr(),
												ManActivity.class);
							}
						}
					});
				} else if (offtime >= maxTime && state == 0) {
					// state moves to 1 before leaving, so later ticks match neither branch even if
					// stopping the timers has no effect.
					state = 1;
					exit("4");
					ManActivity.this.maxOperWaitTime.stop();
					ManActivity.this.visitorWaitTime.stop();
					runOnUiThread(new Runnable() {
						public void run() {
							C.tipshow = "\u5ba2\u670d\u4eba\u5458\u5df2\u79bb\u5f00\u5bf9\u8bdd!";
							final String msg0 = "\u5f53\u524d\u4f1a\u8bdd\u5df2\u7ed3\u675f\uff01";
							final MessageObj obj = new MessageObj();
							obj.addContentText(msg0);
							manView.addMessage(C.STYLE_ROMOTE, obj,false,true);

							Button exitButton = (Button) findViewById(R.id.message_guide_right);
							exitButton.setVisibility(View.GONE);
							MessageInput input = (MessageInput) findViewById(R.id.message_input);
							input.setVisibility(View.GONE);
							// Appraisal opens only if doSatis is still false, the same rule exit()
							// follows.
							onSatisRequest(false);

							if (!isshow) {
								String tip = "\u60a8\u6709\u65b0\u6d88\u606f\uff0c\u6765\u81ea\u661f\u8fb0\u5728\u7ebf\u5ba2\u670d\u3002";
								String title = "\u661f\u8fb0\u5728\u7ebf\u5ba2\u670d";

								C
										.showNotification(
												ManActivity.this,
												1,
												R.drawable.icc_shop_cs_ico_head_man_recv,
												tip,
												title,
												obj.toNotificationStr(),
												ManActivity.class);
							}
							ManActivity.this.closeKeyBoard();
						}
					});
				}
			}
		}
	}

	// Once the seconds since C.remotelatesttime reach maxTime, it posts a waiting message and sets
	// C.isquerying. Later ticks return immediately while that flag stays true.
	public class VisitorWaitTime extends TimerTask {

		public int maxTime = 0;
		public int currTime = 1;

		public VisitorWaitTime(int time) {
			this.maxTime = time;
		}

		public void run() {
			if (C.isquerying)
				return;
			if (C.remotelatesttime > 0 && maxTime > 0) {
				int offtime =(int) ((System.currentTimeMillis() - C.remotelatesttime) / 1000);
				if (offtime >= maxTime) {
					runOnUiThread(new Runnable() {
						public void run() {
							final String msg0 = "\u6211\u6b63\u5728\u4e3a\u60a8\u67e5\u8be2\uff0c\u8bf7\u7a0d\u5019\u3002";
							final MessageObj obj = new MessageObj();
							obj.addContentText(msg0);
							C.isquerying = true;
							manView.addMessage(C.STYLE_ROMOTE, obj,false,true);
						}
					});

				}
			}
		}
	}

	@Override
	protected void onPause() {
		// Cleared before super.onPause, so messages and timer notices that arrive while the screen
		// is not in front also go to C.showNotification.
		this.isshow = false;
		super.onPause();
	}

	// Hides the soft keyboard using the edit text's window token; any exception, such as a missing
	// view, is printed and ignored.
	public void closeKeyBoard() {
		EditText et = (EditText) this.findViewById(R.id.message_input_editText);
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean b;
		// A back-key press is consumed and turned into pullup(), which finishes the screen without
		// the exit dialog or leaving the group; every other event goes to super.
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
			pullup();
			b = false;
		} else {
			b = super.dispatchKeyEvent(event);
		}
		return b;
	}

	// Sets C.isman so the next onCreate keeps C.tipshow, and clears ispullup so the layout
	// listener stops showing the label; finish() also stops both timers.
	public void pullup() {
		ispullup = false;
		C.isman = true;
		C.whichpage = 3;
		finish();
	}

	// Hides both the picture and face chooser panels of the input area.
	public void hideUpDown() {
		View picChooser = this.findViewById(R.id.message_input_pic_chooser);
		picChooser.setVisibility(View.GONE);
		View faceChooser = this.findViewById(R.id.message_input_face_chooser);
		faceChooser.setVisibility(View.GONE);
	}

	// Hides the exit button, the tip and the input together; showAll makes all three visible, the
	// tip included.
	public void hideAll() {
		Button exitButton = (Button) findViewById(R.id.message_guide_right);
		TextView netTip = (TextView) findViewById(R.id.message_net_tip);
		MessageInput input = (MessageInput) findViewById(R.id.message_input);
		exitButton.setVisibility(View.GONE);
		netTip.setVisibility(View.GONE);
		input.setVisibility(View.GONE);
	}

	public void showAll() {
		Button exitButton = (Button) findViewById(R.id.message_guide_right);
		TextView netTip = (TextView) findViewById(R.id.message_net_tip);
		MessageInput input = (MessageInput) findViewById(R.id.message_input);
		exitButton.setVisibility(View.VISIBLE);
		netTip.setVisibility(View.VISIBLE);
		input.setVisibility(View.VISIBLE);
	}

}
