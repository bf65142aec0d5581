/*
 * Message IDs, as four-digit strings, that tag JMsg messages exchanged with the server. NetClient
 * uses MOBILE_NET_TIMEOUT for the message it builds itself after repeated network failures.
 */
package com.garvalor.icc.shop.model.net;

/**
 * Interface fields are implicitly public static final, so each ID is a compile-time constant that
 * implementing classes can use unqualified.
 */
public interface Protocol {
	/** 超时 0000 */
	static String MOBILE_CHAT_GROUP_TIMEOUT = "0000";
	/** 网络异常 */
	static String MOBILE_NET_TIMEOUT = "0001";
	/** 初始化 5000 */
	static String MOBILE_INIT = "5000";
	/** 心跳 5001 */
	static String MOBILE_HEAT_BEAT = "5001";
	/** 机器人问答 5002 */
	static String MOBILE_ROBOT_QUESTION = "5002";
	/** 获取留言 5003 */
	static String MOBILE_GET_LEAVE_MSG = "5003";
	/** 保存留言 5004*/
	static String MOBILE_SAVE_LEAVE_WORD = "5004";
	/** 删除留言 5006*/
	static String MOBILE_DELETE_LEAVE_WORD = "5006";
	/** 辅助活动协议号_满意度请求 9623 */
	static String MOBILE_SATIS_REQUEST = "9623";
	/** 辅助活动协议号_满意度结果 9624 */
	static String MOBILE_SATIS_RESULT = "9624";
	/** 打开会话 9103 */
	static String MOBILE_OPEN_CHAT = "9103";
	/** 发送和接收聊天消息 9105 */
	static String MOBILE_SEND_MESSAGE = "9105";
	/** 退出群聊 9999 */
	static String MOBILE_EXIT_CHAT_GROUP = "9999";
	/** 服务器返回排队位置 9055 */
	static String MOBILE_QUEUE_POS = "9055";
	/** 请求转接 9668 */
	static String MOBILE_REQ_FORWARD = "9668";

	/** 向服务器发送请求初始化群聊 9112 */
	static String MOBILE_INIT_CHAT_GROUP = "9112";

	/**
	 * 服务器返回成员变化 9111 对应的结构有： 加入会话的成员（多人）CT_Memders,离开会话的成员（多人）CT_Memders,
	 * 当前正在输入的成员（多人）CT_Memders,
	 */
	static String MOBILE_CHAT_GROUP_MEMBER_CHANGE = "9111";
	
	/** 成员分裂 9652*/
	static String MOBILE_CHAT_GROUP_MEMBER_SPLIT = "9652";

	/** 向服务器请求正在输入 9107 */
	static String MOBILE_INPUTING = "9107";
	/** 服务器返回队列 9114 */
	static String MOBILE_QUEUE_INFO = "9114";
	
}
