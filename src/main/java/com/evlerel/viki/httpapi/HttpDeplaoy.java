package com.evlerel.viki.httpapi;

public class HttpDeplaoy {

	/**
	 * 
	 * 是否允许上传
	 * */
	public int allowed;
	/**
	 * 
	 * 上传单位 M
	 * */
	public int unit;

	/**
	 * 
	 * 迁移机制是否打开
	 * */
	public int status;

	/**
	 * 
	 * 上传间隔 分钟为单位
	 * */
	public int interval;

	/**
	 * 
	 * 省份编号
	 * */
	public int region;

	/**
	 * 
	 * 当前提供的文件大小
	 * */
	public int file_size;

	/**
	 * 
	 * 每天上报的次数
	 * */
	public int everyday_upload;

	public String err_msg;

	public int err_code;
	/**
	 * 
	 * ps业务idle到connect平均时间
	 * */
	public int idle_interval;
	/**
	 * 
	 * 卡脱网持续的时间
	 * */
	public int offline_2g;

	public int offline_3g;

	public int offline_4g;

	public int offline_dedicated;

	/**
	 * 
	 * 回波过弱持续时间
	 * */
	public int weak_cover_2g;
	public int weak_cover_2g_last;

	public int weak_cover_3g;
	public int weak_cover_3g_last;

	public int weak_cover_4g;
	public int weak_cover_4g_last;

	/**
	 * 
	 * cs/ps拣选上报几率
	 * */
	public String cs_24hour;

	public int cs_interval;

	public String ps_24hour;

	public int ps_interval;

	/**
	 * 
	 * app 状态
	 * */
	public int app_data;

}
