/*
 * Drives the chat screen for a shop support session, in either the robot answer mode or the live
 * operator mode chosen by LocalProp.TO_ROBOT_OR_TALK. Server commands come in through onCmd, which
 * dispatches on the message id. Each handler either adds a bubble to the static manView or ends
 * the session. Ending a session shows a tip text and hides the input row, and it sets the shared C
 * flags (EXCEPTION_FLAG, BLACK_FLAG, isquerying, tipshow) that later screens and onResume read. In
 * operator mode, onCreate starts two timer tasks that watch idle time: one posts a busy tip and
 * the other warns and then closes the session.
 */
package com.garvalor.icc.shop.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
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
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvalor.icc.shop.ctrl.AnswerBean;
import com.garvalor.icc.shop.ctrl.ICmdHandler;
import com.garvalor.icc.shop.ctrl.IccClient;
import com.garvalor.icc.shop.ctrl.LocalProp;
import com.garvalor.icc.model.net.JMsg;
import com.garvalor.icc.shop.model.vo.ChatGroup;
import com.garvalor.icc.shop.model.vo.MessageObj;
import com.garvalor.icc.shop.model.vo.SystemProp;
import com.garvalor.icc.shop.model.vo.SystemPropKey;
import com.garvalor.icc.shop.util.C;
import com.garvalor.icc.shop.util.DateTime;
import com.garvalor.icc.shop.util.FileUtil;
import com.garvalor.icc.shop.util.ParseXml;
import com.garvalor.icc.util.StringUtil;
import com.garvalor.icc.shop.util.UFTimer;
import com.garvalor.icc.util.Utility;
import com.garvalor.icc.shop.util.http.AgentService;
import com.garvalor.icc.shop.view.panel.ManView;
import com.garvalor.icc.shop.view.panel.MessageInput;
import com.garvalor.icc.shop.view.panel.MessageList;
import com.garvalor.icc.view.panel.link.LinkTag;
import com.garvalor.icc.shop.view.panel.link.SubmitTag;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 该类实现与用户交互的核心页面，处理交互的核心过程
 */
@SuppressLint("NewApi")
public class TalkActivity extends Activity implements View.OnClickListener, PopupMenu.OnMenuItemClickListener, ICmdHandler, SystemPropKey {
	private static final String TAG = "TalkActivity";
	/**
	 * Static, so the timer tasks and every handler add bubbles to whichever ManView the most
	 * recent onCreate attached.
	 */
	public static ManView manView = null;
	
	private static final String TIP_NET_ERROR = "网络异常，请重新连接!";
	private static final String TIP_OUT_TIME = "超时，会话已结束，请重新建立会话!";
	private static final String TIP_LEAVED_OPERATOR = "客服人员已离开对话!";
	
	/**
	 * True means the appraisal screen is not offered. setTitleText sets it true in robot mode, and
	 * finish() clears it.
	 */
	public static boolean doSatis = false;
	public static boolean showSatis = false;
	
	TextView pullup = null;

	/**
	 * Cleared by pullup(). While false, the layout listener never shows the pull-up tab again
	 * after the keyboard closes.
	 */
	boolean ispullup = true;

	/**
	 * Tracks whether the screen is in the foreground (onResume sets it true, onPause false).
	 * Messages that arrive while it is false also raise a system notification.
	 */
	boolean isshow = true;
	private TextView shopTitleText; 
	Button exitButton = null;
	private RelativeLayout mShowRobotToTalkLayout = null;
	private Button leavewordBtn = null;
	/**
	 * Wait limits in seconds, read from the "basic" system property in onCreate. When absent or
	 * empty, they fall back to the chat group's own values.
	 */
	private String maxOperWaitTimeStr = null;
	private String visitorWaitTimeStr = null;
	private String opWaitTimeWarning;
	private String busyTip;
	private String opWaitTimeOver;
	/**
	 * Timers started in onCreate only when an operator is in the group, and stopped by finish()
	 * and by every session-ending handler.
	 */
	public UFTimer maxOperWaitTime = new UFTimer();
	/**
	 * Progress of the operator idle check: -1 no warning yet, 0 warning shown, 1 session closed by
	 * timeout. MaxOperWaitTime reads and advances it.
	 */
	public int state = -1;
	public UFTimer visitorWaitTime = new UFTimer();

	private void initListener() {
	}

	private void initView() {
	}

	private AgentService mAgentService;

	public static void main(String[] args) {

		Intent mainIntent = new Intent(Intent.ACTION_MAIN);
		ComponentName comp = new ComponentName(
				"com.melrolix.unicom.ui",
				"com.garvalor.icc.shop.view.activity.WaitActivity");
		mainIntent.setComponent(comp);
		// 固定的
		mainIntent.putExtra("account", "13000000000");
		mainIntent.putExtra("province_code", "018");
		mainIntent.putExtra("goodsId", "111409287398");
	}

