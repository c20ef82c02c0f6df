/*
 * Holds the data of one banner ad as plain fields. The name, thumbnail URL and link URL can be set
 * and read back. The ID and full-size URL have setters only.
 */
package com.melvono.cook.domain;

/**
 * A banner ad on the home page.
 */
public class AdEntity {
	private String adID;
	private String adName;
	private String thumbnailUrl;
	private String fullUrl;
	private String adUrl;

	public void setAdID(String adID) {
		this.adID = adID;
	}

	public String getAdName() {
		return adName;
	}

	public void setAdName(String adName) {
		this.adName = adName;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public void setFullUrl(String fullUrl) {
		this.fullUrl = fullUrl;
	}

	public String getAdUrl() {
		return adUrl;
	}

	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}
}
