/*
 * Holds the settings and state of one chat session as string fields with a getter and setter for
 * each, plus a member map and two string lists. Fields are package-private, so classes in this
 * package can read or write them without the accessors. Every String field stays null until its
 * setter is called, while the three collection fields start empty rather than null.
 */
package com.garvalor.icc.model.vo;

import java.util.ArrayList;

public class ChatGroup {
	String groupId;
	String snid;
	String userId;
	String CompanyVersion;
	String deptId;
	String area;
	String ip;
	String visitCnt;
	String fromPage;
	String keyword;
	String maxOperWaitTime;
	String visitorWaitTime;
	String autoExtendTime;
	String maxServiceTime;
	String chatTimeout;
	String chatTip;
	String chatRecordId;
	/**
	 * Created once and never replaced, since there is no setter; callers change membership through
	 * the live map that getChatGroupMemberList returns.
	 */
	GroupMemberList chatGroupMemberList = new GroupMemberList();
	String chatDeptId;
	String gameId;
	String chatPage;
	String chatTpye;
	/**
	 * Both lists start empty, and their getters return the stored list itself, so adding to the
	 * result changes this object.
	 */
	ArrayList<String> audioList = new ArrayList<String>();
	ArrayList<String> chatRecordList = new ArrayList<String>();
	
	
	public String getArea() {
		return area;
	}
	public ArrayList<String> getAudioList() {
		return audioList;
	}
	public String getAutoExtendTime() {
		return autoExtendTime;
	}
	public String getChatDeptId() {
		return chatDeptId;
	}
	public GroupMemberList getChatGroupMemberList() {
		return chatGroupMemberList;
	}
	public String getChatPage() {
		return chatPage;
	}
	public String getChatRecordId() {
		return chatRecordId;
	}
	public ArrayList<String> getChatRecordList() {
		return chatRecordList;
	}
	public String getChatTimeout() {
		return chatTimeout;
	}
	public String getChatTip() {
		return chatTip;
	}
	public String getChatTpye() {
		return chatTpye;
	}
	/**
	 * The field is named CompanyVersion with a capital C, while the accessors use the lower-case
	 * form.
	 */
	public String getCompanyVersion() {
		return CompanyVersion;
	}
	public String getDeptId() {
		return deptId;
	}
	public String getFromPage() {
		return fromPage;
	}
	public String getGameId() {
		return gameId;
	}
	public String getGroupId() {
		return groupId;
	}
	public String getIp() {
		return ip;
	}
	public String getKeyword() {
		return keyword;
	}
	public String getMaxOperWaitTime() {
		return maxOperWaitTime;
	}
	public String getMaxServiceTime() {
		return maxServiceTime;
	}
	public String getSnid() {
		return snid;
	}
	public String getUserId() {
		return userId;
	}
	public String getVisitCnt() {
		return visitCnt;
	}
	public String getVisitorWaitTime() {
		return visitorWaitTime;
	}
	public void setArea(String area) {
		this.area = area;
	}
	/**
	 * Stores the given reference as is; passing null makes getAudioList return null from then on.
	 */
	public void setAudioList(ArrayList<String> audioList) {
		this.audioList = audioList;
	}
	public void setAutoExtendTime(String autoExtendTime) {
		this.autoExtendTime = autoExtendTime;
	}
	public void setChatDeptId(String chatDeptId) {
		this.chatDeptId = chatDeptId;
	}
	public void setChatPage(String chatPage) {
		this.chatPage = chatPage;
	}
	public void setChatRecordId(String chatRecordId) {
		this.chatRecordId = chatRecordId;
	}
	/**
	 * Like setAudioList, this keeps the caller's list, so later changes made by the caller show
	 * through here.
	 */
	public void setChatRecordList(ArrayList<String> chatRecordList) {
		this.chatRecordList = chatRecordList;
	}
	public void setChatTimeout(String chatTimeout) {
		this.chatTimeout = chatTimeout;
	}
	public void setChatTip(String chatTip) {
		this.chatTip = chatTip;
	}
	public void setChatTpye(String chatTpye) {
		this.chatTpye = chatTpye;
	}
	public void setCompanyVersion(String companyVersion) {
		this.CompanyVersion = companyVersion;
	}
	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}
	public void setFromPage(String fromPage) {
		this.fromPage = fromPage;
	}
	public void setGameId(String gameId) {
		this.gameId = gameId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public void setMaxOperWaitTime(String maxOperWaitTime) {
		this.maxOperWaitTime = maxOperWaitTime;
	}
	public void setMaxServiceTime(String maxServiceTime) {
		this.maxServiceTime = maxServiceTime;
	}
	public void setSnid(String snid) {
		this.snid = snid;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setVisitCnt(String visitCnt) {
		this.visitCnt = visitCnt;
	}
	public void setVisitorWaitTime(String visitorWaitTime) {
		this.visitorWaitTime = visitorWaitTime;
	}
}