	/**
     * 组成员变化了
     * */
	private void onGroupMemberChange() {
		// The operator is treated as gone when there is no current group, no member list, or at
		// most one member (the visitor alone).
		IccClient mainCtrl = IccClient.getInstance(TalkActivity.this);
		ChatGroup chatgroup = mainCtrl.getCurrentChatGroup();
		if(chatgroup == null || chatgroup.getChatGroupMemberList() == null || chatgroup.getChatGroupMemberList().size() <= 1) {
			TextView timeout = (TextView)findViewById(R.id.message_net_tip);
			MessageInput input = (MessageInput)findViewById(R.id.message_input);
			String tip = TIP_LEAVED_OPERATOR;
			C.BLACK_FLAG = false;
			C.EXCEPTION_FLAG=true;
			C.isquerying = false;
			C.tipshow = tip;
			if(tip != null && tip.length() > 0) {
				input.setVisibility(View.GONE);
				exitButton.setVisibility(View.GONE);
				timeout.setVisibility(View.VISIBLE);
				timeout.setText(tip);
				closeKeyBoard();
			} else {
				timeout.setVisibility(View.GONE);
				input.setVisibility(View.VISIBLE);
				exitButton.setVisibility(View.VISIBLE);
			}
			// Stops both idle timers so no warning or close fires after the session ended, then
			// offers the appraisal without exiting the screen.
			try{
				maxOperWaitTime.stop();
				visitorWaitTime.stop();
				onSatisRequest(false);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}

	/**
     * 组拆分了
     * */
	private void onGroupSplit() {
		// Ends the session the same way as a lone-member group, but offers no appraisal.
		TextView timeout = (TextView)findViewById(R.id.message_net_tip);
		MessageInput input = (MessageInput)findViewById(R.id.message_input);
		String tip = TIP_LEAVED_OPERATOR;
		C.tipshow = tip;
		C.BLACK_FLAG = false;
		C.EXCEPTION_FLAG=true;
		C.isquerying = false;
		if(tip != null && tip.length() > 0) {
			input.setVisibility(View.GONE);
			exitButton.setVisibility(View.GONE);
			timeout.setVisibility(View.VISIBLE);
			timeout.setText(tip);
			closeKeyBoard();
		} else {
			timeout.setVisibility(View.GONE);
			input.setVisibility(View.VISIBLE);
			exitButton.setVisibility(View.VISIBLE);
			if (LocalProp.TO_ROBOT_OR_TALK.equals("TO_TALK")) {
				exitButton.setVisibility(View.VISIBLE);
			} else if(LocalProp.TO_ROBOT_OR_TALK.equals("TO_ROBOT")) {
				exitButton.setVisibility(View.GONE);
			}
		}
		try{
			maxOperWaitTime.stop();
			visitorWaitTime.stop();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/*
	 * 初始化聊天组,客服人员加入
	 */
	private void onInitChatGroup(JMsg msg) {
		Log.i(TAG,"转接: =="+msg+"==");
		String operatorName = null;
		// Only the first record list is scanned, and only when it holds at least two entries. The
		// first entry whose comma-split first field is exactly 32 characters long gives the
		// operator name, which is then only logged.
		if(msg != null && msg.getRecordList() != null && !msg.getRecordList().isEmpty()){
			List<String> records = (List<String>) msg.getRecordList().get(0);
			if(records != null && records.size() >= 2){
				for(String str : records){
					Log.i(TAG,"str: =="+str+"==");
					String[] operatorArray = str.split(",");
					if(operatorArray != null && operatorArray.length >= 2 && operatorArray[0].length() == 32){//表明是客服人员
						operatorName = operatorArray[1];
						Log.i(TAG,"operatorName: =="+operatorName+"==");
						break;
					}
				}
			}
		}
	}

	/**
     * 正在输入
     * */
	private void onInputing(JMsg msg) {
	}

	/**
     * 新消息
     * */
	private void onMessage(JMsg msg) throws Exception {
		// Shows the bubble first. When the screen is in the background, command member 4 is
		// decoded again to build the notification text.
		onSendMessage(msg);
		if(!isshow){
			String value = msg.getCmdMember(4);
			MessageObj mo = MessageObj.formatMsgObj(StringUtil.urlDecode(value));
			String tip = "您有新消息，来自联通在线导购。";
			String ticker = "联通在线导购";
			C.showNotification(TalkActivity.this, 1, R.drawable.icc_shop_cs_ico_head_robot_wo, tip, ticker, mo.toNotificationStr(), TalkActivity.class);
		}
	}

	/**
     * 网络异常
     * */
	private void onNetworkError() {
		// Forces the timeout branch below, so the input row is always hidden here and TIP_OUT_TIME
		// becomes the shared tip that exit() and onResume react to.
		C.istimeout = true;
		TextView timeout = (TextView)findViewById(R.id.message_net_tip);
		MessageInput input = (MessageInput)findViewById(R.id.message_input);
		if(C.istimeout){
			C.BLACK_FLAG = false;
			C.EXCEPTION_FLAG=true;
			C.isquerying = false;
			timeout.setVisibility(View.VISIBLE);
			input.setVisibility(View.GONE);
			timeout.setText(TIP_OUT_TIME);
			C.tipshow = TIP_OUT_TIME;
			exitButton.setVisibility(View.GONE);
			closeKeyBoard();
		}
		else{
			timeout.setVisibility(View.GONE);
			input.setVisibility(View.VISIBLE);
			exitButton.setVisibility(View.VISIBLE);
		}	
		
		try{
			maxOperWaitTime.stop();
			visitorWaitTime.stop();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
     * 请求评价
     * */
	private void onSatisRequest(boolean needExit){
		// Shows the appraisal only when doSatis is false, so robot mode and an already-handled
		// session skip it.
		if(!doSatis){
			startAppraise(needExit);
		}
	}
	private void startAppraise(boolean needExit) {
		Intent intent = new Intent(TalkActivity.this, AppraiseActivity.class);
		// needExit tells the appraisal screen whether the user is leaving. exit() passes true,
		// while the session-ending handlers pass false.
		intent.putExtra("needExit", needExit);
		startActivity(intent);
	}
	/**
     * 发送消息
     * */
	private void onSendMessage(JMsg msg) throws Exception {
		// Command member 4 holds the URL-encoded message body. It is decoded and parsed into a
		// MessageObj, then shown as a remote-style bubble.
		String value = msg.getCmdMember(4);
		MessageObj mo = MessageObj.formatMsgObj(StringUtil.urlDecode(value));
		manView.addMessage(C.STYLE_ROMOTE, mo, true, true);
	}

	/**
	 * Decodes text while keeping literal '%' and '+' characters. Each one is swapped for a marker
	 * before StringUtil.urlDecode runs and restored afterwards. Traced: "a%b+c" becomes
	 * "a<percentage>b<plus>c", is decoded, and comes back as "a%b+c". A null argument throws
	 * before the try block.
	 */
	public static String replacer(String outBuffer)
	{
        String data = outBuffer.toString();
        try
        {
			StringBuffer tempBuffer = new StringBuffer();
                int dataLength = data.length();
                for (int incrementor = 0; incrementor < dataLength; incrementor++)
                {
                    char charecterAt = data.charAt(incrementor);
                    // Char codes 37 and 43 are '%' and '+', the two characters restored as "%" and
                    // "+" below.
                    if (charecterAt == 37)
                    {
                        tempBuffer.append("<percentage>");
                    }
                    else if (charecterAt == 43)
                    {
                        tempBuffer.append("<plus>");
                    }
                    else
                    {
                        tempBuffer

                                .append(charecterAt);
                    }
                }
                data = tempBuffer.toString();
                data = StringUtil.urlDecode(data);
                data = data.replaceAll("<percentage>", "%");
                data = data.replaceAll("<plus>", "+");

        }
        catch (Exception e)
        {

            e.printStackTrace();
        }
        // If an exception occurs, the stack trace is printed and the text is returned at whatever
        // stage it had reached.
        return data;

    }
	
	private void setTitleText() {
		// Any other mode value leaves the title, the exit button and doSatis unchanged.
		if (LocalProp.TO_ROBOT_OR_TALK.equals("TO_TALK")) {
			shopTitleText.setText("导购客服");
			exitButton.setVisibility(View.VISIBLE);
			doSatis = false;
		} else if(LocalProp.TO_ROBOT_OR_TALK.equals("TO_ROBOT")) {
			shopTitleText.setText("智能应答");
			exitButton.setVisibility(View.GONE);
			doSatis = true;
		}
	}
	/**
	 * 描述 关键盘
	 */
	public void closeKeyBoard() {
		// Hides the soft keyboard via the input field's window token. Any failure, such as the
		// view not being found, is only printed.
		EditText message_text = (EditText) findViewById(R.id.message_input_editText);
		InputMethodManager imm = null;
		try {
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(message_text.getWindowToken(), 0);
		} catch(Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * 描述 按键消息事件
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) { 
		// A Back key press does not go back directly; it asks for confirmation and then runs
		// exit(). All other key events keep their default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this)  
					.setTitle("提示")  
					.setMessage("您确定结束当前会话？")  
					.setPositiveButton("确定",new DialogInterface.OnClickListener() {  
					  public void onClick(DialogInterface dialog,  
					        int which) { 
						  exit();
					  }  
					})  
					.setNegativeButton("取消", null)
					.show();  
		} else {
			return super.dispatchKeyEvent(event);
		}
		return false;
	}
	/**
	 * Marks the session as ended in the shared C flags before choosing how to leave. In robot
	 * mode, or when a session-ending tip is already set, the screen just closes.
	 */
	public void exit(){
		C.BLACK_FLAG = false;
		C.EXCEPTION_FLAG=true;
		C.isquerying = false;
		// The three literals below equal TIP_LEAVED_OPERATOR, TIP_NET_ERROR and TIP_OUT_TIME,
		// which are the tips set when the operator left or the connection failed.
		if(LocalProp.TO_ROBOT_OR_TALK.equals("TO_ROBOT")){
			finish();
		} else if("客服人员已离开对话!".equals(C.tipshow)
				|| "网络异常，请重新连接!".equals(C.tipshow)
				|| "超时，会话已结束，请重新建立会话!".equals(C.tipshow)) {
			finish();
		} else {
			// When an appraisal is due, it opens with needExit true and the method returns,
			// skipping the confirmation dialog below.
			if(!doSatis){
				try{
					onSatisRequest(true);
					return;
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			// With no current chat group there is nothing to leave, so nothing happens.
			if(IccClient.getInstance().getCurrentChatGroup() != null)
				new AlertDialog.Builder(this)  
				.setTitle("提示")  
				.setMessage("您确定结束当前会话？")  
				.setPositiveButton("确定",new DialogInterface.OnClickListener() {  
				  public void onClick(DialogInterface dialog,  
				        int which) {  
					  C.tipshow = null;
					  doSatis = false;
					  // Leaves the group with type "6" before closing. This is the same type used
					  // when command 0001 arrives.
					  IccClient.getInstance().exitChatGroup("6");
					  finish(); 
					  overridePendingTransition(R.anim.icc_shop_cs_activity_in_null, R.anim.icc_shop_cs_activity_exit);
									}  
								})  
				.setNegativeButton("取消", null)
				.show();
		}
	}
	/**
	 * Leaves the current chat group with the given type; MaxOperWaitTime passes "4" on timeout.
	 */
	public void exit(String type){
		IccClient.getInstance().exitChatGroup(type);
	}
	/**
	 * Every path that closes this screen passes through here. The shared tip, doSatis and the
	 * querying flag are reset, and both idle timers are stopped so their tasks cannot touch a
	 * finished activity.
	 */
	@Override
	public void finish() {
		Log.i(TAG,"finish() 550");
		C.tipshow = null;
		doSatis = false;
		C.isquerying = false;
		try{
			maxOperWaitTime.stop();
			visitorWaitTime.stop();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		super.finish();
	}

	/** get 获得处理命令id列表 */
	public String[] getDealCmdID() {
		// Command ids this handler registers for. onCmd dispatches on the same ids.
		return new String[]{"5002", "9105", "0000", "9112", "9111", "9652", "0001", "9623"};
	}

	/** 隐藏所有，包括底部箭头和按钮 */
	public void hideAll() {
		// Hides the exit button, tip line and input row together.
		TextView timeout = (TextView) findViewById(R.id.message_net_tip);
		MessageInput input = (MessageInput) findViewById(R.id.message_input);
		exitButton.setVisibility(View.GONE);
		timeout.setVisibility(View.GONE);
		input.setVisibility(View.GONE);
	}

	/** 隐藏底部图片和表情选择界面 */
	public void hideUpDown() {
		// Closes the picture and emoji choosers that belong to the message input row.
		View picChooser = findViewById(R.id.message_input_pic_chooser);
		picChooser.setVisibility(View.GONE);
		View faceChooser = findViewById(R.id.message_input_face_chooser);
		faceChooser.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed pickers are ignored. File and out-of-memory errors while sending are
		// only printed.
		if (resultCode == RESULT_OK) {
			try{
				if (requestCode == MessageInput.PIC_CHOOSE_CAMERA) {//照相
					onSendCameraPic(data);
				} else if (requestCode == MessageInput.PIC_CHOOSE_ALBUM) {//相册
					onSendAlbumPic(data);
				}
			}catch(FileNotFoundException e) {
				e.printStackTrace();
			}catch(IOException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {				
				e.printStackTrace();
			}
		}
	}

	/** OnClickListener 响应事件 */
	public void onClick(View v) {
		// Switches from robot answers to a live operator. It sets the mode, opens the wait screen
		// with the department, account, province and goods extras, and closes this screen.
		if(v.getId() == R.id.show_robot_to_talk_layout) {//有点击右箭头条跳转总会话
			C.SWITCH_TO_TALK_FLAG = true;//智能到人工转人工标志
			LocalProp.TO_ROBOT_OR_TALK = "TO_TALK";
			Intent it = new Intent();
	    	it.setClass(this, WaitActivity.class);
	    	it.putExtra("deId", C.SELECTED_DEPT);
	    	it.putExtra("account", LocalProp.getMY_NAME());
	    	it.putExtra("province_code", LocalProp.getPROVINCE_CODE());
	    	it.putExtra("goodsId", LocalProp.getGOODSID());
	    	startActivity(it);
	    	finish();
	    	 // The state check makes a second tap skip start(), because a Thread can only be
	    	 // started once.
	    	 if (thread.getState() == Thread.State.NEW) thread.start();
		} else if (v.getId() == R.id.message_guide_left) {
			pullup();
		} else if (v.getId() == R.id.message_guide_right) {
			exit();
		} else if(v.getId() == R.id.leaveword_btn) {
			// Accounts whose name starts with the visitor prefix get a login hint instead of the
			// leave-word screen.
			if(LocalProp.getMY_NAME().startsWith("访客")) Toast.makeText(this, "请您登录后才可以在线留言!", Toast.LENGTH_SHORT).show();
			else {
				Intent leavewordIntent = new Intent(this, LeavewordAtivity.class);
				startActivity(leavewordIntent);
			}
		}
	}

	/**
	 * Dispatches one server command by its message id. Ids not listed here are ignored.
	 */
	public void onCmd(JMsg msg) throws Exception {
		String commandId = msg.getMsgID();
		if ("9105".equals(commandId)) {
			onMessage(msg);
		}
		else if ("9107".equals(commandId)) {
			onInputing(msg);
		}
		else if ("0000".equals(commandId)) {
			onNetworkError();
		}
		else if ("9111".equals(commandId)) {
			// Command 9111 needs at least four entries in the command list. Entry 1 is the
			// operation type and entry 3 the operator name.
			if(msg != null && !msg.getCmdList().isEmpty()){
				List<String> cmds = msg.getCmdList();
				String optype = cmds.get(1);
				String operatorName = cmds.get(3);
				// Type "10" means an operator joined: the name is stored and a greeting bubble is
				// shown.
				if(optype.equals("10")){//加入
					LocalProp.OPERATOR_NAME = operatorName;
					MessageObj mo = new MessageObj();
					mo.addContentText("您好，您的对话已成功转接至导购客服 "+operatorName);
					manView.addMessage(C.STYLE_ROMOTE, mo, false,true);        
				}
			}
			Log.i(TAG,msg.toString());
			// Runs for every 9111 message, so a departure that leaves the visitor alone ends the
			// session.
			onGroupMemberChange();
		}
		else if ("9652".equals(commandId)) {
			onGroupSplit();
		}
		else if ("0001".equals(commandId)) {
			// Shows the network error tip, then leaves the group with type "6".
			timeout();
			IccClient.getInstance().exitChatGroup("6");
		}
		else if ("9623".equals(commandId)) {
			startAppraise(false);
		}
		else if ("5002".equals(commandId)) {
			onRobotQuestion(msg);
		}else if("9112".equals(commandId)){
			onInitChatGroup(msg);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Reports the robot-to-operator switch off the UI thread. It is started once from onClick.
	 */
	Thread thread = new Thread(new Runnable() {
		public void run() {
			mAgentService.saveRobotToTalkCount(LocalProp.getMY_NAME(),C.SELECTED_DEPT);
		}	
	});
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.icc_shop_activity_talk);
		Log.i(TAG,"onCreate=="+this.getTaskId());
		
		// A new screen starts in a live session; the ending handlers set this true again.
		C.EXCEPTION_FLAG = false;
		mAgentService = new AgentService();
		shopTitleText = (TextView)findViewById(R.id.icc_shop_title_text);
		//显示转人工
		mShowRobotToTalkLayout = (RelativeLayout) findViewById(R.id.show_robot_to_talk_layout);
		mShowRobotToTalkLayout.setOnClickListener(this);
		//设置默认等待时间
		JSONObject tipObj = (JSONObject)SystemProp.getInstance().get("tips");
		JSONObject basicObj = (JSONObject)SystemProp.getInstance().get("basic");
		if(tipObj != null){
			try{
				opWaitTimeWarning = tipObj.getString("opWaitTimeWarning");
				busyTip= tipObj.getString("busyTip");
				opWaitTimeOver= tipObj.getString("opWaitTimeOver");
			}catch(Exception ex){}
		}
		if(basicObj != null){
			try{
				this.maxOperWaitTimeStr= basicObj.getString("maxOperWaitTime");
				this.visitorWaitTimeStr= basicObj.getString("visitorWaitTime");
				Log.i(TAG,"maxOperWaitTimeStr=="+maxOperWaitTimeStr);
				Log.i(TAG,"visitorWaitTimeStr=="+visitorWaitTimeStr);
			}catch(Exception ex){}
		}
		
		// After pullup() sets C.isman, a tip from an earlier ended session survives into the new
		// screen and onResume shows it again.
		if (!C.isman)
			C.tipshow = null;
		C.manlatesttime = System.currentTimeMillis();
		C.remotelatesttime = System.currentTimeMillis();
		manView = (ManView) findViewById(R.id.activity_man);
		// Loads operator history or robot history to match the current mode.
		if (LocalProp.TO_ROBOT_OR_TALK.equals("TO_TALK")) {
			manView.initHistory(null);
		} else if(LocalProp.TO_ROBOT_OR_TALK.equals("TO_ROBOT")) {
			manView.initRobotHistory(null);
		}
		manView.initListener();
		exitButton = (Button) findViewById(R.id.message_guide_right);
		exitButton.getBackground().setAlpha(0x78);
		exitButton.setText(this.getResources().getString(
				R.string.shop_message_guide_exit_btn));
		exitButton.setClickable(true);
		exitButton.setOnClickListener(this);

		

		pullup = (TextView) findViewById(R.id.message_guide_left);
		pullup.setVisibility(View.VISIBLE);
		pullup.setOnClickListener(this);
		//编辑备注
		leavewordBtn = (Button)this.findViewById(R.id.leaveword_btn);
		leavewordBtn.setOnClickListener(this);

		// Compares root view height with content height to tell when the soft keyboard is up.
		// While it is, the pull-up tab is hidden and the list is scrolled to the end.
		final View activityRootView = findViewById(R.id.activity_man);
		activityRootView
				.getViewTreeObserver()
				.addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {

							@Override
							public void onGlobalLayout() {
								int heightDiff = activityRootView
										.getRootView().getHeight()
										- activityRootView.getHeight();
								if (heightDiff > 100) { // if more than 100
														// pixels, its probably
														// a keyboard...
									pullup.setVisibility(View.GONE);
									MessageList messageList = (MessageList) findViewById(R.id.message_list);
									messageList.smoothScroll();// 定位到聊天信息的最下面
								} else {
									if (ispullup)
										pullup.setVisibility(View.VISIBLE);

								}

							}

						});
		showIntentTip();
		IccClient mainCtrl = IccClient.getInstance(TalkActivity.this);
		ChatGroup chatgroup = mainCtrl.getCurrentChatGroup();
		// Idle timers only run when an operator is present, meaning the group has more than one
		// member.
		if(chatgroup != null && chatgroup.getChatGroupMemberList() != null && chatgroup.getChatGroupMemberList().size() > 1) {
			String time1Str = chatgroup.getMaxOperWaitTime();
			if(this.maxOperWaitTimeStr == null ||"".equals(this.maxOperWaitTimeStr)) this.maxOperWaitTimeStr = time1Str;
			// A non-numeric limit from either source makes parseInt throw NumberFormatException
			// out of onCreate.
			int time1 = Integer.parseInt(this.maxOperWaitTimeStr);
			state = -1;
			maxOperWaitTime.start(new MaxOperWaitTime(time1), 1000, 1000);
			String time2Str = chatgroup.getVisitorWaitTime();
			if(this.visitorWaitTimeStr == null ||"".equals(this.visitorWaitTimeStr)) this.visitorWaitTimeStr = time2Str;
			int time2 = Integer.parseInt(this.visitorWaitTimeStr);
			visitorWaitTime.start(new VisitorWaitTime(time2), 1000, 1000);
		}
		
		SharedPreferences settings = getSharedPreferences("setting",Context.MODE_PRIVATE);
		// Increments a stored visit counter. The default is 1, so the first visit stores 2.
		int VIEW_COUNT = settings.getInt("VIEW_COUNT", 1) + 1;
		// The previous visit time is read before it is overwritten below, so LocalProp gets the
		// last visit, not this one.
		String LAST_VIEW_TIME = settings.getString("LAST_VIEW_TIME", new DateTime().toString());
		// The stored first-visit time is written back unchanged, so it stays fixed after the first
		// visit.
		String FIRST_VIEW_TIME = settings.getString("FIRST_VIEW_TIME", new DateTime().toString());
		LocalProp.setVIEW_COUNT(VIEW_COUNT);
		LocalProp.setLAST_VIEW_TIME(LAST_VIEW_TIME);
		LocalProp.setFIRST_VIEW_TIME(FIRST_VIEW_TIME);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("VIEW_COUNT", VIEW_COUNT);
		editor.putString("LAST_VIEW_TIME", new DateTime().toString());
		editor.putString("FIRST_VIEW_TIME", FIRST_VIEW_TIME);
		editor.commit();
		// Runs last so the title and exit button match the mode. doSatis is reset for this
		// session.
		setTitleText();
		C.whichpage = 3;
	}

	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		// Both menu entries only log; returning false reports the click as not consumed.
		if(menuItem.getItemId() == R.id.menu_1) {
			Log.i(TAG,"在线留言");
		} else if(menuItem.getItemId() == R.id.menu_2) {
			Log.i(TAG,"结束对话");
		}
		return false;
	}

	@Override
	protected void onPause() {
		// From here on, incoming messages and timer tips also raise notifications.
		isshow = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		closeKeyBoard();

		isshow = true;
		// A non-empty shared tip means the session ended while away, so the input row stays hidden
		// and the tip is shown again. A null or empty tip restores the normal input row.
		if (C.tipshow != null) {
			TextView timeout = (TextView) findViewById(R.id.message_net_tip);
			MessageInput input = (MessageInput) findViewById(R.id.message_input);
			String tip = C.tipshow;
			if (tip != null && tip.length() > 0) {
				
				input.setVisibility(View.GONE);
				exitButton.setVisibility(View.GONE);
				timeout.setVisibility(View.VISIBLE);
				timeout.setText(tip);
				
			} else {
				timeout.setVisibility(View.GONE);
				input.setVisibility(View.VISIBLE);
				exitButton.setVisibility(View.VISIBLE);
			}

		} else {
			TextView timeout = (TextView) findViewById(R.id.message_net_tip);
			MessageInput input = (MessageInput) findViewById(R.id.message_input);
			
			timeout.setVisibility(View.GONE);
			input.setVisibility(View.VISIBLE);
			exitButton.setVisibility(View.VISIBLE);
			

		}
		// Calls C.cancelAll and scrolls the message list to the newest entry once back in front.
		C.cancelAll(TalkActivity.this);
		MessageList ml = (MessageList) findViewById(R.id.message_list);
		if (ml != null)
			ml.smoothScroll();
		
		super.onResume();
	}

	protected void onRobotQuestion(JMsg msg) {
		this.mShowRobotToTalkLayout.setVisibility(View.VISIBLE);
		// Command member 0 is the answer type. Types "1" and "11" carry an XML answer plus
		// follow-up choices, and other types carry plain URL-encoded text.
		String aswtype = msg.getCmdMember(0);
		if ("1".equals(aswtype) || "11".equals(aswtype)) {
			// When ParseXml.parseAnswer returns null, the replacer output is shown as it is.
			String s = replacer(msg.getCmdMember(1));
			AnswerBean bean = ParseXml.parseAnswer(s);

			if (bean != null) {
				s = bean.getAnswer();
			}
			// Members from index 2 on are decoded and added as submit links, each on its own line
			// after ">". Traced: members ["1", answer, "A", "B"] give answer + "\n>" + link A +
			// "\n>" + link B.
			for (int i = 2; i < msg.getCmdListSize(); i++) {

				String a = msg.getCmdMember(i);
				a = StringUtil.urlDecode(a);
				if (i != 1) {
					LinkTag linkTag = new SubmitTag();
					linkTag.name = a;
					linkTag.setAttribute("submit", a);
					s = s + "\n" + ">" + linkTag;
				}
			}
			MessageObj mo = new MessageObj();
			mo.addContentText(s);
			manView.addMessage(C.STYLE_ROMOTE, mo, false,true);
		} else {
			String s = StringUtil.urlDecode(msg.getCmdMember(1));
			MessageObj mo = new MessageObj();
			mo.addContentText(s);
			manView.addMessage(C.STYLE_ROMOTE, mo, false,true);
		}
	}

	protected void onSendAlbumPic(Intent data) throws FileNotFoundException, IOException{
    	String topath = null;
		if (data != null && data.getData() != null) { 
			Uri selectedImageUri = data.getData(); 
			// Reads the file path from the MediaStore DATA column when the query returns a cursor.
			String[] projection = {MediaStore.Images.Media.DATA};
			Cursor cursor = managedQuery(selectedImageUri,  
			            projection, null, null, null); 
			String selectedImagePath = null;   
			if(cursor!=null) { 
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA); 
				cursor.moveToFirst(); 
				selectedImagePath = cursor.getString(column_index);
			} else { 
				// Without a cursor, the URI text after "://" is used as the path. A URI without
				// that separator after position 0 ends with a failure toast.
				selectedImagePath= selectedImageUri.toString();
				int s = selectedImagePath.indexOf("://");
				if(s > 0) {
					selectedImagePath = selectedImagePath.substring(s + 3);
				} else {
					Toast.makeText(getApplicationContext(), "选择图片失败，请重新选择！", 2000).show();
					return;
				}
			} 
			// The copy keeps the original file name. "/sdcard/DCIM/x.jpg" becomes "x.jpg" inside
			// the cache Album folder.
			int indx = selectedImagePath.lastIndexOf("/");
			File file = new File(FileUtil.getIccCacheFilePath()+ "/IccCache/Album/");
			if(!file.exists()) file.mkdirs(); 
			topath = file.getAbsolutePath() + "/" + (indx > 0 ? selectedImagePath.substring(indx+1) : selectedImagePath);  
			// Images already in the cache Album folder are not resized again.
			if(!selectedImagePath.startsWith(FileUtil.getIccCacheFilePath() + "/IccCache/Album/"))         
				Utility.UploadImageUtils.revitionPostImageSize(selectedImagePath, topath);
			MessageObj localEcho = new MessageObj();
			localEcho.addImage(topath);
			manView.addMessage(C.STYLE_LOCAL, localEcho, true,true);
			
			// The local echo bubble is shown first. The decoded bitmap is then sent on a separate
			// thread so the network call stays off the UI thread.
			try{
				InputStream is = new FileInputStream(topath);
				Bitmap bitMap = BitmapFactory.decodeStream(is, null, null);
				if (bitMap != null) {
					final MessageObj mo = new MessageObj();
					mo.addImage(bitMap);
					new Thread(new Runnable() {
						public void run() {
							IccClient.getInstance().doSendMessage(mo);
						}
					}).start();
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();			
			} catch (OutOfMemoryError e) {				
				e.printStackTrace();
				
			}
    	} else {
    		Toast.makeText(getApplicationContext(), "选择图片失败，请重新选择！", 2000).show();
    	}
    }
    
    protected void onSendCameraPic(Intent data) throws FileNotFoundException, IOException, OutOfMemoryError{
    	// The camera path comes from C.path rather than from the result intent. An empty or null
    	// path gives a failure toast.
    	String path = C.path;
    	if(path != null && path.length() > 0) {
    		// Resizes the photo in place at the same path before it is shown and sent.
    		Utility.UploadImageUtils.revitionPostImageSize(path);
    			MessageObj localEcho = new MessageObj();
    			localEcho.addImage(path);
    			manView.addMessage(C.STYLE_LOCAL, localEcho, true,true);
    			
    			FileInputStream is = new FileInputStream(path);
    			Bitmap bitmap = BitmapFactory.decodeStream(is);
    			
    			if(bitmap != null) { 
    				final MessageObj mo = new MessageObj();
    				mo.addImage(bitmap);
    				if(!bitmap.isRecycled()){
    					bitmap.recycle();
    				}
    				new Thread(new Runnable() { 
    					public void run() { 
    						IccClient.getInstance().doSendMessage(mo);
    					} 
    				}).start();
    	    	}
    	} else {
    		Toast.makeText(getApplicationContext(), "拍照失败，请重新拍照！", 2000).show();
    	}
    }

	@Override
	protected void onStart() {
		super.onStart();
		Log.i(TAG,"onStart=="+this.getTaskId());
	}
	
	public void pullup() {
		// After the session has ended, the tab just closes the screen. Otherwise it marks the
		// session as still running in the background (isman and BLACK_FLAG) before closing.
		if(C.EXCEPTION_FLAG) {
			finish();
		} else {
			ispullup = false;
			C.isman = true;
			C.BLACK_FLAG = true;
			C.whichpage=3;
			finish();
		}
	}

	/** 显示所有 */
	public void showAll() {
		// Shows the exit button, tip line and input row. In robot mode the exit button is then
		// hidden again.
		TextView timeout = (TextView) findViewById(R.id.message_net_tip);
		MessageInput input = (MessageInput) findViewById(R.id.message_input);
		exitButton.setVisibility(View.VISIBLE);
		timeout.setVisibility(View.VISIBLE);
		input.setVisibility(View.VISIBLE);
		if (LocalProp.TO_ROBOT_OR_TALK.equals("TO_TALK")) {
			exitButton.setVisibility(View.VISIBLE);
		} else if(LocalProp.TO_ROBOT_OR_TALK.equals("TO_ROBOT")) {
			exitButton.setVisibility(View.GONE);
		}
	}

	public void showIntentTip() {
		// Shows the optional TITLE extra of the starting intent as a long toast.
		String tip = this.getIntent().getStringExtra("TITLE");
		TextView timeout = (TextView) findViewById(R.id.message_net_tip);
		MessageInput input = (MessageInput) findViewById(R.id.message_input);
		if (tip != null && tip.length() > 0) {
			Toast.makeText(this, tip, Toast.LENGTH_LONG).show();
		}
	}

	public void showPopup(View v) {
		// Inflates the menu with two entries whose clicks go to onMenuItemClick.
		PopupMenu popup = new PopupMenu(this, v);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.icc_menu, popup.getMenu());
		popup.setOnMenuItemClickListener(this);
		popup.show();
	}

	public void timeout() {
		// Unlike the other ending handlers, this leaves the exit button visible and stops no
		// timers.
		String tip = TIP_NET_ERROR;
		TextView timeout = (TextView) findViewById(R.id.message_net_tip);
		MessageInput input = (MessageInput) findViewById(R.id.message_input);
		C.BLACK_FLAG = false;
		C.EXCEPTION_FLAG=true;
		C.isquerying = false;
		if (tip != null && tip.length() > 0) {
			C.tipshow = tip;
			input.setVisibility(View.GONE);
			
			timeout.setVisibility(View.VISIBLE);
			timeout.setText(tip);
			closeKeyBoard();

		} else {
			timeout.setVisibility(View.GONE);
		}
	}
	/**
	 * Runs repeatedly on the timer's thread. It posts one busy tip once no remote message has
	 * arrived for maxTime seconds.
	 */
	public class VisitorWaitTime extends TimerTask{
		public int maxTime;
		public int currTime = 1;
		public VisitorWaitTime(int maxTime){
			this.maxTime = maxTime;
		}
		@Override
		public void run() {
			Log.i("VisitorWaitTime","C.isquerying =="+C.isquerying);
			Log.i("VisitorWaitTime","C.remotelatesttime =="+C.remotelatesttime);
			// Once the busy tip is posted, C.isquerying stays true and later runs return here
			// until another handler clears it.
			if(C.isquerying) return;
			// A limit of zero or less disables the check.
			if(C.remotelatesttime > 0 && maxTime > 0){
				int offtime = (int)((System.currentTimeMillis() - C.remotelatesttime)/1000);
				Log.i("VisitorWaitTime","offtime =="+offtime);
				// The bubble is added on the UI thread, which is also where the flag is set.
				if(offtime >= maxTime){
					runOnUiThread(new Runnable() {
					    public void run() {
					    	C.isquerying = true;
					    	MessageObj mo = new MessageObj();
							String tipStr = busyTip;
							if(tipStr == null || "".equals(tipStr)) {
								tipStr = "我正在为您查询，请稍候。";
							}
							mo.addContentText(tipStr);
							manView.addMessage(C.STYLE_ROMOTE, mo, false,true);
					    }
					});
				}
			}
		}
	}
	/**
	 * Watches operator idle time from C.manlatesttime in two steps, driven by state. Example with
	 * maxTime 300: the warning is posted once at 241 seconds or more, and the session closes at
	 * 300 or more.
	 */
	public class MaxOperWaitTime extends TimerTask{
		public int maxTime;
		public int currTime = 1;
		public MaxOperWaitTime(int maxTime){
			this.maxTime = maxTime;
			// Each new task restarts the warning sequence.
			TalkActivity.this.state = -1;
		}
		@Override
		public void run() {
			Log.i("MaxOperWaitTime","C.manlatesttime =="+C.manlatesttime);
			if(C.manlatesttime > 0 && maxTime > 0){
				int offtime = (int)((System.currentTimeMillis() - C.manlatesttime)/1000);
				Log.i("MaxOperWaitTime","offtime =="+offtime);
				// The state check lets the warning post only once, and only before the close step.
				if(offtime >= maxTime-59 && TalkActivity.this.state == -1){
					TalkActivity.this.state = 0;
					runOnUiThread(new Runnable() {
					    public void run() {
					    	MessageObj mo = new MessageObj();
							String tipStr = opWaitTimeWarning;
							if(tipStr == null || "".equals(tipStr)) {
								tipStr = "亲爱的用户，如果您没有其它问题，系统将自动结束对话！";
							}
							mo.addContentText(tipStr);
							manView.addMessage(C.STYLE_ROMOTE, mo, false,true);
							if(!isshow){
								C.showNotification(TalkActivity.this, 1, R.drawable.icc_shop_cs_ico_head_robot_wo, "您有新消息，来自联通在线导购。", "联通在线导购", mo.toNotificationStr(), TalkActivity.class);
							}
					    }
					});
				}else if (offtime >= maxTime && TalkActivity.this.state == 0){
					// Setting state to 1 first makes later runs skip both branches. The group is
					// left with type "4" and both timers are stopped from this timer thread, while
					// the UI changes and appraisal run on the UI thread.
					TalkActivity.this.state = 1;
					exit("4");
					maxOperWaitTime.stop();
					visitorWaitTime.stop();
					runOnUiThread(new Runnable() {
					    public void run() {
					    	C.BLACK_FLAG = false;
					    	C.EXCEPTION_FLAG=true;
					    	C.isquerying = false;
					    	C.tipshow = TIP_LEAVED_OPERATOR;
					    	MessageObj mo = new MessageObj();
					    	String tipStr = opWaitTimeOver;
							if(tipStr == null || "".equals(tipStr)) {
								tipStr = "当前会话已结束！";
							}
							mo.addContentText(tipStr);
							manView.addMessage(C.STYLE_ROMOTE, mo, false,true);
							exitButton.setVisibility(View.GONE);
							MessageInput input = (MessageInput) findViewById(R.id.message_input);
							input.setVisibility(View.GONE);
					    	onSatisRequest(false);
					    	if(!isshow){
								C.showNotification(TalkActivity.this, 1, R.drawable.icc_shop_cs_ico_head_robot_wo, "您有新消息，来自联通在线导购。", "联通在线导购", mo.toNotificationStr(), TalkActivity.class);
					    	}
					    	closeKeyBoard();
					    }
					});
				}
			}
		}
	}
}
