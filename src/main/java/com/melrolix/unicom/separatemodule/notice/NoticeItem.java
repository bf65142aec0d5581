/*
 * Package-level record of one stored push message. NoticeStore and NoticeWakefulService fill the
 * fields directly, other code reads them through getters, and every code stays a string.
 */
package com.melrolix.unicom.separatemodule.notice;

/**
 * One pushed message as stored: msgType "0" public, "1" personal; readStatus "0" unread, "1" read.
 */
public class NoticeItem {

	String id, title, content, time, url, msgType, readStatus;

	public String getId() { return id; }
	public String getTitle() { return title; }
	public String getContent() { return content; }
	public String getTime() { return time; }
	public String getUrl() { return url; }
	public String getMsgType() { return msgType; }
	public String getReadStatus() { return readStatus; }
}
