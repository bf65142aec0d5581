/*
 * Holds the state of one customer-service chat as plain get/set properties. It covers the
 * identifiers of the visitor, the agent and the department, the storage paths of recordings and
 * chat logs, visitor details, the current group members, and the auto-invite timing settings. The
 * timing settings are kept as strings and never parsed here. No method checks or converts a value,
 * so callers must parse the numbers and handle null themselves.
 */
package com.garvalor.icc.shop.model.vo;

import java.util.ArrayList;

/**
 * Every field is package-private, so classes in the same package can read or write them without
 * going through these accessors.
 */
public class ChatGroup {

    /*
     * 友客代码
     */
    String snid;
    /*
     * 渠道
     */
    String gameId;
    /*
     * 当前用户ID
     */
    String userId;
    /**
     * Unlike its neighbours this identifier has no explaining comment, and nothing here ties it to
     * chatRecordList.
     */
    String chatRecordId;
    /*
     * 当前客服所属的部门ID
     */
    String deptId;
    /*
     * 客服录音文件存储路径
     */
    ArrayList<String> audioList = new ArrayList<>();
    /*
     * 客服聊天记录文件存储路径
     */
    ArrayList<String> chatRecordList = new ArrayList<>();
    /*
     * 有关客人的一些信息
     */
    String area;
    String keyword;
    String fromPage;
    /*
     * 当前的group人员
     */
    GroupMemberList chatGroupMemberList = new GroupMemberList();
    String groupId;
    /*
     *自己所在部门的编号 
     */
    String chatDeptId;
    /*
     * 聊天的类型
     */
    String chatTpye;

    /*
     * 自动邀请的参数配置
     */
    String chatTip;
    /**
     * These four limits are raw strings, for example "30"; their units are not fixed anywhere in
     * this class.
     */
    String chatTimeout;
    String maxOperWaitTime;
    String maxServiceTime; 
    String autoExtendTime;
    /*
     * 与友客相关的信息
     */
    String CompanyVersion;
    String ip;
    String visitCnt;
    String visitorWaitTime;
    String chatPage;

    public String getArea() {
        return area;
    }

    /**
     * Returns the live list, not a copy, so a caller's additions change this group's state
     * directly.
     */
    public ArrayList<String> getAudioList() {
        return audioList;
    }


    public String getAutoExtendTime() {
        return autoExtendTime;
    }

    public String getChatDeptId() {
        return chatDeptId;
    }

    /**
     * Returns the live member map, so addMember or removeMemberByStr on the result updates this
     * group.
     */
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

    /**
     * The accessor keeps the field's spelling; a bean or reflection mapper would expect the
     * property name chatTpye.
     */
    public String getChatTpye() {
        return chatTpye;
    }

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
        CompanyVersion = companyVersion;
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
