/*
 * Keeps one shared chat client that builds positional JMsg commands, sends them through
 * NetClient's sendMessage on the "init", "send", "poll" and "robot" channels, and routes incoming
 * commands. dispatcherCmd first runs onCmd, which updates the shared session state (current
 * ChatGroup, queue position, the 9668 flag), then posts the command to every registered
 * ICmdHandler whose getDealCmdID lists its ID. doOpenChat starts the heartBeat timer that polls
 * with 5001. While that timer is stopped, onCmd ignores everything except 0000. exitChatGroup
 * sends 9999 when the timer has a start time, then resets all session state and stops the timer.
 */
package com.garvalor.icc.shop.ctrl;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;

import com.garvalor.icc.shop.database.DBOperator;
import com.garvalor.icc.model.net.JMsg;
import com.garvalor.icc.shop.model.net.NetClient;
import com.garvalor.icc.shop.model.net.Protocol;
import com.garvalor.icc.shop.model.vo.ChatGroup;
import com.garvalor.icc.model.vo.ChatGroupMember;
import com.garvalor.icc.shop.model.vo.GroupMemberList;
import com.garvalor.icc.shop.model.vo.MessageObj;
import com.garvalor.icc.shop.model.vo.SatisData;
import com.garvalor.icc.shop.model.vo.SystemProp;
import com.garvalor.icc.shop.util.C;
import com.garvalor.icc.shop.util.FileUtil;
import com.garvalor.icc.util.L;
import com.garvalor.icc.util.StringUtil;
import com.garvalor.icc.shop.util.UFTimer;
import com.garvalor.icc.shop.util.ZipUtil;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * @ClassName: IccClient
 * 
 * @Description: 模拟业务系统的业务逻辑部分
 * 
 */
public class IccClient extends NetClient implements ICmdHandler, Protocol {
	/**
	 * Replaced on every getInstance(Context) call; the constructor reads the token with it, and
	 * sendRobotMsg opens the database with it, so it must be set before the first construction.
	 */
	private static Context context;
	private static IccClient instance = null;
	/**
	 * Overwritten in the constructor by SERVER_SCHEME, then sent as the first member of the 5000
	 * init command.
	 */
	private static String SCHEMA_ID = "4";// 0,返回xml;1,返回json
	// 监听网络
	private Hashtable<Class<? extends ICmdHandler>, ICmdHandler> handlerList = new Hashtable<Class<? extends ICmdHandler>, ICmdHandler>();
	// 监听
	private Handler androidViewHandler = new Handler();

	/**
	 * Started by doOpenChat and stopped by exitChatGroup and on 0000. Its running state gates
	 * onCmd, and exitChatGroup sends 9999 only if its start time is not -1.
	 */
	private UFTimer heartBeat = new UFTimer();

	// 当前服务的ChatGroup
	private ChatGroup currentChatGroup;

	/**
	 * -1 means no known queue position; set from a 9055 command and reset on exit.
	 */
	private int currentQueuePos = -1;

	/**
	 * Cleared when a chat opens or exits, set by doSend9668; onCmd's 9105 branch checks it.
	 */
	private boolean isSend9668;

