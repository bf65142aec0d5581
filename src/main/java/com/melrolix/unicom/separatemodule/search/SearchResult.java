/*
 * Holds one search result or history entry as strings; history rows fill only id, name, url and
 * needLogin.
 */
package com.melrolix.unicom.separatemodule.search;

/**
 * 搜索结果/搜索历史条目
 */
public class SearchResult {
	/**
	 * For history rows this is the SQLite _id read as a string.
	 */
	private String id;
	private String name;
	private String url;
	private String img;
	private String content;
	private String needLogin;
	private String appTypeCode;
	private String orderNumber;
	private String path;
	private String recovery;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/** "1" 需要登录 */
	public String getNeedLogin() {
		return needLogin;
	}

	public void setNeedLogin(String needLogin) {
		this.needLogin = needLogin;
	}

	public void setAppTypeCode(String appTypeCode) {
		this.appTypeCode = appTypeCode;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setRecovery(String recovery) {
		this.recovery = recovery;
	}
}
