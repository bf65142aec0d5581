/*
 * Serializable holder for user preferences: feature switches, server connection fields and
 * per-event warning flags, each with a plain getter and setter. The four String getters pass their
 * field through null2String, so callers such as SyncConfigThread never receive null, even after a
 * setter stored null. Every boolean starts false except isUploadServer, and the server fields have
 * built-in defaults that apply until a setter replaces them.
 */
package com.evlerel.setting;

import java.io.Serializable;

public class Setting implements Serializable {
	
	/**
	 * The getter keeps the is prefix and the setter drops it, so bean-based tools see a property
	 * named baseSetting.
	 */
	public boolean isBaseSetting() {
		return isBaseSetting;
	}
	public void setBaseSetting(boolean isBaseSetting) {
		this.isBaseSetting = isBaseSetting;
	}
	public boolean isAutoLogging() {
		return isAutoLogging;
	}
	public void setAutoLogging(boolean isAutoLogging) {
		this.isAutoLogging = isAutoLogging;
	}
	public boolean isAutoUpload() {
		return isAutoUpload;
	}
	public void setAutoUpload(boolean isAutoUpload) {
		this.isAutoUpload = isAutoUpload;
	}
	public boolean isAutoAnswer() {
		return isAutoAnswer;
	}
	public void setAutoAnswer(boolean isAutoAnswer) {
		this.isAutoAnswer = isAutoAnswer;
	}
	public boolean isSoundTip() {
		return isSoundTip;
	}
	public void setSoundTip(boolean isSoundTip) {
		this.isSoundTip = isSoundTip;
	}
	public boolean isUploadServer() {
		return isUploadServer;
	}
	public void setUploadServer(boolean isUploadServer) {
		this.isUploadServer = isUploadServer;
	}	
	/**
	 * Never returns null: a stored null comes back as an empty string, so callers can call String
	 * methods on the result directly.
	 */
	public String getFtpAddress() {
		return null2String(ftpAddress);
	}
	public void setFtpAddress(String ftpAddress) {
		this.ftpAddress = ftpAddress;
	}	
	public String getFtpUser() {
		return null2String(ftpUser);
	}
	public void setFtpUser(String ftpUser) {
		this.ftpUser = ftpUser;
	}
	public String getFtpPassword() {
		return null2String(ftpPassword);
	}
	public void setFtpPassword(String ftpPassword) {
		this.ftpPassword = ftpPassword;
	}
	/**
	 * The port is kept as text and callers must parse it; an empty or non-numeric value makes
	 * Integer.valueOf throw NumberFormatException.
	 */
	public String getFtpPort() {
		return null2String(ftpPort);
	}
	public void setFtpPort(String ftpPort) {
		this.ftpPort = ftpPort;
	}
	
	// 提示设置
	public boolean isWarning() {
		return isWarning;
	}
	public void setWarning(boolean isWarning) {
		this.isWarning = isWarning;
	}
	public boolean isGpsWarning() {
		return gpsWarning;
	}
	public void setGpsWarning(boolean gpsWarning) {
		this.gpsWarning = gpsWarning;
	}
	public boolean isCallFailWarning() {
		return callFailWarning;
	}
	public void setCallFailWarning(boolean callFailWarning) {
		this.callFailWarning = callFailWarning;
	}
	public boolean isLostCallWarning() {
		return lostCallWarning;
	}
	public void setLostCallWarning(boolean lostCallWarning) {
		this.lostCallWarning = lostCallWarning;
	}
	public boolean isPdpFailWarning() {
		return pdpFailWarning;
	}
	public void setPdpFailWarning(boolean pdpFailWarning) {
		this.pdpFailWarning = pdpFailWarning;
	}
	public boolean isDataFailWarning() {
		return dataFailWarning;
	}
	public void setDataFailWarning(boolean dataFailWarning) {
		this.dataFailWarning = dataFailWarning;
	}
	public boolean isDataSlowWarning() {
		return dataSlowWarning;
	}
	public void setDataSlowWarning(boolean dataSlowWarning) {
		this.dataSlowWarning = dataSlowWarning;
	}
	public boolean isTh2tFailWarning() {
		return th2tFailWarning;
	}
	public void setTh2tFailWarning(boolean th2tFailWarning) {
		this.th2tFailWarning = th2tFailWarning;
	}
	public boolean isTh2thFailWarning() {
		return th2thFailWarning;
	}
	public void setTh2thFailWarning(boolean th2thFailWarning) {
		this.th2thFailWarning = th2thFailWarning;
	}
	public boolean isT2tFailWarning() {
		return t2tFailWarning;
	}
	public void setT2tFailWarning(boolean t2tFailWarning) {
		this.t2tFailWarning = t2tFailWarning;
	}
	public boolean isOverCoverWarning() {
		return overCoverWarning;
	}
	public void setOverCoverWarning(boolean overCoverWarning) {
		this.overCoverWarning = overCoverWarning;
	}
	public boolean isWeakCoverWarning() {
		return weakCoverWarning;
	}
	public void setWeakCoverWarning(boolean weakCoverWarning) {
		this.weakCoverWarning = weakCoverWarning;
	}
	public boolean isNetBadWarning() {
		return netBadWarning;
	}
	public void setNetBadWarning(boolean netBadWarning) {
		this.netBadWarning = netBadWarning;
	}
	public boolean isPilotWarning() {
		return pilotWarning;
	}
	public void setPilotWarning(boolean pilotWarning) {
		this.pilotWarning = pilotWarning;
	}

	/**
	 * Maps null to an empty string and returns any other value unchanged, including an empty or
	 * blank one.
	 */
	public String null2String(String str){
		if(str == null){
			str = "";
		}
		return str;
	}
	
	/**
	 * 设置值
	 */
	private static final long serialVersionUID = 1L;
	private boolean isBaseSetting = false;			// 基本设置
	private boolean isAutoLogging = false;			// 自动记录
	private boolean isAutoUpload = false;			// 自动上传
	private boolean isAutoAnswer = false;			// 自动接听
	private boolean isSoundTip = false;				// 声音提示
	/**
	 * The only boolean that defaults to true.
	 */
	private boolean isUploadServer = true;			// 上传服务器
	/**
	 * Defaults for the server fields; getFtpAddress and getFtpPort return these until the setters
	 * replace them.
	 */
	private String ftpAddress = "10.95.3.89";	// 服务器地址
	private String ftpUser = "ftpuser";		// 用户名
	private String ftpPassword = "";	// 密码
	private String ftpPort = "9981";			// 端口号
	
	// 提示设置
	private boolean isWarning = false;				// 告警提示
	private boolean gpsWarning = false;				// GPS告警
	private boolean callFailWarning = false;		// 呼叫失败告警
	private boolean lostCallWarning = false;		// 掉话告警
	private boolean pdpFailWarning = false;			// PDP激活失败告警
	private boolean dataFailWarning = false;		// 数据业务故障告警
	private boolean dataSlowWarning = false;		// 数据速率低
	private boolean th2tFailWarning = false;		// T2H切换失败告警
	private boolean th2thFailWarning = false;		// H2H切换失败告警
	private boolean t2tFailWarning = false;			// T2T切换失败告警
	private boolean overCoverWarning = false;		// 越区覆盖告警
	private boolean weakCoverWarning = false;		// 弱覆盖告警
	private boolean netBadWarning = false;			// 网络差告警
	private boolean pilotWarning = false;			// 导频污染告警
}
