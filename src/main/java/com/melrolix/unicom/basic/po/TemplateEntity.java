/*
 * Plain bean for one template floor: its id, title, title colour id, two layout flags and the
 * adverts it holds, all set through setters.
 */
package com.melrolix.unicom.basic.po;

import java.util.List;

/**
 * One floor of template adverts: template number, title and its colour, spacing and the adverts it shows.
 */
public class TemplateEntity {

	private String templateId;
	private String templateTitle;
	private String templateTitleColorId;
	/**
	 * Both flags default to false.
	 */
	private boolean haveSpace;
	private boolean showTitle;
	/**
	 * The setter stores the list as given and makes no copy, and the field is null until set, so
	 * callers should check it before iterating.
	 */
	private List<AdvertiseEntity> advertiseEntityList;

	public String getTemplateId() { return templateId; }
	public void setTemplateId(String v) { templateId = v; }
	public String getTemplateTitle() { return templateTitle; }
	public void setTemplateTitle(String v) { templateTitle = v; }
	public String getTemplateTitleColorId() { return templateTitleColorId; }
	public void setTemplateTitleColorId(String v) { templateTitleColorId = v; }
	public boolean isHaveSpace() { return haveSpace; }
	public void setHaveSpace(boolean v) { haveSpace = v; }
	public boolean isShowTitle() { return showTitle; }
	public void setShowTitle(boolean v) { showTitle = v; }
	public List<AdvertiseEntity> getAdvertiseEntityList() { return advertiseEntityList; }
	public void setAdvertiseEntityList(List<AdvertiseEntity> v) { advertiseEntityList = v; }
}
