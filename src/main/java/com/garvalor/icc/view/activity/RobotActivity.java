/*
 * Entry screen for the customer-service chat. On creation it sets the display name and clears
 * stored chat and robot records once. It then either forwards to the screen recorded in
 * C.whichpage and finishes, or builds the robot chat view. As an ICmdHandler it routes the JMsg
 * IDs listed by getDealCmdID through onCmd: init data goes into the SystemProp singleton, robot
 * answers are rendered into robotView, and a timeout hides the input. The back key and the pull-up
 * label both end the screen through pullup.
 */
package com.garvalor.icc.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.garvalor.icc.shop.ctrl.AnswerBean;
import com.garvalor.icc.shop.ctrl.ICmdHandler;
import com.garvalor.icc.ctrl.LocalProp;
import com.garvalor.icc.database.DBOperator;
import com.garvalor.icc.model.net.JMsg;
import com.garvalor.icc.model.vo.MessageObj;
import com.garvalor.icc.model.vo.SystemProp;
import com.garvalor.icc.util.C;
import com.garvalor.icc.util.DateTime;
import com.garvalor.icc.shop.util.ParseXml;
import com.garvalor.icc.util.StringUtil;
import com.garvalor.icc.view.panel.MessageGuide;
import com.garvalor.icc.view.panel.MessageInput;
import com.garvalor.icc.view.panel.MessageList;
import com.garvalor.icc.view.panel.RobotView;
import com.garvalor.icc.view.panel.SoftwareUpdate;
import com.garvalor.icc.view.panel.link.FaqvoteTag;
import com.garvalor.icc.view.panel.link.SubmitTag;

import org.json.JSONObject;

@SuppressLint({ "WorldReadableFiles", "WorldWriteableFiles" })
public class RobotActivity extends Activity implements ICmdHandler {
	// Only assigned in the branch that shows the chat layout; in the forwarding branches it stays
	// null.
	RobotView robotView = null;
	TextView pullup = null;
	// Starts true so the pull-up label reappears when the keyboard closes; pullup clears it so the
	// layout listener stops showing the label.
	boolean ispullup = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before any branch, so LocalProp's name is set even when this screen only forwards
		// elsewhere.
		initNumber(); // 初始化移动号码

		// SQLITE数据库升级
		SharedPreferences sysSp = getSharedPreferences("system", MODE_PRIVATE);
		// The deldb2 flag makes the record deletion run once: the first launch reads false and
		// deletes, and every create then stores true.
		boolean deldb = sysSp.getBoolean("deldb2", false);
		if (!deldb) {
			new DBOperator(this).deleteChat(null);
			new DBOperator(this).deleteRobot(null);
		}
		SharedPreferences.Editor editor = sysSp.edit();
		editor.putBoolean("deldb2", true);
		// commit writes synchronously, so the flag is stored before the branches below may finish
		// the activity.
		editor.commit();

		// Built as "ANDROID " plus getVersionName's result, which ends in "null" when no version
		// name was found.
		LocalProp.LOCAL_VERSION = "ANDROID " + getVersionName();

