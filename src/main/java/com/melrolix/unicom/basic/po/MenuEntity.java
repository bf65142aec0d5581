/*
 * Plain data holder for one site-map entry or group header, filled through setters. isGroup and
 * isCollected are also public fields that callers may change directly.
 */
package com.melrolix.unicom.basic.po;

/**
 * One menu item of the site map, or a group header (isGroup). isCollected marks it while favourites are edited.
 */
public class MenuEntity {

	/**
	 * Public and also reached through isGroup() and setGroup(), so both paths read and write the
	 * same value.
	 */
	public boolean isGroup;
	/**
	 * Has no accessors and starts false for every new entity.
	 */
	public boolean isCollected;
	/**
	 * HistoryOperationDataCenter stores this id and matches it with equals to find the entry
	 * again.
	 */
	private String menuId;
	private String menuTitle;
	private String menuURL;
	private String menuIconURL;
	private String menuIconURLInCollection;
	private boolean needLogin;
	private String backMode;
	/**
	 * Defaults to 0 until set.
	 */
	private int positionTypeInGroup;

	public boolean isGroup() { return isGroup; }
	public void setGroup(boolean isGroup) { this.isGroup = isGroup; }
	public String getMenuId() { return menuId; }
	public void setMenuId(String menuId) { this.menuId = menuId; }
	public String getMenuTitle() { return menuTitle; }
	public void setMenuTitle(String menuTitle) { this.menuTitle = menuTitle; }
	public String getMenuURL() { return menuURL; }
	public void setMenuURL(String menuURL) { this.menuURL = menuURL; }
	public String getMenuIconURL() { return menuIconURL; }
	public void setMenuIconURL(String menuIconURL) { this.menuIconURL = menuIconURL; }
	public String getMenuIconURLInCollection() { return menuIconURLInCollection; }
	public void setMenuIconURLInCollection(String url) { this.menuIconURLInCollection = url; }
	public boolean isNeedLogin() { return needLogin; }
	public void setNeedLogin(boolean needLogin) { this.needLogin = needLogin; }
	public String getBackMode() { return backMode; }
	public void setBackMode(String backMode) { this.backMode = backMode; }
	public int getPositionTypeInGroup() { return positionTypeInGroup; }
	public void setPositionTypeInGroup(int type) { this.positionTypeInGroup = type; }
}
