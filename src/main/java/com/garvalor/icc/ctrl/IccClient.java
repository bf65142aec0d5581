/*
 * Drives one chat session against the server as a process-wide singleton: each outgoing action
 * builds a JMsg whose positional members are filled in order and hands it to the inherited
 * sendMessage with a channel name such as init, send, poll or robot. Incoming commands arrive
 * through dispatcherCmd, which first updates this object's own session state in onCmd and then
 * posts the command to every registered handler that lists its id. The current ChatGroup, the
 * heartbeat timer, the queue position and the isSend9668 flag are shared between both paths. The
 * expected order is getInstance(Context), doInit, doOpenChat, then doSend9668 once a group exists,
 * with exitChatGroup resetting the session.
 */
package com.garvalor.icc.ctrl;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;

import com.garvalor.icc.database.DBOperator;
import com.garvalor.icc.model.net.JMsg;
import com.garvalor.icc.model.net.NetClient;
import com.garvalor.icc.shop.model.net.Protocol;
import com.garvalor.icc.model.vo.ChatGroup;
import com.garvalor.icc.model.vo.ChatGroupMember;
import com.garvalor.icc.model.vo.GroupMemberList;
import com.garvalor.icc.model.vo.MessageObj;
import com.garvalor.icc.model.vo.SatisData;
import com.garvalor.icc.model.vo.SystemProp;
import com.garvalor.icc.util.C;
import com.garvalor.icc.util.FileUtil;
import com.garvalor.icc.util.L;
import com.garvalor.icc.util.StringUtil;
import com.garvalor.icc.util.UFTimer;
import com.garvalor.icc.util.ZipUtil;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONObject;
import com.garvalor.icc.shop.ctrl.AndroidViewTask;
import com.garvalor.icc.shop.ctrl.ICmdHandler;

public class IccClient extends NetClient implements ICmdHandler, Protocol {

	/**
	 * Keyed by the handler's class, so only one handler per class is held; adding a second
	 * instance of the same class replaces the first.
	 */
	private Hashtable<Class<? extends ICmdHandler>, ICmdHandler> handlerList = new Hashtable<Class<? extends ICmdHandler>, ICmdHandler>();

	/**
	 * Built with the no-argument constructor, so it posts to the looper of the thread that first
	 * creates the singleton; handler tasks from dispatcherCmd run there.
	 */
	private Handler androidViewHandler = new Handler();

	/**
	 * Set by onInitChatGroup when command 9112 arrives and cleared to null by exitChatGroup;
	 * several send methods return early or fall back when it is null.
	 */
	private ChatGroup currentChatGroup;

	/**
	 * Its running state gates onCmd: apart from 0000, commands change session state only while
	 * this timer runs, which starts in doOpenChat and stops in exitChatGroup.
	 */
	private UFTimer heartBeat = new UFTimer();

	private static IccClient instance = null;

	/**
	 * Static so the constructor can read it; it must be set through getInstance(Context) before
	 * the first construction, because the token lookup reads shared preferences through it.
	 */
	private static Context context;

	/**
	 * False from doOpenChat until doSend9668 succeeds, and again after exitChatGroup; onCmd checks
	 * it when a 9105 command arrives.
	 */
	private boolean isSend9668;

	/**
	 * -1 means no queue position is known; command 9055 sets it and exitChatGroup resets it.
	 */
	private int currentQueuePos = -1;

	/**
	 * Kept as the default when the SERVER_SCHEME lookup in the constructor throws; it is sent as
	 * the first member of the 5000 init command.
	 */
	private static String SCHEMA_ID = "4";

	/**
	 * Record id of the most recent non-null group given to setCurrentChatGroup; it survives
	 * clearing the group so doSendSatisOffline can still name the last chat.
	 */
	String lastChatId = "";

