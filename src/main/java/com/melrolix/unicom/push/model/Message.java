/*
 * Plain mutable holder for one pushed message. NoticeSender posts only its id, msgType and url;
 * title and content are carried here but never sent.
 */
package com.melrolix.unicom.push.model;

/**
 * A pushed message as it is reported back to the push server.
 */
public class Message {

	private String id;
	private String msgType;
	private String url;
	private String title;
	private String content;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getMsgType() { return msgType; }
	public void setMsgType(String msgType) { this.msgType = msgType; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
}