		// C.whichpage picks the screen to resume: 3 opens the man chat screen, 2 WaitActivity, 4
		// LeavewordAtivity; any other value shows the robot chat here.
		if (C.whichpage == 3) {
			Intent i = null;
			// A stored C.manView decides the concrete class to launch; without one ManActivity is
			// used.
			if (C.manView == null) {
				i = new Intent(RobotActivity.this, ManActivity.class);
			} else {
				i = new Intent(RobotActivity.this, C.manView.getClass());
			}
			// Outside service hours, if init data stored serviceTime, the target becomes
			// ManActivity with a TITLE built from begin and end; begin 09:00 and end 18:00 put
			// 09:00-18:00 into the text. A missing key or JSON error is only printed and the
			// earlier intent is kept.
			if (!C.isWorking()) {
				try {
					SystemProp system = SystemProp.getInstance();
					JSONObject obj = (JSONObject) system.getSystemProp("serviceTime");
					if (obj != null) {
						String begin = obj.getString("begin");
						String end = obj.getString("end");
						i = new Intent(RobotActivity.this, ManActivity.class);
						i.putExtra("TITLE", "亲~人工服务时间为" + begin + "-" + end + "，感谢您的来访!");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Starts the next screen with the enter animation and finishes this one, so back does
			// not return here.
			startActivity(i);
			overridePendingTransition(R.anim.icc_cs_activity_in, R.anim.icc_cs_activity_exit_null);
			finish();
		} else if (C.whichpage == 2) {// 上一次是转队列，且没有退出
			// Queue case: same service-hours check as above, which can replace WaitActivity with
			// ManActivity.
			Intent i = new Intent(RobotActivity.this, WaitActivity.class);
			if (!C.isWorking()) {
				try {
					SystemProp system = SystemProp.getInstance();
					JSONObject obj = (JSONObject) system.getSystemProp("serviceTime");
					if (obj != null) {
						String begin = obj.getString("begin");
						String end = obj.getString("end");
						i = new Intent(RobotActivity.this, ManActivity.class);
						i.putExtra("TITLE", "亲~人工服务时间为" + begin + "-" + end + "，感谢您的来访!");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			startActivity(i);
			overridePendingTransition(R.anim.icc_cs_activity_in, R.anim.icc_cs_activity_exit_null);
			finish();
		} else if (C.whichpage == 4) {// 点留言
			Intent i = new Intent(RobotActivity.this, LeavewordAtivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.icc_cs_activity_in, R.anim.icc_cs_activity_exit_null);
			finish();
		} else {
			setContentView(R.layout.icc_activity_robot);
			MessageGuide guide = (MessageGuide) this.findViewById(R.id.message_guide);
			guide.setSelectedChooser(R.id.message_guide_chooser_robot);

			// 获取服务主机和协议
			String host = getString(R.string.server_host);
			String scheme = getString(R.string.server_scheme);

			// Host and scheme from resources are put into SystemProp under SERVER_HOST and
			// SERVER_SCHEME.
			SystemProp.getInstance().put("SERVER_HOST", host);
			SystemProp.getInstance().put("SERVER_SCHEME", scheme);

			robotView = (RobotView) findViewById(R.id.acvivity_robot);
			robotView.loadHistory(null);
			robotView.initViews();

			pullup = (TextView) this.findViewById(R.id.message_guide_left);
			pullup.setVisibility(View.VISIBLE);
			pullup.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					pullup();
				}
			});

			final View activityRootView = robotView;
			// Keyboard detection: the root view height minus robotView's height grows when the
			// soft keyboard shrinks the content. Over 100 pixels, e.g. root 1920 and view 1100
			// give 820, the label is hidden and the list scrolled to the end; otherwise the label
			// returns unless pullup cleared ispullup.
			activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				public void onGlobalLayout() {
					int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
					if (heightDiff > 100) { // 软键盘弹出
						pullup.setVisibility(View.GONE);
						MessageList msgList = (MessageList) findViewById(R.id.message_list);
						msgList.scrollToBottom();
					} else {
						if (ispullup) {
							pullup.setVisibility(View.VISIBLE);
						}
					}
				}
			});
			// Display width and height are saved as strings, along with the current time as the
			// last view time.
			String w = "" + getWindowManager().getDefaultDisplay().getWidth();
			String h = "" + getWindowManager().getDefaultDisplay().getHeight();
			LocalProp.saveXY(w, h);
			LocalProp.setLAST_VIEW_TIME(new DateTime().toString());
			SharedPreferences sp = getSharedPreferences("setting", MODE_WORLD_READABLE);
			// VIEW_COUNT defaults to 1 when the setting has never been written.
			int count = sp.getInt("VIEW_COUNT", 1);
			LocalProp.setVIEW_COUNT(count);
			// Without a network connection C.openNetSet is called, and the screen stays open.
			if (!C.isAvailable(RobotActivity.this)) {// 无网络连接
				C.openNetSet(RobotActivity.this);
			}
		}
	}

