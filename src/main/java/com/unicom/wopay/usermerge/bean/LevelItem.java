/*
 * Mutable holder for one real-name level cell: two int ids and a selected flag, each with a plain
 * getter and setter; selected starts false.
 */
package com.unicom.wopay.usermerge.bean;

/**
 * 实名等级格子：图标、文字、是否为当前等级
 */
public class LevelItem {
	private int iconId;
	private int textId;
	private boolean selected;

	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public int getTextId() {
		return textId;
	}

	public void setTextId(int textId) {
		this.textId = textId;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