	/**
	 * snid and uri are inherited; if a SystemProp lookup throws, the exception is printed and uri
	 * or SCHEMA_ID keeps its earlier value, so construction still returns an object.
	 */
	private IccClient() {
		snid = LocalProp.getTOKEN(context);
		try {
			String host = (String) SystemProp.getInstance().getSystemProp(
					"SERVER_HOST");
			String HOST_URI = "http://" + host + "/agent/agent/";
			uri = new URI(HOST_URI);

			String scheme = (String) SystemProp.getInstance().getSystemProp(
					"SERVER_SCHEME");
			SCHEMA_ID = scheme;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static IccClient getInstance() {
		if (instance == null) {
			try {
				instance = new IccClient();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return instance;
	}

	/**
	 * Stores c on every call, even when the instance already exists, but the instance reads its
	 * snid only once, at construction.
	 */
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

	/**
	 * Members are read by position, so adding or removing one shifts every later field; values
	 * come from snid, the dept argument, fixed literals and the LocalProp visitor descriptors, and
	 * the last member is an Integer rather than a String.
	 */
	private JMsg getOpenChatCmd(String dept) throws Exception {
		JMsg msg = new JMsg();
		msg.setMsgID("9103");
		msg.addCmdMember("1");
		msg.addCmdMember(snid);
		msg.addCmdMember(dept);
		msg.addCmdMember("ff80808139b3a3f30139b82fe7bf0088");
		msg.addCmdMember("");
		msg.addCmdMember("2");
		msg.addCmdMember(snid);
		msg.addCmdMember("");
		msg.addCmdMember("0");
		msg.addCmdMember("0");
		msg.addCmdMember("");
		msg.addCmdMember("");
		msg.addCmdMember(LocalProp.getMY_NAME());
		msg.addCmdMember("0");
		msg.addCmdMember(LocalProp.getMY_NAME());
		System.out.println("------------------------"+ LocalProp.getMY_NAME());
		msg.addCmdMember(LocalProp.getMY_ADDRESS());
		msg.addCmdMember(LocalProp.getCURRENT_PAGE());
		msg.addCmdMember("");
		msg.addCmdMember("");
		msg.addCmdMember("50");
		msg.addCmdMember("");
		msg.addCmdMember(LocalProp.getFLASH_VERSION());
		msg.addCmdMember(LocalProp.getMAXIMUM_PIXELS_X());
		msg.addCmdMember(LocalProp.getMAXIMUM_PIXELS_Y());
		msg.addCmdMember(LocalProp.getVIEW_COUNT());
		msg.addCmdMember(LocalProp.getLAST_VIEW_TIME());
		msg.addCmdMember(LocalProp.getPAGE_TITLE());
		msg.addCmdMember(LocalProp.getLANGUAGE());
		msg.addCmdMember(LocalProp.getOS());
		msg.addCmdMember(LocalProp.getMY_NAME());
		msg.addCmdMember(LocalProp.getMY_NAME());
		msg.addCmdMember("");
		msg.addCmdMember(LocalProp.getFIRST_VIEW_TIME());
		msg.addCmdMember("11");
		msg.addCmdMember("2333-9-24 13:59:31");
		msg.addCmdMember("");
		msg.addCmdMember(new Integer(5));

		return msg;
	}

	/** 重新发送机器人会话 **/
	private void sendRobotMsg() throws Exception {
		// Replays all stored robot conversation rows as one gray 12px message: each row gets a
		// header of its date and a speaker label chosen by style, then its parsed nodes framed by
		// line breaks, so two rows give header, break, nodes, break, break twice over. A row whose
		// style matches neither constant gets no header but still adds its content. updateRobot
		// runs only when doSendMessage returned true, so a false result leaves the database
		// untouched.
		DBOperator mDBOperator = new DBOperator(context);
		List<HashMap<String, Object>> listdata = mDBOperator.getRobotList();
		if (listdata == null || listdata.size() == 0) {
			return;
		}
		MessageObj dst = new MessageObj();
		for (int i = 0; i < listdata.size(); i++) {
			HashMap<String, Object> map = listdata.get(i);
			int style = ((Integer) map.get("style")).intValue();
			String date = (String) map.get("date");
			String str = (String) map.get("content");
			MessageObj src = MessageObj.formatMsgObj(str);
			if (style == C.STYLE_LOCAL) {
				dst.addContentAndFace(date + "    " + "用户" + ":");
			} else if (style == C.STYLE_ROMOTE) {
				dst.addContentAndFace(date + "    " + "沃宝" + ":");
			}
			dst.addEnter();
			dst.addNode(src.getNodeList());
			dst.addEnter();
			dst.addEnter();
		}
		dst.getStyle().setColor("gray");
		dst.getStyle().setFont_size("12px");
		boolean suc = getInstance().doSendMessage(dst);
		if (suc) {
			mDBOperator.updateRobot();
		}
	}

	/**
	 * Ignores null; see handlerList for how same-class handlers replace each other.
	 */
	public void addCmdHandler(ICmdHandler h) {
		if (h != null)
			handlerList.put(h.getClass(), h);
	}

	/**
	 * Removes only when the stored handler is this exact instance, so an old instance
	 * unregistering cannot drop a newer one of the same class.
	 */
	public void removeCmdHandler(ICmdHandler h) {
		if (h != null && handlerList.get(h.getClass()) == h)
			handlerList.remove(h.getClass());
	}

	// 删除某条留言
	public void deleteLeaveMessage(String ids) {
		// Sends command 5006 on the init channel with the ids string as its only member.
		JMsg rs = new JMsg();
		rs.setMsgID("5006");
		rs.addCmdMember(ids);
		sendMessage("init", rs);
	}

	/**
	 * For each command onCmd runs first, so session state is updated before any handler sees it,
	 * and its exceptions are dropped so delivery continues. Each handler whose getDealCmdID
	 * contains the command id then gets an AndroidViewTask posted to androidViewHandler, so
	 * handler code runs on that handler's thread, not the caller's; handlers returning null or an
	 * empty array receive nothing.
	 */
	@Override
	public void dispatcherCmd(JMsg... rs) {
		for (JMsg cmd : rs) {
			// 打印调试
			L.in(cmd);

			try {
				onCmd(cmd);
			} catch (Exception e) {
			}

			for (ICmdHandler handler : handlerList.values()) {
				String[] ids = handler.getDealCmdID();
				if (ids == null || ids.length == 0) {
					continue;
				} else {
					if (Arrays.asList(ids).contains(cmd.getMsgID())) {
						AndroidViewTask task = new AndroidViewTask(handler, cmd);
						androidViewHandler.post(task);
					}
				}
			}
		}
	}

	/** 发送心跳 **/
	public void doHeatBeat() {
		// Called from HeartBeatTask on each timer run; command 5001 carries no members and goes
		// out on the poll channel.
		JMsg cmd = new JMsg();
		cmd.setMsgID("5001");
		sendMessage("poll", cmd);
	}

	/** 启动服务并发送初始化请求 **/
	public void doInit() {

		// startService is called before the 5000 request goes out; the request carries SCHEMA_ID
		// and the visitor name from LocalProp.
		startService();

		JMsg init = new JMsg();
		init.setMsgID("5000");
		init.addCmdMember(SCHEMA_ID);
		init.addCmdMember(LocalProp.getMY_NAME());
		sendMessage("init", init);
		
	}

	/** 打开会话并启动心跳 **/
	public void doOpenChat(String dept) {
		// isSend9668 is cleared before the open command is sent, so the 9105 check in onCmd starts
		// from false for the new chat; starting the heartbeat afterwards is what lets onCmd handle
		// session commands. If building or sending the command throws, the exception is printed
		// and the timer is not started.
		try {
			isSend9668 = false;
			sendMessage("send", getOpenChatCmd(dept));
			heartBeat.start(new HeartBeatTask(), 1000, 5 * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 发送9668并补发机器人会话 **/
	public void doSend9668() {
		// Needs a current group with an id, which exists only after 9112 has been handled;
		// otherwise nothing is sent and the flag stays false.
		ChatGroup group = getCurrentChatGroup();
		if (group == null || group.getGroupId() == null) {
			return;
		}
		JMsg msg = new JMsg();
		msg.setMsgID("9668");
		msg.addCmdMember(group.getGroupId());
		sendMessage("send", msg);

		// The flag is set before L.notifyObj(this), which pairs with the L.waitObj(this) call that
		// onCmd makes for 9105 while the flag is false.
		isSend9668 = true;
		L.notifyObj(this);

		// Errors from the robot replay are printed and do not undo the 9668 send.
		try {
			sendRobotMsg();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 发送消息 **/
	public boolean doSendMessage(MessageObj msg) {
		// Returns true only when a current group exists, the URL-encoded text is non-empty and no
		// exception occurred; true means the 9105 command was passed to sendMessage. The visitor
		// id comes from the group's member list, and any exception there or during encoding yields
		// false.
		boolean flag = false;
		try {
			ChatGroup group = getCurrentChatGroup();
			if (group != null) {
				String groupId = group.getGroupId();
				String visitorId = group.getChatGroupMemberList().getVisitor()
						.getId();
				String message = StringUtil.urlEncode(msg.toString());
				if (message != null && message.length() != 0) {
					JMsg cmd = new JMsg();
					cmd.setMsgID("9105");
					cmd.addCmdMember(groupId);
					cmd.addCmdMember("0");
					cmd.addCmdMember(visitorId);
					cmd.addCmdMember("-1");
					cmd.addCmdMember(message);
					sendMessage("send", cmd);
					flag = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/** 发送机器人问题 **/
	public void doSendRobotRequest(String q) {
		// The question is URL-encoded and sent as the single member of command 5002 on the robot
		// channel.
		String s = StringUtil.urlEncode(q);

		JMsg cmd = new JMsg();
		cmd.setMsgID("5002");
		cmd.addCmdMember(s);
		sendMessage("robot", cmd);
	}

	/** 满意度调查 **/
	public void doSendSatis(SatisData data) {
		// With an active group this sends a nine-member 9624 on the send channel naming the group,
		// its operator and snid; without one it falls back to doSendSatisOffline.
		ChatGroup group = getCurrentChatGroup();
		if (group == null) {
			doSendSatisOffline(data);
		} else {
			String curOperId = group.getChatGroupMemberList().getOper().getId();
			JMsg cmd = new JMsg();
			cmd.setMsgID("9624");
			cmd.addCmdMember(data.isSatis);
			cmd.addCmdMember("1");
			cmd.addCmdMember(group.getGroupId());
			cmd.addCmdMember(curOperId);
			cmd.addCmdMember(snid);
			cmd.addCmdMember("1");
			cmd.addCmdMember(data.satisPk);
			cmd.addCmdMember(data.inputText);
			cmd.addCmdMember(data.solve);
			sendMessage("send", cmd);
		}
	}

	/** 满意度调查离线用 **/
	public void doSendSatisOffline(SatisData data) {
		// Same id 9624 but a four-member layout on the init channel, keyed by lastChatId, so it
		// can refer to a chat that has already been cleared; lastChatId stays empty if no group
		// was ever set.
		JMsg cmd = new JMsg();
		cmd.setMsgID("9624");
		cmd.addCmdMember(lastChatId);
		cmd.addCmdMember(data.satisPk);
		cmd.addCmdMember(data.inputText);
		cmd.addCmdMember(data.solve);
		sendMessage("init", cmd);
	}

	/**
	 * A null exitType becomes 6. The 9999 exit command is sent only when the heartbeat timer
	 * reports a start time other than -1, and if no group is current a new empty ChatGroup
	 * supplies the group and record ids. Session state is reset on every call, whether or not 9999
	 * was sent.
	 */
	public void exitChatGroup(String exitType) {
		synchronized (this) {
			if (exitType == null)
				exitType = "6";
			if (!"4".equals(exitType)) { // 类型4时不清除界面标记
				C.whichpage = -1;
				C.isman = false;
			}
			if (heartBeat.getStartTime() != -1) {
				ChatGroup group = getCurrentChatGroup();
				if (group == null)
					group = new ChatGroup();
				JMsg msg = new JMsg();
				msg.setMsgID("9999");
				msg.addCmdMember(group.getGroupId());
				msg.addCmdMember(snid);
				msg.addCmdMember(group.getChatRecordId());
				msg.addCmdMember(exitType);
				sendMessage("send", msg);
			}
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

	@Override
	public String[] getDealCmdID() {
		// Lists the ids this object accepts when it is itself registered as a handler; onCmd is
		// also called directly from dispatcherCmd for every command.
		return new String[] { "9112", "9103", "9111", "9105", "0000",
				"9652", "0001", "9055" };
	}

	public UFTimer getHeartBeatTimer() {
		return heartBeat;
	}

	/** 查询留言板 **/
	public void getLeaveMessage(String phone, Integer startRow,
			Integer endRow) {
		JMsg rs = new JMsg();
		rs.setMsgID("5003");
		rs.addCmdMember(phone);
		rs.addCmdMember(startRow);
		rs.addCmdMember(endRow);
		sendMessage("init", rs);
	}

	class HeartBeatTask extends TimerTask {
		@Override
		public void run() {
			doHeatBeat();
		}
	}

	/**
	 * Member 1 holds the operation type: types 0, 4 and 10 to 13 add a member built from id member
	 * 2 and name member 3, types 1, 2, 3 and 5 remove by member 2, and other types change nothing.
	 * In every case a list of one or fewer members ends the chat with type 0; for example, a
	 * visitor and an operator followed by a type 1 removal leaves one member and calls
	 * exitChatGroup.
	 */
	public void onChatGroupMemberChange(JMsg msg) {
		if (currentChatGroup == null
				|| currentChatGroup.getChatGroupMemberList() == null)
			return;

		String opType = msg.getCmdMember(1);
		if ("0".equals(opType) || "4".equals(opType) || "10".equals(opType)
				|| "11".equals(opType) || "12".equals(opType)
				|| "13".equals(opType)) {

			GroupMemberList memberList = currentChatGroup
					.getChatGroupMemberList();
			ChatGroupMember newMember = new ChatGroupMember();
			newMember.setId(msg.getCmdMember(2));
			newMember.setName(msg.getCmdMember(3));
			memberList.addMember(newMember);

		} else if ("1".equals(opType) || "2".equals(opType)
				|| "3".equals(opType) || "5".equals(opType)) {

			GroupMemberList memberList = currentChatGroup
					.getChatGroupMemberList();
			memberList.removeMemberByStr(msg.getCmdMember(2));

		}

		if (currentChatGroup.getChatGroupMemberList().size() <= 1) {
			exitChatGroup("0");
		}
	}

	/**
	 * 0000 is handled whether or not a chat is open; all other ids act only while the heartbeat
	 * runs, so commands arriving before doOpenChat or after exitChatGroup change nothing here,
	 * though handlers still receive them.
	 */
	@Override
	public void onCmd(JMsg msg) throws Exception {
		String msgId = msg.getMsgID();

		if ("0000".equals(msgId)) {
			if (C.isman) {
				C.istimeout = true;
			}
			this.heartBeat.stop();
			exitChatGroup("6");

		} else if (this.heartBeat.isRunning()) {
			if ("9103".equals(msgId)) {
				exitChatGroup("6");
			} else if ("9112".equals(msgId)
					&& this.heartBeat.isRunning()) {
				onInitChatGroup(msg);
			} else if ("9111".equals(msgId)
					&& this.heartBeat.isRunning()) {
				onChatGroupMemberChange(msg);
			} else if ("9652".equals(msgId)) {
				exitChatGroup("0");
			} else if ("9105".equals(msgId)) {

				// 未发送9668前，等待其发送后再继续处理
				if (!isSend9668) {
					System.out
							.println("开始等等　＝＝＝＝＝＝＝＝＝＝＝＝＝");
					L.waitObj(this);
					System.out
							.println("结束等等　＝＝＝＝＝＝＝＝＝＝＝＝＝");
				}
			} else if ("9055".equals(msgId)) {
				// A non-numeric member 0 throws NumberFormatException, which dispatcherCmd
				// discards, leaving the old position.
				currentQueuePos = Integer.valueOf(msg.getCmdMember(0));
			}
		}
	}

	/**
	 * Fields are copied from command members 1 to 21 in fixed order, member 0 is not read, and
	 * each line of record 0 becomes a group member; setCurrentChatGroup also copies the chat
	 * record id into lastChatId.
	 */
	public void onInitChatGroup(JMsg msg) {
		ChatGroup chatGroup = new ChatGroup();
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
		setCurrentChatGroup(chatGroup);
	}

	protected void onQueueInfo(JMsg msg) {
		// Parses members 1 and 2 as ints and stores them in SystemProp under maxQueueTime and
		// maxQueueSize; a non-numeric value throws before either is stored.
		int maxQueueTime = Integer.valueOf(msg.getCmdMember(1));
		int maxQueueSize = Integer.valueOf(msg.getCmdMember(2));

		SystemProp.getInstance()
				.put("maxQueueTime", maxQueueTime);
		SystemProp.getInstance().put("maxQueueSize", maxQueueSize);
	}

	public void readInfo(Context c) {
	}

	public void saveInfo(Context c) {
	}

	// 保存留言
	public void saveLeaveWord(JSONObject jobj) {
		// lwVI and lwSendid are overwritten with empty strings in the caller's object before the
		// JSON text is URL-encoded and sent as the single member of 5004; a JSONException is
		// printed and nothing is sent.
		try {
			jobj.put("lwVI", "");
			jobj.put("lwSendid", "");
			JMsg rs = new JMsg();
			rs.setMsgID("5004");
			String infoStr = jobj.toString();
			infoStr = StringUtil.urlEncode(infoStr);
			rs.addCmdMember(infoStr);
			sendMessage("init", rs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setCurrentChatGroup(ChatGroup currentChatGroup) {
		// lastChatId is updated only for non-null groups, so clearing the group keeps the last
		// record id.
		if (currentChatGroup != null) {
			lastChatId = currentChatGroup.getChatRecordId();
		}

		this.currentChatGroup = currentChatGroup;
	}

	// 文件的上传
	public void uploadFile(File[] files) {

		// Each file is read, zipped and Base64-encoded with DEFAULT flags, which insert line
		// breaks, then sent in array order as its own 5007 command together with the file name.
		for (File file : files) {
			byte[] fileBuf = FileUtil.file2Bytes(file);
			String encodeStr = Base64.encodeToString(ZipUtil.zip(fileBuf),
					Base64.DEFAULT);
			JMsg rs = new JMsg();
			rs.setMsgID("5007");
			rs.addCmdMember(file.getName());
			rs.addCmdMember(encodeStr);

			sendMessage("init", rs);
		}
	}

}
