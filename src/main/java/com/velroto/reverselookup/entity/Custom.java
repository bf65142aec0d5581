/*
 * Plain holder of one custom entry's title, subtitle, icon and link, all strings. Every field is
 * null until its setter runs, and no getter checks for that.
 */
package com.velroto.reverselookup.entity;

/** A custom entry of a lookup result (custom table). */
public class Custom {

	private String title;
	private String subtitle;
	private String icon;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
