/*
 * Mutable pair of strings for one announcement, filled from the imgSrc and targetUrl keys by
 * JsonUtils; each is an empty string when its key is absent.
 */
package com.melrolix.unicom.separatemodule.notice;

/**
 * One public announcement: its text (shown as the title) and the page it links to.
 */
public class AdItem {

	private String imgSrc;
	private String targetUrl;

	public String getImgSrc() { return imgSrc; }
	public void setImgSrc(String imgSrc) { this.imgSrc = imgSrc; }
	public String getTargetUrl() { return targetUrl; }
	public void setTargetUrl(String targetUrl) { this.targetUrl = targetUrl; }
}
