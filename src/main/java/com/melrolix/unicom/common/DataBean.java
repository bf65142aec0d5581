/*
 * Immutable value of one menu item. idx has no getter and shows only in toString, e.g. idx 2 with
 * name abc prints "2 abc".
 */
package com.melrolix.unicom.common;

/**
 * One item of the older menu file (android.xml): name, link, icon and its place in the group.
 */
public class DataBean {

	private final String name;
	private final String url;
	private final String icon;
	private final int idx;

	public DataBean(String name, String url, String icon, int idx) {
		this.name = name;
		this.url = url;
		this.icon = icon;
		this.idx = idx;
	}

	public String getName() { return name; }
	public String getUrl() { return url; }
	public String getIcon() { return icon; }

	@Override
	public String toString() {
		return idx + " " + name;
	}
}