	// A non-empty telphone extra other than "0" becomes the display name. If still no name is
	// stored, one is built from 访客 and the token's last six characters; a token ending abc123
	// gives 访客abc123. substring needs the token to have at least six characters.
	private void initNumber() {
		Intent intent = this.getIntent();
		if (intent != null) {
			String telphone = intent.getStringExtra("telphone");
			if (telphone != null && telphone.length() > 0 && !telphone.equals("0")) {
				LocalProp.setMY_NAME(telphone);
			}
		}

		if (LocalProp.getMY_NAME() == null || "".equals(LocalProp.getMY_NAME())) {
			String token = LocalProp.getTOKEN(this);
			LocalProp.setMY_NAME("访客" + token.substring(token.length() - 6));
		}
	}

	// Every return to the screen scrolls the list to the end and hides the keyboard; the list is
	// null-checked because the forwarding branches never set the layout.
	@Override
	protected void onResume() {
		MessageList ml = (MessageList) findViewById(R.id.message_list);
		if (ml != null) {
			ml.scrollToBottom();
		}
		closeKeyBoard();
		super.onResume();
	}

	// Called by the label click and the back key; sets C.isInit and clears ispullup before
	// finishing.
	public void pullup() {
		C.isInit = true;
		ispullup = false;
		finish();
	}

	public void keyboard() {
	}

	// Routes 5000 to onInit, 5002 to onRobotQuestion and 0001 to timeout; other IDs are ignored.
	@Override
	public void onCmd(JMsg msg) throws Exception {
		String id = msg.getMsgID();
		if ("5000".equals(id)) {
			onInit(msg);
		} else if ("5002".equals(id)) {
			onRobotQuestion(msg);
		} else if ("0001".equals(id)) {
			timeout();
		}
	}

	// Shows a fixed network error tip in the net-tip view, stores it in C.tipshow, and hides the
	// input panel and the keyboard.
	public void timeout() {
		TextView timeout = (TextView) findViewById(R.id.message_net_tip);
		MessageInput input = (MessageInput) findViewById(R.id.message_input);

		String tip = "网络异常，请重新连接！";
		if (tip != null && tip.length() > 0) {
			C.tipshow = tip;
			input.setVisibility(View.GONE);
			timeout.setVisibility(View.VISIBLE);
			timeout.setText(tip);
			closeKeyBoard();// 关闭输入板
		} else {
			timeout.setVisibility(View.GONE);
		}
	}

	// The first member is URL-decoded into JSON. Its dept, satis, leavePage, leaveType and
	// serviceTime objects are stored into SystemProp; optJSONObject stores null for absent keys.
	// onCreate and WaitActivity read dept and serviceTime back from there.
	protected void onInit(JMsg msg) throws Exception {
		String initStr = msg.getCmdMember(0);
		initStr = StringUtil.urlDecode(initStr);
		JSONObject initObj = new JSONObject(initStr);
		JSONObject dept = initObj.optJSONObject("dept");
		JSONObject satis = initObj.optJSONObject("satis");
		JSONObject leavePage = initObj.optJSONObject("leavePage");
		JSONObject leaveType = initObj.optJSONObject("leaveType");
		JSONObject serviceTime = initObj.optJSONObject("serviceTime");

		SystemProp system = SystemProp.getInstance();
		system.put("dept", dept);
		system.put("satis", satis);
		system.put("leavePage", leavePage);
		system.put("leaveType", leaveType);
		system.put("serviceTime", serviceTime);
		// NEED_UPDATE makes the version check run once. When remoteVersion reports needUpdate,
		// SoftwareUpdate gets the local version name plus the remote version and url. The flag is
		// cleared after the check whether or not an update was offered.
		if (LocalProp.NEED_UPDATE) {
			JSONObject remoteVersion = initObj.optJSONObject("remoteVersion");
			boolean needUpdate = remoteVersion.getBoolean("needUpdate");
			if (needUpdate) {
				String downloadUrl = remoteVersion.getString("url");
				String version = remoteVersion.getString("version");
				SoftwareUpdate softwareUpdate = new SoftwareUpdate(this, getVersionName(), version, downloadUrl);
				softwareUpdate.doNewVersionUpdate();
			}
			LocalProp.NEED_UPDATE = false;
		}
	}

