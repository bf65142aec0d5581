/*
 * Runs the chat screen for a conversation with a human support agent and reacts to server packets
 * delivered through onCmd. Each packet ID is mapped to a handler that either appends an incoming
 * message to the shared static manView or replaces the input bar with a status banner. The banner
 * text is also stored in the shared C.tipshow, so onResume can redraw it when the user returns to
 * the screen. Two UFTimer tasks run once per second only while the session has more than one
 * member, and every path that ends the conversation stops them. Pictures chosen from the album or
 * camera are shown locally first and then sent on a background thread.
 */
package com.garvalor.icc.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garvalor.icc.ctrl.IccClient;
import com.garvalor.icc.ctrl.LocalProp;
import com.garvalor.icc.model.net.JMsg;
import com.garvalor.icc.model.vo.ChatGroup;
import com.garvalor.icc.model.vo.MessageObj;
import com.garvalor.icc.shop.ctrl.ICmdHandler;
import com.garvalor.icc.util.C;
import com.garvalor.icc.util.DateTime;
import com.garvalor.icc.util.StringUtil;
import com.garvalor.icc.util.UFTimer;
import com.garvalor.icc.util.Utility;
import com.garvalor.icc.view.panel.ManView;
import com.garvalor.icc.view.panel.MessageGuide;
import com.garvalor.icc.view.panel.MessageInput;
import com.garvalor.icc.view.panel.MessageList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

@SuppressLint({ "WorldWriteableFiles", "CutPasteId" })
public class ManActivity extends Activity implements ICmdHandler
{
	// Static so code outside the activity can reach the view; it is assigned in onCreate, and
	// addMessage and the picture handlers dereference it, so they must not run before that.
	public static ManView manView = null;
	// When true, tryOpenAppraise does nothing and confirmEndSession shows its confirmation dialog
	// instead of the appraisal screen; the dialog's confirm button resets it to false.
	public static boolean isAppraiseBlocked = false;
	public static boolean isPending = false;

	TextView leftGuideView = null;
	// Cleared by endSession so the layout listener stops making the left guide button visible
	// again while the activity is finishing.
	boolean isGuideEnabled = true;
	// Set false in onPause and true in onResume; showNewMessage reads it to decide whether a
	// system notification is needed.
	boolean isResumed = true;

	public UFTimer tickTimer = new UFTimer();
	// Reset to -1 in onCreate just before tickTimer starts, so each start begins from the same
	// value.
	public int tickCount = -1;

	public UFTimer refreshTimer = new UFTimer();

	private void openAppraise(boolean needExit)
	{
		Intent intent = new Intent(this, AppraiseActivity.class);
		intent.putExtra("needExit", needExit);
		startActivity(intent);
	}

	// Always appends the message to the list, and also raises a notification when the screen is
	// paused, so an incoming message is never shown only as a notification.
	private void showNewMessage(JMsg packet) throws Exception
	{
		addMessage(packet);

		// notify only while the activity is in the background
		if (!isResumed)
		{
			// Member 4 of the packet holds the URL-encoded message body; it is decoded again here
			// because addMessage does not return the parsed object.
			String content = packet.getCmdMember(4);

			MessageObj last = MessageObj.formatMsgObj(StringUtil.urlDecode(content));

			C.showNotification(this, 1, R.drawable.icc_cs_ico_head_man_recv, "您有新消息，来自示例在线客服。", "示例在线客服",
					last.toNotificationStr(), ManActivity.class);
		}
	}

	private void tryOpenAppraise(boolean needExit)
	{
		if (isAppraiseBlocked)
		{
			return;
		}

		openAppraise(needExit);
	}

	private void onCloseNotice(JMsg packet)
	{
		return;
	}

	// Decodes packet member 4 and appends it as a remote-styled message; both flags passed to
	// manView are true, the same as for the local echoes of pictures.
	private void addMessage(JMsg packet) throws Exception
	{
		String content = packet.getCmdMember(4);

		MessageObj last = MessageObj.formatMsgObj(StringUtil.urlDecode(content));

		manView.addMessage(C.STYLE_ROMOTE, last, true, true);
	}

