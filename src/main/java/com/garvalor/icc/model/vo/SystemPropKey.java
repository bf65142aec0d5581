/*
 * Key names for entries in the shared SystemProp map; SystemProp implements this interface, so it
 * can use these constants without qualification.
 */
package com.garvalor.icc.model.vo;

public interface SystemPropKey {

	/** 服务器地址 */
	public static final String SPK_SERVER_HOST = "SERVER_HOST";
	
	// 服务器连接方式 http/https
	public static final String SPK_SERVER_SCHEME = "SERVER_SCHEME";
	
	public static final String SPK_LEAVE_PAGE = "leavePage";

	/** 留言类型 */
	public static final String SPK_LEAVE_TYPE = "leaveType";
	
	/** 服务时间类型 */
	public static final String SPK_SERVICE_TIME = "serviceTime";

	/** 满意度开关 */
	public static final String SPK_SATIS = "satis";
	
	/** 部门列表 */
	public static final String SPK_DEPLIST = "depList";
	
	/** 当前所选的部门 */
	public static final String SPK_DEPT = "dept";
	
	/** 部门id */
	public static final String SPK_DEPT_ID = "deId";

	public static final String SPK_MAX_QUEUE_SIZE = "maxQueueSize";

	public static final String SPK_MAX_QUEUE_TIME = "maxQueueTime";
}
