/*
 * Carries a dish picture's ID, thumbnail URL and full-size URL. Only the thumbnail URL has a
 * getter, so it is the one field callers can read back.
 */
package com.melvono.cook.domain;

import java.io.Serializable;

/**
 * A picture of a dish.
 */
public class DishPictureEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String dishPictureID;
	private String thumbnailUrl;
	private String fullUrl;

	public void setDishPictureID(String dishPictureID) {
		this.dishPictureID = dishPictureID;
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
}
