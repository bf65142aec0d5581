/*
 * Defines the string keys used to store and look up settings in SystemProp; because SystemProp
 * implements this interface, its code can name the constants without qualification.
 */
package com.garvalor.icc.shop.model.vo;

/**
 * 定义系统配置KEY
 */
public interface SystemPropKey {

	public static final String SPK_DEPT_ID = "deId";
	public static final String SPK_DEPT = "dept";
	public static final String SPK_DEPLIST = "depList";
	public static final String SPK_MAX_QUEUE_SIZE = "maxQueueSize";
	public static final String SPK_MAX_QUEUE_TIME = "maxQueueTime";
	public static final String SPK_LEAVE_PAGE = "leavePage";
	public static final String SPK_LEAVE_TYPE = "leaveType";
	public static final String SPK_SATIS = "satis";
	/**
	 * These two key values are upper case, unlike the camel-case keys above, and lookups must
	 * match them exactly because map keys are case-sensitive.
	 */
	public static final String SPK_SERVER_HOST = "SERVER_HOST";
	public static final String SPK_SERVER_SCHEME = "SERVER_SCHEME";
	public static final String SPK_SERVICE_TIME = "serviceTime";

}
