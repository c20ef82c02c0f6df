/*
 * Carries a cook picture's ID, thumbnail URL and full-size URL. All three fields have setters
 * only, with no getters.
 */
package com.melvono.cook.domain;

import java.io.Serializable;

/**
 * A picture of a cook.
 */
public class CookPictureEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String cookPictureID;
	private String thumbnailUrl;
	private String fullUrl;

	public void setCookPictureID(String cookPictureID) {
		this.cookPictureID = cookPictureID;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public void setFullUrl(String fullUrl) {
		this.fullUrl = fullUrl;
	}
}