	// Locks the chat: hides the input bar and the exit button, shows the banner, hides the
	// keyboard and stops both timers. Storing the text in C.tipshow makes onResume show the same
	// banner after a pause.
	private void showStaffLeft()
	{
		TextView netError = (TextView) findViewById(R.id.message_net_tip);
		MessageInput messageInputBar = (MessageInput) findViewById(R.id.message_input);
		Button rightGuideView = (Button) findViewById(R.id.message_guide_right);
		C.tipshow = "客服人员已离开对话!";

		String content = "客服人员已离开对话!";
		if (content != null && content.length() > 0)
		{
			messageInputBar.setVisibility(View.GONE);
			rightGuideView.setVisibility(View.GONE);

			netError.setVisibility(View.VISIBLE);
			netError.setText(content);

			hideKeyboard();
		}
		else
		{
			netError.setVisibility(View.GONE);
			messageInputBar.setVisibility(View.VISIBLE);
			rightGuideView.setVisibility(View.VISIBLE);
		}

		try
		{
			tickTimer.stop();
			refreshTimer.stop();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// Does nothing while the current group has more than one member. Otherwise it shows the same
	// locked banner as showStaffLeft and then offers the appraisal screen without forcing an exit.
	private void showWaitingTip()
	{
		ChatGroup session = IccClient.getInstance(this).getCurrentChatGroup();
		if (session != null && session.getChatGroupMemberList() != null && session.getChatGroupMemberList().size() > 1)
		{
			return;
		}

		TextView netError = (TextView) findViewById(R.id.message_net_tip);
		MessageInput messageInputBar = (MessageInput) findViewById(R.id.message_input);
		Button rightGuideView = (Button) findViewById(R.id.message_guide_right);
		C.tipshow = "客服人员已离开对话!";

		String content = "客服人员已离开对话!";
		if (content != null && content.length() > 0)
		{
			messageInputBar.setVisibility(View.GONE);
			rightGuideView.setVisibility(View.GONE);

			netError.setVisibility(View.VISIBLE);
			netError.setText(content);

			hideKeyboard();
		}
		else
		{
			netError.setVisibility(View.GONE);
			messageInputBar.setVisibility(View.VISIBLE);
			rightGuideView.setVisibility(View.VISIBLE);
		}

		try
		{
			tickTimer.stop();
			refreshTimer.stop();

			tryOpenAppraise(false);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void showTimeoutTip()
	{
		// The flag is set before the check below, so the banner branch is taken, and the flag
		// stays set in the shared C state after this method returns.
		C.istimeout = true;

		TextView netError = (TextView) findViewById(R.id.message_net_tip);
		MessageInput messageInputBar = (MessageInput) findViewById(R.id.message_input);
		Button rightGuideView = (Button) findViewById(R.id.message_guide_right);

		if (C.istimeout)
		{
			netError.setVisibility(View.VISIBLE);
			messageInputBar.setVisibility(View.GONE);

			netError.setText("超时，会话已结束，请重新建立会话!");
			C.tipshow = "超时，会话已结束，请重新建立会话!";
			rightGuideView.setVisibility(View.GONE);

			hideKeyboard();
		}
		else
		{
			netError.setVisibility(View.GONE);
			messageInputBar.setVisibility(View.VISIBLE);
			rightGuideView.setVisibility(View.VISIBLE);
		}

		try
		{
			tickTimer.stop();
			refreshTimer.stop();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// Resolves the picked image to a file path, copies it into the album cache directory, shows it
	// locally, then decodes it and sends it. A missing intent or URI only shows a toast.
	protected void handleAlbumResult(Intent data)
	{
		String filepath = null;

		if (data != null && data.getData() != null)
		{
			Uri uri = data.getData();
			// Reads the file path from the MediaStore DATA column; moveToFirst assumes the query
			// returned at least one row.
			Cursor c = managedQuery(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (c != null)
			{
				int fieldIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				c.moveToFirst();

				filepath = c.getString(fieldIndex);
			}
			else
			{
				String url = uri.toString();
				int index = url.indexOf("://");
				if (index > 0)
				{
					filepath = url.substring(index + 3);
				}
				else
				{
					Toast.makeText(getApplicationContext(), "选择图片失败，请重新选择！", 2000).show();
					return;
				}
			}

			String filename = null;
			// For "/sdcard/a.jpg" the last slash is at 7, so the name is "a.jpg"; an index of -1
			// (no slash) or 0 (leading slash only) keeps the whole path as the name.
			int index = filepath.lastIndexOf("/");
			if (index <= 0)
			{
				filename = filepath;
			}
			else
			{
				filename = filepath.substring(index + 1);
			}
			File albumdir = new File(Environment.getExternalStorageDirectory() + "/IccCache/Album/");
			if (!albumdir.exists())
			{
				albumdir.mkdirs();
			}
			String albumpath = albumdir.getAbsolutePath() + "/" + filename;

			// copy the picture into the album cache unless it is already there
			if (!filepath.startsWith(Environment.getExternalStorageDirectory() + "/IccCache/Album/"))
			{
				// Skipped when the picked file already lives in the cache directory, so the source
				// and target are never the same file.
				Utility.UploadImageUtils.revitionPostImageSize(filepath, albumpath);
			}

			MessageObj localEcho = new MessageObj();
			localEcho.addImage(albumpath);
			manView.addMessage(C.STYLE_LOCAL, localEcho, true, true);

			try
			{
				InputStream input = new FileInputStream(albumpath);
				// The bitmap is decoded from the cached copy, not from the original, so the file
				// that is sent is the one that was just echoed.
				final Bitmap bitmap = BitmapFactory.decodeStream(input, null, null);
				if (bitmap != null)
				{
					final MessageObj last = new MessageObj();
					last.addImage(bitmap);
					// doSendMessage runs off the UI thread so network work cannot block the
					// screen.
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							IccClient.getInstance().doSendMessage(last);
						}
					}).start();

					input.close();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			catch (OutOfMemoryError e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			Toast.makeText(getApplicationContext(), "选择图片失败，请重新选择！", 2000).show();
		}
	}

	@Override
	public void onCmd(JMsg packet) throws Exception
	{
		// Dispatches on the packet ID; IDs with no matching branch are ignored.
		String code = packet.getMsgID();

		if ("9105".equals(code))
		{// 在线消息通知
			showNewMessage(packet);
		}
		else if ("9107".equals(code))
		{
			onCloseNotice(packet);
		}
		else if ("0000".equals(code))
		{// 服务器超时
			showTimeoutTip();
		}
		else if ("9111".equals(code))
		{
			showWaitingTip();
		}
		else if ("9652".equals(code))
		{// 客服人员离开讨论组
			showStaffLeft();
		}
		else if ("0001".equals(code))
		{ // 网络异常
			showNetworkError();
			// After showing the network banner, the client is told to leave the group with reason
			// code "6", the same code the confirm dialog sends.
			IccClient.getInstance().exitChatGroup("6");
		}
		else if ("9623".equals(code))
		{// 评价消息
			openAppraise(false);
		}

	}

	public void sendCode(String code)
	{
		IccClient.getInstance().exitChatGroup(code);
	}

	@Override
	public String[] getDealCmdID()
	{
		// The IDs this handler reports through ICmdHandler.
		return new String[] { "9105", "0000", "9112", "9111", "9652", "0001", "9623" };
	}

	// Marks the session as one with an agent through C.isman, which makes onCreate keep C.tipshow
	// when the screen is opened again, then finishes without asking.
	public void endSession()
	{
		isGuideEnabled = false;
		C.isman = true;

		C.whichpage = 3;
		finish();
	}

	// Uses the shared C.path rather than the intent, so the camera capture must have been written
	// to that path before this runs; an empty or null path shows a toast.
	protected void handleCameraResult(Intent data) throws FileNotFoundException
	{
		String filepath = C.path;

		if (filepath != null && filepath.length() > 0)
		{
			Utility.UploadImageUtils.revitionPostImageSize(filepath);

			MessageObj localEcho = new MessageObj();
			localEcho.addImage(filepath);
			manView.addMessage(C.STYLE_LOCAL, localEcho, true, true);

			InputStream input = new FileInputStream(filepath);
			final Bitmap bitmap = BitmapFactory.decodeStream(input);
			if (bitmap != null)
			{
				final MessageObj last = new MessageObj();
				last.addImage(bitmap);
				if (!bitmap.isRecycled())
				{
					bitmap.recycle();
				}
				
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						IccClient.getInstance().doSendMessage(last);
					}
				}).start();
			}
		}
		else
		{
			Toast.makeText(getApplicationContext(), "拍照失败，请重新拍照！", 2000).show();
		}
	}

	// When appraisal is not blocked, the appraisal screen is opened with needExit true and the
	// method returns without a dialog. Only when it is blocked, and a group exists, does the user
	// get the confirmation dialog.
	public void confirmEndSession()
	{
		if (!isAppraiseBlocked)
		{
			try
			{
				tryOpenAppraise(true);
				return;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		ChatGroup session = IccClient.getInstance().getCurrentChatGroup();
		if (session == null)
		{
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("您确定结束当前会话？");

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Confirming resets the shared screen state: C.isInit is set and the banner text
				// is cleared, so the next chat screen starts without a banner.
				C.isInit = true;
				C.tipshow = null;
				IccClient.getInstance().exitChatGroup("6");

				isAppraiseBlocked = false;
				finish();
				overridePendingTransition(R.anim.icc_cs_activity_in_null, R.anim.icc_cs_activity_exit);
			}
		});

		builder.setNegativeButton("取消", null);

		builder.show();
	}

	// A non-empty TITLE extra is treated as a banner: it hides the input bar, shows the text and
	// stores it in C.tipshow so onResume draws it again; the exit button is left visible.
	public void showIntentTitle()
	{
		String title = getIntent().getStringExtra("TITLE");
		TextView netError = (TextView) findViewById(R.id.message_net_tip);
		MessageInput messageInputBar = (MessageInput) findViewById(R.id.message_input);

		if (title != null && title.length() > 0)
		{
			C.tipshow = title;
			messageInputBar.setVisibility(View.GONE);
			netError.setVisibility(View.VISIBLE);
			netError.setText(title);
		}
		else
		{
			netError.setVisibility(View.GONE);
			return;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// The back key is handled on key down by endSession; returning false without calling super
		// keeps the default back handling from running as well.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			endSession();// 提前处理返回事件
			return false;
		}

		return super.dispatchKeyEvent(event);
	}

	public void showNetworkError()
	{
		TextView netError = (TextView) findViewById(R.id.message_net_tip);
		MessageInput messageInputBar = (MessageInput) findViewById(R.id.message_input);
		String content = "网络异常，请重新连接！";
		if (content != null && content.length() > 0)
		{
			messageInputBar.setVisibility(View.GONE);
			netError.setVisibility(View.VISIBLE);
			netError.setText(content);

			C.tipshow = content;

			hideKeyboard();
		}
		else
		{
			netError.setVisibility(View.GONE);
		}
	}

	
	public void hidePicChoosers()
	{
		findViewById(R.id.message_input_pic_chooser).setVisibility(View.GONE);
		findViewById(R.id.message_input_face_chooser).setVisibility(View.GONE);
	}

	// Stopping both timers here covers every way the screen closes, so their tasks do not keep
	// running afterwards; failures are only logged so super.finish always runs.
	@Override
	public void finish()
	{
		try
		{
			tickTimer.stop();
			refreshTimer.stop();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		super.finish();
	}

	public void hideKeyboard()
	{
		EditText editView = (EditText) findViewById(R.id.message_input_editText);
		try
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// The window token of the edit field identifies which window's keyboard to close; any
			// failure, such as the view being absent, is only logged.
			imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Cancelled or failed picks are ignored; request code 9000 is routed to the album handler
		// and 9001 to the camera handler.
		if (resultCode != RESULT_OK)
		{
			return;
		}

		if (requestCode == 9000)
		{
			try
			{
				handleAlbumResult(data);
			}
			catch (OutOfMemoryError e)
			{
				e.printStackTrace();
			}
		}
		else if (requestCode == 9001)
		{
			try
			{
				handleCameraResult(data);
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			catch (OutOfMemoryError e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.icc_activity_man);

		// The order matters below: manView must be assigned before the history loads and before
		// any packet handler adds messages.
		MessageGuide guideBar = (MessageGuide) findViewById(R.id.message_guide);
		guideBar.setSelectedChooser(R.id.message_guide_chooser_man);

		if (!C.isman)
		{
			C.tipshow = null;
		}

		C.manlatesttime = System.currentTimeMillis();
		C.remotelatesttime = System.currentTimeMillis();

		manView = (ManView) findViewById(R.id.activity_man);
		manView.loadHistory(null);
		manView.initViews();

		Button rightGuideView = (Button) findViewById(R.id.message_guide_right);
		rightGuideView.setText(getResources().getString(R.string.message_guide_exit_btn));
		rightGuideView.setClickable(true);
		rightGuideView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				confirmEndSession();
			}
		});

		leftGuideView = (TextView) findViewById(R.id.message_guide_left);
		leftGuideView.setVisibility(View.VISIBLE);
		leftGuideView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				endSession();
			}
		});

		final View activityRootView = findViewById(R.id.activity_man);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				// a large height difference means the soft keyboard is shown
				int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
				// 100 pixels is the threshold between an open keyboard and ordinary layout
				// differences; while the keyboard is up, the list is kept scrolled to its last
				// message.
				if (heightDiff > 100)
				{
					leftGuideView.setVisibility(View.GONE);
					MessageList view = (MessageList) findViewById(R.id.message_list);
					view.scrollToBottom();
				}
				else if (isGuideEnabled)
				{
					leftGuideView.setVisibility(View.VISIBLE);
				}
			}
		});

		showIntentTitle();

		ChatGroup session = IccClient.getInstance(this).getCurrentChatGroup();
		if (session != null && session.getChatGroupMemberList() != null && session.getChatGroupMemberList().size() > 1)
		{
			// Both wait times come from the session as strings; a value that is not numeric throws
			// NumberFormatException out of onCreate. Each timer fires first after one second and
			// then every second.
			int ticks = Integer.parseInt(session.getMaxOperWaitTime());
			tickCount = -1;
			tickTimer.start(new TickTask(this, ticks), 1000L, 1000L);

			int updates = Integer.parseInt(session.getVisitorWaitTime());
			refreshTimer.start(new RefreshTask(this, updates), 1000L, 1000L);
		}

		SharedPreferences settings = getSharedPreferences("setting", Context.MODE_PRIVATE);

		// The counter defaults to 1 and is incremented before use, so on a first visit 2 is stored
		// and passed to LocalProp.
		int iViewCount = settings.getInt("VIEW_COUNT", 1);
		iViewCount++;

		// LocalProp receives the time of the previous visit, while the stored value is
		// overwritten with the current time below.
		String lastViewTime = settings.getString("LAST_VIEW_TIME", new DateTime().toString());
		// Defaults to the current time on a first visit and is written back unchanged, so after
		// that it stays fixed at the first launch time.
		String firstViewTime = settings.getString("FIRST_VIEW_TIME", new DateTime().toString());

		LocalProp.setVIEW_COUNT(iViewCount);
		LocalProp.setLAST_VIEW_TIME(lastViewTime);
		LocalProp.setFIRST_VIEW_TIME(firstViewTime);

		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("VIEW_COUNT", iViewCount);
		editor.putString("LAST_VIEW_TIME", new DateTime().toString());
		editor.putString("FIRST_VIEW_TIME", firstViewTime);
		editor.commit();

		C.whichpage = 3;
	}

	@Override
	protected void onPause()
	{
		isResumed = false;
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		// Redraws the banner from C.tipshow, which the status handlers, showIntentTitle and the
		// confirm dialog all write, so the screen matches the last status even if it changed while
		// paused.
		hideKeyboard();

		isResumed = true;

		if (C.tipshow != null)
		{
			TextView netError = (TextView) findViewById(R.id.message_net_tip);
			MessageInput messageInputBar = (MessageInput) findViewById(R.id.message_input);
			Button rightGuideView = (Button) findViewById(R.id.message_guide_right);

			String content = C.tipshow;
			if (content != null && content.length() > 0)
			{
				messageInputBar.setVisibility(View.GONE);
				rightGuideView.setVisibility(View.GONE);

				netError.setVisibility(View.VISIBLE);
				netError.setText(content);
			}
			else
			{
				netError.setVisibility(View.GONE);
				messageInputBar.setVisibility(View.VISIBLE);
				rightGuideView.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			TextView netError = (TextView) findViewById(R.id.message_net_tip);
			MessageInput messageInputBar = (MessageInput) findViewById(R.id.message_input);
			Button rightGuideView = (Button) findViewById(R.id.message_guide_right);

			netError.setVisibility(View.GONE);
			messageInputBar.setVisibility(View.VISIBLE);
			rightGuideView.setVisibility(View.VISIBLE);
		}

		// C.cancelAll is called with this activity once the banner state has been redrawn.
		C.cancelAll(this);
		
		MessageList list = (MessageList) findViewById(R.id.message_list);
		// Scrolls to the newest message when the list is present, so messages that arrived while
		// paused are visible.
		if (list != null)
		{
			list.scrollToBottom();
		}

		super.onResume();
	}
	
}
