/*
 * Holds one promotion tile as six text values.
 */
package com.melrolix.unicom.basic.model;

/**
 * One promotion tile of the home sections: picture, link, title, how the link opens, advert id and tile position.
 */
public class PromoItem {

	/**
	 * All six are set only by the constructor and have no setters, so an item does not change once
	 * built.
	 */
	private String imageUrl, targetUrl, title, linkType, adId, position;

	public PromoItem(String imageUrl, String targetUrl, String title, String linkType, String adId, String position) {
		this.imageUrl = imageUrl;
		this.targetUrl = targetUrl;
		this.title = title;
		this.linkType = linkType;
		this.adId = adId;
		this.position = position;
	}

	public String getImageUrl() { return imageUrl; }
	public String getTargetUrl() { return targetUrl; }
	public String getTitle() { return title; }
	public String getLinkType() { return linkType; }
	public String getAdId() { return adId; }
	public String getPosition() { return position; }
}
