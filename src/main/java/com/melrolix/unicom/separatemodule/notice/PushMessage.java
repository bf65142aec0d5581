/*
 * Read-only view of a stored NoticeItem for the message history, exposing its time as the date. It
 * reads the item's fields on each call, so later changes to the item show through.
 */
package com.melrolix.unicom.separatemodule.notice;

/**
 * A pushed message as the message history shows it.
 */
public class PushMessage {

	private final NoticeItem item;

	PushMessage(NoticeItem item) {
		this.item = item;
	}

	public String getTitle() { return item.title; }
	public String getDate() { return item.time; }
	public String getContent() { return item.content; }
	public String getUrl() { return item.url; }
}
