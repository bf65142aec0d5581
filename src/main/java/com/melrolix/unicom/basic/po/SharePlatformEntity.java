/*
 * Plain bean for one share target; the name, the shareTo code and the icon url all start as null
 * and are set only through the setters.
 */
package com.melrolix.unicom.basic.po;

/**
 * A place to share to: its name, its code (shareTo) and its icon URL.
 */
public class SharePlatformEntity {

	private String name;
	private String shareTo;
	private String image;

	public String getName() { return name; }
	public void setName(String v) { name = v; }
	public String getShareTo() { return shareTo; }
	public void setShareTo(String v) { shareTo = v; }
	public String getImage() { return image; }
	public void setImage(String v) { image = v; }
}
