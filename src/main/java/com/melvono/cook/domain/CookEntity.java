/*
 * Carries the full profile of one cook as a serializable bean: region IDs, address and
 * coordinates, and opening times in both string and hour form. It also holds ratings and comment
 * statistics, sharing text, a favourite flag, and nested lists of delivery options, pictures and
 * dishes. Each method only reads or writes one field, and nothing derives one field from another.
 * Related fields such as openStatus and openStatusCD, or openStartTS and openStartHour, must
 * therefore be kept consistent by whoever fills them.
 */
package com.melvono.cook.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CookEntity implements Serializable {
	/**
	 * Explicit ID; changing it makes previously serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 6391959526718928519L;
	private int provinceID;
	private int cityID;
	private int districtID;
	/**
	 * Distance is kept as a String, not a number, so sorting or comparing by it needs parsing
	 * first.
	 */
	private String distance;
	private String sharedInfo;
	private String sharedImageUrl;
	private String sharedTitle;
	private String sharedUrl;

	public String getSharedImageUrl() {
		return sharedImageUrl;
	}

	public void setSharedImageUrl(String sharedImageUrl) {
		this.sharedImageUrl = sharedImageUrl;
	}

	public String getSharedUrl() {
		return sharedUrl;
	}

	public void setSharedUrl(String sharedUrl) {
		this.sharedUrl = sharedUrl;
	}

	public String getSharedInfo() {
		return sharedInfo;
	}

	public void setSharedInfo(String sharedInfo) {
		this.sharedInfo = sharedInfo;
	}

	public String getSharedTitle() {
		return sharedTitle;
	}

	public void setSharedTitle(String sharedTitle) {
		this.sharedTitle = sharedTitle;
	}

	public String getOpenStatusCD() {
		return openStatusCD;
	}

	public void setOpenStatusCD(String openStatusCD) {
		this.openStatusCD = openStatusCD;
	}

	public String getOpenStatusName() {
		return openStatusName;
	}

	public void setOpenStatusName(String openStatusName) {
		this.openStatusName = openStatusName;
	}

	/**
	 * Fields are declared in three separate blocks. Their placement has no effect, because none of
	 * their initialisers depends on another field.
	 */
	private String address;
	private String openStatusCD;
	private String openStatusName;
	private String avatorUrl;
	private String cookInfo;
	/**
	 * The cook ID is a String here, while CommentEntity stores it as an int, so values passed
	 * between those classes need converting.
	 */
	private String cookID;

	public String getCookID() {
		return cookID;
	}

	public void setCookID(String cookID) {
		this.cookID = cookID;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAvatorUrl() {
		return avatorUrl;
	}

	public void setAvatorUrl(String avatorUrl) {
		this.avatorUrl = avatorUrl;
	}

	public int getCityID() {
		return cityID;
	}

	public void setCityID(int cityID) {
		this.cityID = cityID;
	}

	public String getCookBrief() {
		return cookBrief;
	}

	public void setCookBrief(String cookBrief) {
		this.cookBrief = cookBrief;
	}

	/**
	 * Returns the live list rather than a copy, so adding to or removing from the result changes
	 * this entity.
	 */
	public List<CookDeliverEntity> getCookDelivers() {
		return cookDelivers;
	}

	/**
	 * Stores the caller's list reference as is. Passing null replaces the empty default, after
	 * which getCookDelivers returns null.
	 */
	public void setCookDelivers(List<CookDeliverEntity> cookDelivers) {
		this.cookDelivers = cookDelivers;
	}

	public String getCookInfo() {
		return cookInfo;
	}

	public void setCookInfo(String cookInfo) {
		this.cookInfo = cookInfo;
	}

	public String getCookName() {
		return cookName;
	}

	public void setCookName(String cookName) {
		this.cookName = cookName;
	}

	public String getCookTel() {
		return cookTel;
	}

	public void setCookTel(String cookTel) {
		this.cookTel = cookTel;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public int getDistrictID() {
		return districtID;
	}

	public void setDistrictID(int districtID) {
		this.districtID = districtID;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return Longitude;
	}

	/**
	 * Assigns without this. because the field is spelled Longitude with a capital L and so does
	 * not clash with the parameter. Field-based mappers therefore use the key Longitude, while
	 * accessor-based ones use longitude.
	 */
	public void setLongitude(String longitude) {
		Longitude = longitude;
	}

	public int getMealCount() {
		return mealCount;
	}

	public void setMealCount(int mealCount) {
		this.mealCount = mealCount;
	}

	public String getOpenEndTS() {
		return openEndTS;
	}

	public void setOpenEndTS(String openEndTS) {
		this.openEndTS = openEndTS;
	}

	public String getOpenInfo() {
		return openInfo;
	}

	public void setOpenInfo(String openInfo) {
		this.openInfo = openInfo;
	}

	public String getOpenStartTS() {
		return openStartTS;
	}

	public void setOpenStartTS(String openStartTS) {
		this.openStartTS = openStartTS;
	}

	public String getOpenStatus() {
		return openStatus;
	}

	public void setOpenStatus(String openStatus) {
		this.openStatus = openStatus;
	}

	public int getProvinceID() {
		return provinceID;
	}

	public void setProvinceID(int provinceID) {
		this.provinceID = provinceID;
	}

	public int getStarCount() {
		return starCount;
	}

	public void setStarCount(int starCount) {
		this.starCount = starCount;
	}

	private String cookBrief;
	private String cookTel;
	/**
	 * Coordinates are held as strings, so any distance calculation must parse them first.
	 */
	private String latitude;
	private String Longitude;
	private int mealCount;
	private String openEndTS;
	private String openInfo;
	private String openStartTS;
	private String openStatus;
	private int starCount;
	private String cookName;
	/**
	 * The list fields start as empty ArrayLists, so a freshly built entity returns empty lists
	 * rather than null until a setter replaces them.
	 */
	private List<CookDeliverEntity> cookDelivers = new ArrayList<CookDeliverEntity>();
	private int commentCount;
	private int commentValue;
	/**
	 * Defaults to false. The accessors are isCollection() and setCollection(), so accessor-based
	 * tools name the property collection.
	 */
	private boolean isCollection = false;
	/**
	 * For serialization of an instance to succeed, every element in these lists must itself be
	 * Serializable, as CookDeliverEntity and DishEntity are.
	 */
	private List<CookPictureEntity> cookPictures = new ArrayList<CookPictureEntity>();
	private List<DishPictureEntity> dishPictures = new ArrayList<DishPictureEntity>();
	private List<DishEntity> dishs = new ArrayList<DishEntity>();
	/**
	 * Hour values are plain ints kept apart from openStartTS and openEndTS; setting one form does
	 * not update the other.
	 */
	private int openStartHour;
	private int openEndHour;
	private String diningDateType;

	public String getDiningDateType() {
		return diningDateType;
	}

	public void setDiningDateType(String diningDateType) {
		this.diningDateType = diningDateType;
	}

	public int getOpenStartHour() {
		return openStartHour;
	}

	public void setOpenStartHour(int openStartHour) {
		this.openStartHour = openStartHour;
	}

	public int getOpenEndHour() {
		return openEndHour;
	}

	public void setOpenEndHour(int openEndHour) {
		this.openEndHour = openEndHour;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getCommentValue() {
		return commentValue;
	}

	public void setCommentValue(int commentValue) {
		this.commentValue = commentValue;
	}

	public boolean isCollection() {
		return isCollection;
	}

	public void setCollection(boolean isCollection) {
		this.isCollection = isCollection;
	}

	public List<CookPictureEntity> getCookPictures() {
		return cookPictures;
	}

	public void setCookPictures(List<CookPictureEntity> cookPictures) {
		this.cookPictures = cookPictures;
	}

	public List<DishEntity> getDishs() {
		return dishs;
	}

	public void setDishs(List<DishEntity> dishs) {
		this.dishs = dishs;
	}

	public List<DishPictureEntity> getDishPictures() {
		return dishPictures;
	}

	public void setDishPictures(List<DishPictureEntity> dishPictures) {
		this.dishPictures = dishPictures;
	}

}