	// Reads the versionName of a fixed installed package. If that lookup throws, it falls back to
	// the application_version_name resource, and returns null if both fail.
	private String getVersionName() {// 获取版本名
		String verName = null;
		PackageManager packageManager = getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo("com.melrolix.unicom.ui", 0);
			verName = packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				verName = getString(R.string.application_version_name);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return verName;
	}

	public void onUpdate(JMsg msg) {
	}

	// When member 0 is "1", member 1 is decoded and parsed by ParseXml, and a parsed bean's answer
	// replaces the raw text. Members from index 2 on are decoded and each appended on a new line
	// as '>' plus a SubmitTag with that text as its submit attribute; four members give two such
	// lines. Any other status shows member 1 decoded as plain text.
	protected void onRobotQuestion(JMsg msg) {
		if ("1".equals(msg.getCmdMember(0))) {
			String answer = StringUtil.urlDecode(msg.getCmdMember(1));
			AnswerBean bean = ParseXml.parseAnswer(answer);
			if (bean != null) {
				answer = bean.getAnswer();
			}
			for (int i = 2; i < msg.getCmdListSize(); i++) {
				String str = msg.getCmdMember(i);
				str = StringUtil.urlDecode(str);

				if (i != 1) {
					SubmitTag tag = new SubmitTag();
					tag.name = str;
					tag.setAttribute("submit", str);
					answer = answer + "\n>" + tag;
				}

			}

			// With a bean, a second message holds the greeting and solved and unsolved FaqvoteTags
			// carrying the bean's two vote values. It is sent after the answer, only when
			// non-empty, and with false as the last argument.
			String answerfaqvote = "";
			if (bean != null) {
				FaqvoteTag solvedTag = new FaqvoteTag();
				solvedTag.name = ">已解决";
				solvedTag.setAttribute("faqvote", bean.getFaqvote1());
				FaqvoteTag unsolvedTag = new FaqvoteTag();
				unsolvedTag.name = ">未解决";
				unsolvedTag.setAttribute("faqvote", bean.getFaqvote2());
				answerfaqvote += bean.getGreet();
				answerfaqvote += "\n" + solvedTag;
				answerfaqvote += "\n" + unsolvedTag;
			}

			MessageObj obj = new MessageObj();
			obj.addContentText(answer);
			robotView.sendMessage(C.STYLE_ROMOTE, obj, true);
			if (!"".equals(answerfaqvote)) {
				MessageObj voteObj = new MessageObj();
				voteObj.addContentText(answerfaqvote);
				robotView.sendMessage(C.STYLE_ROMOTE, voteObj, false);
			}
		} else {
			String s = StringUtil.urlDecode(msg.getCmdMember(1));
			MessageObj obj = new MessageObj();
			obj.addContentText(s);
			robotView.sendMessage(C.STYLE_ROMOTE, obj, true);
		}
	}

	// Must list the same IDs that onCmd branches on.
	@Override
	public String[] getDealCmdID() {
		return new String[] { "5000", "5002", "0001" };
	}

	// Back key down calls pullup and returns false without passing the event to super; all other
	// events use the default dispatch.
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

	// Hides the picture and face chooser panels of the input area; both views must exist in the
	// current layout.
	public void hideUpDown() {

		View picChooser = this.findViewById(R.id.message_input_pic_chooser);
		picChooser.setVisibility(View.GONE);
		View faceChooser = this.findViewById(R.id.message_input_face_chooser);
		faceChooser.setVisibility(View.GONE);
	}

	// Hides the soft keyboard using the edit text's window token. Any exception, including a
	// missing edit text when no layout was set, is caught and printed.
	public void closeKeyBoard() {
		// 关闭键盘输入
		EditText et = (EditText) findViewById(R.id.message_input_editText);
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