	/**
	 * 获取实例
	 * 
	 * @return
	 */
	public static IccClient getInstance() {
		// If construction throws, the exception is printed, null is returned, and the next call
		// tries again.
		if (instance == null) {
			try {
				instance = new IccClient();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return instance;
	}

	public static IccClient getInstance(Context c) {
		context = c;
		if (instance == null) {
			try {
				instance = new IccClient();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return instance;
	}

	private IccClient() {
		// The token doubles as SNID and visitor number in the open-chat, 9999 and rating commands.
		snid = LocalProp.getTOKEN(context);
		try {
			String host = (String) SystemProp.getInstance().getSystemProp("SERVER_HOST");
			String HOST_URI = "http://" + host + "/agent/agent/";
			uri = new URI(HOST_URI);
			
			String scheme = (String) SystemProp.getInstance().getSystemProp("SERVER_SCHEME");
			IccClient.SCHEMA_ID = scheme;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The server reads every member by position, so adding or dropping one shifts all later
	 * fields. The visitor name is reused for several slots, and the final member is the integer 5
	 * rather than a string.
	 */
	private JMsg getOpenChatCmd(String dept) throws Exception {
		JMsg rs = new JMsg();
		rs.setMsgID("9103");
		rs.addCmdMember("1");// ID
		rs.addCmdMember(snid);// SNID
		rs.addCmdMember(dept);// 访问的CRM部门
		rs.addCmdMember("");// CRM帐号
		rs.addCmdMember("");// CRM密码
		rs.addCmdMember("6");// 聊天状态
		rs.addCmdMember(snid);// 访客号
		rs.addCmdMember("");// 机器人服务情况
		rs.addCmdMember("0");// 排队情况
		rs.addCmdMember("0");// 该部门在线坐席客户端数
		rs.addCmdMember("");// 车牌号
		rs.addCmdMember("");// 省份名称
		rs.addCmdMember(LocalProp.getMY_NAME());// 访客的名字
		rs.addCmdMember("0");// 性别，0为男，1为女
		rs.addCmdMember(LocalProp.getMY_NAME());// 访问方式，例如：在线或离线
		rs.addCmdMember(LocalProp.getMY_ADDRESS());// 来自某地的ip
		rs.addCmdMember(LocalProp.getCURRENT_PAGE());// 访问页面

		rs.addCmdMember("");// 推广的关键字
		rs.addCmdMember("Android");// HTTP_USER_AGENT ,PC:PC,MOBILE:MOBILE,
		// TABLET:TABLET
		rs.addCmdMember("50");// 最大防恶意访问

		rs.addCmdMember("");// 手机上网时的ACTION URL，存放用户手机上网时的透明地址，HTTP_X_UP_CALLING_LINE_ID
		rs.addCmdMember(LocalProp.getFLASH_VERSION());// 访客浏览器的FLASH版本
		rs.addCmdMember(LocalProp.getMAXIMUM_PIXELS_X());// 横向屏幕尺寸
		rs.addCmdMember(LocalProp.getMAXIMUM_PIXELS_Y());// 纵向屏幕尺寸

		rs.addCmdMember(LocalProp.getVIEW_COUNT());// 该访客访问次数
		rs.addCmdMember(LocalProp.getLAST_VIEW_TIME());// 该访客上次访问时间

		rs.addCmdMember(LocalProp.getPAGE_TITLE());// 访客访问页面

		rs.addCmdMember(LocalProp.getLANGUAGE());// 浏览器类型与语言
		rs.addCmdMember(LocalProp.getOS());// 操作系统
		rs.addCmdMember(LocalProp.getMY_NAME());// 计算机名
		rs.addCmdMember(LocalProp.getMY_NAME());// COOKIE 用户ID

		rs.addCmdMember("");// 用户留言
		rs.addCmdMember(LocalProp.getFIRST_VIEW_TIME());// 首次访问时间
		rs.addCmdMember("11");// 国家编号
		rs.addCmdMember("2333-9-24 13:59:31");
		rs.addCmdMember("");// 用户浏览记录信息,格式是一个页面以"#"连接
		rs.addCmdMember(5);
		return rs;
	}

	/**
	 * 发送机器人的请求记录给客服
	 * 
	 * @throws Exception
	 */
	private void sendRobotMsg() throws Exception {
		// Replays the stored robot conversation as one gray 12px message, one block per row: date
		// plus speaker label, a line break, the row's parsed nodes, then two more breaks. Rows
		// whose style matches neither constant get no label.
		DBOperator mDBOperator = new DBOperator(context);
		List<HashMap<String, Object>> listdata = mDBOperator.getRobotList();
		if (listdata != null && listdata.size() != 0) {
			MessageObj dst = new MessageObj();
			for (int i = 0; i < listdata.size(); i++) {
				HashMap<String, Object> map = listdata.get(i);
				// Unboxing a missing style throws NullPointerException, which reaches doSend9668's
				// catch and leaves the rows unmarked.
				int style = (Integer) map.get("style");
				String date = (String) map.get("date");
				String str = (String) map.get("content");
				MessageObj src = MessageObj.formatMsgObj(str);
				if (style == C.STYLE_LOCAL) {
					dst.addContentAndFace(date + "    " + "用户:");
				} else if (style == C.STYLE_ROMOTE) {
					dst.addContentAndFace(date + "    " + "沃妹:");
					
				}
				dst.addEnter();
				dst.addNode(src.getNodeList());
				dst.addEnter();
				dst.addEnter();
			}
			dst.getStyle().setColor("gray");
			dst.getStyle().setFont_size("12px");

			boolean suc = IccClient.getInstance().doSendMessage(dst);
			// Rows are marked only when doSendMessage reports a hand-off, which needs a current
			// chat group.
			if (suc) {
				mDBOperator.updateRobot();
			}
		}
	}

	/**
	 * Handlers are keyed by class, so registering a second instance of the same class replaces the
	 * first.
	 */
	public void addCmdHandler(ICmdHandler h)

	{
		if (h != null)
			handlerList.put(h.getClass(), h);
	}

	public void removeCmdHandler(ICmdHandler h)

	{
		// Removes only when this exact instance is the registered one, so a stale instance cannot
		// unregister a newer handler of the same class.
		if (h != null && handlerList.get(h.getClass()) == h)
			handlerList.remove(h.getClass());
	}

	/**
	 * 删除留言
	 * 
	 * @param leaveId
	 */
	public void deleteLeaveMessage(String leaveId) {
		JMsg rs = new JMsg();
		rs.setMsgID("5006");
		rs.addCmdMember(leaveId);
		sendMessage("init", rs);
	}

	@Override
	public void dispatcherCmd(JMsg... rs) {
		for (JMsg cmd : rs) {
			L.in(cmd);
			try {
				// State is updated before handlers see the command. An exception here, such as a
				// bad 9055 number, does not stop delivery to handlers.
				onCmd(cmd);
			} catch (Exception e) {

			}
			// 将命令分配到各个处理类
			for (ICmdHandler handler : handlerList.values()) {
				// A handler receives the command only if its ID list contains the message ID. The
				// task is posted to androidViewHandler, which is bound to the Looper of the thread
				// that created this instance.
				String[] ids = handler.getDealCmdID();
				if (ids != null && ids.length != 0) {
					if (Arrays.asList(ids).contains(cmd.getMsgID())) {
						AndroidViewTask task = new AndroidViewTask(handler, cmd);
						androidViewHandler.post(task);
					}
				}
			}
		}
	}

	public void doHeatBeat() {
		JMsg cmd = new JMsg();
		cmd.setMsgID("5001");
		// Called on each HeartBeatTask tick while the timer runs.
		sendMessage("poll", cmd);
	}

	public void doInit(String deptPk) {
		startService();

		JMsg init = new JMsg();
		init.setMsgID("5000");
		// Members in order: schema id, visitor name, department key.
		init.addCmdMember(SCHEMA_ID);// 0,返回xml;1,返回json
		init.addCmdMember(LocalProp.getMY_NAME());
		init.addCmdMember(deptPk);
		sendMessage("init", init);
	}

	// 发送打开聊天会话命令
	public void doOpenChat(String dept) {
		try {
			// Cleared before opening so a 9105 in the new session again waits for a fresh 9668.
			isSend9668 = false;
			sendMessage("send", getOpenChatCmd(dept));
			heartBeat.start(new HeartBeatTask(), 1000, 5000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void doSend9668() {
		ChatGroup group = getCurrentChatGroup();
		// Needs a group from a 9112 command with an id; otherwise nothing is sent and the flag
		// stays false.
		if (group == null || group.getGroupId() == null) {
			return;
		}
		JMsg msg = new JMsg();
		msg.setMsgID("9668");
		msg.addCmdMember(group.getGroupId());
		sendMessage("send", msg);
		// Setting the flag before the notify pairs with the wait in onCmd's 9105 branch; the robot
		// history follows the 9668 command.
		isSend9668 = true;
		L.notifyObj(this);
		try {
			sendRobotMsg();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 发送聊天消息命令
	public boolean doSendMessage(MessageObj msg) {
		boolean suc = false;
		try {
			ChatGroup group = getCurrentChatGroup();
			if (group != null) {
				String groupId = group.getGroupId();
				String fromMember = group.getChatGroupMemberList().getVisitor().getId();
				String str = StringUtil.urlEncode(msg.toString());
				// An empty encoding returns false without sending anything.
				if (str == null || str.length() == 0)
					return false;
				JMsg cmd = new JMsg();
				cmd.setMsgID("9105");
				cmd.addCmdMember(groupId);

				cmd.addCmdMember("0");
				cmd.addCmdMember(fromMember);

				cmd.addCmdMember("-1");
				cmd.addCmdMember(str);
				sendMessage("send", cmd);
				// True means the command was passed to sendMessage, not that the server received
				// it.
				suc = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return suc;
	}

	public void doSendRobotRequest(String q) {
		// The query is URL-encoded and sent with the selected department.
		String s = StringUtil.urlEncode(q);
		JMsg cmd = new JMsg();
		cmd.setMsgID("5002");
		cmd.addCmdMember(s);
		cmd.addCmdMember(C.SELECTED_DEPT);
		sendMessage("robot", cmd);
	}

	// 满意度评价信息
	public void doSendSatis(SatisData data) {
		ChatGroup group = this.getCurrentChatGroup();
		// With no live group, the offline variant is used, identified by lastChatId instead of
		// group and operator.
		if (group == null) {
			doSendSatisOffline(data);
		} else {
			String operId = group.getChatGroupMemberList().getOper().getId();
			JMsg cmd = new JMsg();
			cmd.setMsgID("9624");
			cmd.addCmdMember(data.isSatis);
			cmd.addCmdMember("1");
			cmd.addCmdMember(group.getGroupId());
			cmd.addCmdMember(operId);

			cmd.addCmdMember(snid);
			cmd.addCmdMember("1");
			cmd.addCmdMember(data.satisPk);

			cmd.addCmdMember(data.inputText);
			cmd.addCmdMember(data.solve);
			sendMessage("send", cmd);
		}
	}

	// 满意度评价信息(脱机版)需要用到 lastChatId 聊天记录标识
	String lastChatId = "";

	/**
	 * lastChatId holds the record id of the last non-null group and is not cleared on exit, so a
	 * rating sent after a chat ends refers to that chat; before any chat it is empty.
	 */
	public void doSendSatisOffline(SatisData data) {
		JMsg cmd = new JMsg();
		cmd.setMsgID("9624");
		cmd.addCmdMember(lastChatId);

		cmd.addCmdMember(data.satisPk);
		cmd.addCmdMember(data.inputText);
		cmd.addCmdMember(data.solve);
		sendMessage("init", cmd);
	}

	// 结束聊天命令
	public void exitChatGroup(String type) {
		synchronized (this) {
			if (type == null) {
				// Without a type, "6" is used, the same code sent on 0000 and 9103.
				type = "6";
			}
			// Type "4" leaves the two C fields untouched; every other type resets them.
			if (!"4".equals(type)) {
				C.whichpage = -1;
				C.isman = false;
			}
			if (heartBeat.getStartTime() != -1) {
				ChatGroup group = getCurrentChatGroup();
				if (group == null) {
					// A fresh ChatGroup lets the 9999 message be built even when no session was
					// initialised.
					group = new ChatGroup();
				}
				JMsg msg = new JMsg();
				msg.setMsgID("9999");
				msg.addCmdMember(group.getGroupId());
				msg.addCmdMember(snid);
				msg.addCmdMember(group.getChatRecordId());
				msg.addCmdMember(type);
				sendMessage("send", msg);
			}
			// State is reset whether or not 9999 was sent.
			setCurrentChatGroup(null);
			isSend9668 = false;
			currentQueuePos = -1;
			heartBeat.stop();
		}
	}

	public ChatGroup getCurrentChatGroup() {
		return currentChatGroup;
	}

	public int getCurrentQueuePos() {
		return currentQueuePos;
	}

	public String[] getDealCmdID() {
		// IDs this instance would receive through dispatch if it were registered as a handler.
		String[] cmd = { "9112", "9103", "9111", "9105", "0000", "9652", "0001", "9055" };
		return cmd;
	}

	public UFTimer getHeartBeatTimer() {
		return heartBeat;
	}

	// 获取留言
	public void getLeaveMessage(String phone, Integer startRow, Integer endRow) {
		startService();
		JMsg rs = new JMsg();
		rs.setMsgID("5003");
		rs.addCmdMember(phone);
		rs.addCmdMember(startRow);
		rs.addCmdMember(endRow);
		sendMessage("init", rs);
	}

	/**
	 * 通知处理
	 */
	public void notifyObj() {
		L.notifyObj(this);
	}

	public void onChatGroupMemberChange(JMsg msg) {
		// Member changes are ignored until a 9112 command has built the group.
		if (currentChatGroup == null || currentChatGroup.getChatGroupMemberList() == null) {
			return;
		}
		// Codes 0, 4 and 10–13 add a member with id from member 2 and name from member 3. Codes 1,
		// 2, 3 and 5 remove the member matched by member 2. Any other code changes nothing but
		// still runs the size check below.
		final String str = msg.getCmdMember(1);
		// 0,客人2
		// 4坐席2
		// 10 客人3
		// 11 坐席3
		// 12 机器人
		// 13 管理者
		if ("0".equals(str) || "4".equals(str) || "10".equals(str) || "11".equals(str) || "12".equals(str) || "13".equals(str)) {
			GroupMemberList memberList = currentChatGroup.getChatGroupMemberList();
			ChatGroupMember newMember = new ChatGroupMember();
			newMember.setId(msg.getCmdMember(2));
			newMember.setName(msg.getCmdMember(3));
			memberList.addMember(newMember);
		} else if ("1".equals(str) || "2".equals(str) || "3".equals(str) || "5".equals(str)) {
			GroupMemberList memberList = currentChatGroup.getChatGroupMemberList();
			memberList.removeMemberByStr(msg.getCmdMember(2));
		}

		// Example: the visitor and one operator are present, the operator leaves, size becomes 1,
		// and the chat closes with type "0".
		if (currentChatGroup.getChatGroupMemberList().size() <= 1) {
			// 只剩下自己
			exitChatGroup("0");
		}
	}

	/**
	 * 0000 is always handled; the other IDs only while the heartbeat runs, so a late 9112 after
	 * exit cannot recreate a group. For 9055, member 0 must be numeric or Integer.valueOf throws.
	 */
	public void onCmd(JMsg msg) throws Exception {
		String msgId = msg.getMsgID();
		if ("0000".equals(msgId)) {
			if (C.isman) {
				C.istimeout = true;
			}
			heartBeat.stop();
			exitChatGroup("6");
			return;
		}
		if (!heartBeat.isRunning()) {
			return;
		}
		if ("9103".equals(msgId)) {
			exitChatGroup("6");
		} else if ("9112".equals(msgId)) {
			if (heartBeat.isRunning())
				// 初始化对话
				onInitChatGroup(msg);
		} else if ("9111".equals(msgId)) {
			if (heartBeat.isRunning())
				onChatGroupMemberChange(msg);
		} else if ("9652".equals(msgId)) {
			exitChatGroup("0");
		} else if ("9105".equals(msgId)) {
			// 等待9668发出后再继续处理
			if (!isSend9668) {
				// Per the code's own note, a 9105 arriving before doSend9668 has set the flag is
				// held here until doSend9668's L.notifyObj(this).
				L.waitObj(this);
			}
		} else if ("9055".equals(msgId)) {
			// 排队位置
			currentQueuePos = Integer.valueOf(msg.getCmdMember(0));
		}
	}

	public void onInitChatGroup(JMsg msg) {
		ChatGroup chatGroup = new ChatGroup();
		// Fields are read from fixed positions 1 to 21, and each line of record 0 becomes a
		// member.
		chatGroup.setGroupId(msg.getCmdMember(1));
		chatGroup.setSnid(msg.getCmdMember(2));
		chatGroup.setCompanyVersion(msg.getCmdMember(3));
		chatGroup.setChatTip(msg.getCmdMember(4));
		chatGroup.setChatRecordId(msg.getCmdMember(5));
		chatGroup.setMaxServiceTime(msg.getCmdMember(6));
		chatGroup.setMaxOperWaitTime(msg.getCmdMember(7));
		chatGroup.setChatDeptId(msg.getCmdMember(8));
		chatGroup.setGameId(msg.getCmdMember(9));

		chatGroup.setChatTpye(msg.getCmdMember(10));
		chatGroup.setChatTimeout(msg.getCmdMember(11));
		chatGroup.setAutoExtendTime(msg.getCmdMember(12));
		chatGroup.setVisitorWaitTime(msg.getCmdMember(13));
		chatGroup.setUserId(msg.getCmdMember(14));

		chatGroup.setDeptId(msg.getCmdMember(15));
		chatGroup.setArea(msg.getCmdMember(16));
		chatGroup.setIp(msg.getCmdMember(17));
		chatGroup.setFromPage(msg.getCmdMember(18));
		chatGroup.setKeyword(msg.getCmdMember(19));

		chatGroup.setVisitCnt(msg.getCmdMember(20));
		chatGroup.setChatPage(msg.getCmdMember(21));
		ArrayList<String> memberString = msg.getRecordMember(0);
		GroupMemberList memberList = chatGroup.getChatGroupMemberList();
		for (String line : memberString) {
			memberList.addMemberByStr(line);
		}
		// Going through the setter also records the chat record id into lastChatId.
		setCurrentChatGroup(chatGroup);
	}

	/**
	 * 接收关于排队信息的信息
	 * 
	 * @param cmd
	 */
	protected void onQueueInfo(JMsg cmd) {
		// Non-numeric members throw NumberFormatException before anything is stored.
		int maxQueueTime = Integer.valueOf(cmd.getCmdMember(1));
		int maxQueueSize = Integer.valueOf(cmd.getCmdMember(2));
		SystemProp.getInstance().put("maxQueueTime", maxQueueTime);
		SystemProp.getInstance().put("maxQueueSize", maxQueueSize);
	}

	public void readInfo(Context c) {
	}

	public void robotToTalkCount(String snid, String deptPk) {
		try {
			// The snid parameter is sent, not the field it shadows.
			JMsg rs = new JMsg();
			rs.setMsgID("9008");
			rs.addCmdMember(snid);
			rs.addCmdMember(deptPk);
			sendMessage("init", rs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void saveInfo(Context c) {
	}

	// 保存留言
	public void saveLeaveWord(JSONObject leaveObj) {
		try {
			startService();

			// Both keys are blanked before the whole JSON is URL-encoded into one member.
			leaveObj.put("lwVI", "");
			leaveObj.put("lwSendid", "");

			JMsg rs = new JMsg();
			rs.setMsgID("5004");
			String json = StringUtil.urlEncode(leaveObj.toString());
			rs.addCmdMember(json);
			sendMessage("init", rs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setCurrentChatGroup(ChatGroup currentChatGroup) {
		// Clearing with null keeps lastChatId for offline ratings.
		if (currentChatGroup != null) {
			lastChatId = currentChatGroup.getChatRecordId();
		}
		this.currentChatGroup = currentChatGroup;
	}

	public void uploadFile(File[] fileList) {
		for (File f : fileList) {
			// Each file is read, zipped and Base64-encoded with DEFAULT flags, which insert line
			// breaks, then sent as its own 5007 command with the file name first.
			byte[] b = FileUtil.file2Bytes(f);
			String data = Base64.encodeToString(ZipUtil.zip(b), Base64.DEFAULT);
			JMsg cmd = new JMsg();
			cmd.setMsgID("5007");
			cmd.addCmdMember(f.getName());
			cmd.addCmdMember(data);
			sendMessage("init", cmd);
		}
	}

	/**
	 * Scheduled by doOpenChat through heartBeat.start with arguments 1000 and 5000; each run sends
	 * one 5001 poll.
	 */
	class HeartBeatTask extends TimerTask {
		@Override
		public void run() {
			doHeatBeat();
		}
	}
}
