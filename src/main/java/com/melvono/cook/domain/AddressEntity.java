/*
 * Holds one delivery address: contact, city and district codes with their names, street address
 * and coordinates. It is a Serializable bean with setters for all fields. sex, latitude and
 * longitude have no getters, so they can be stored but not read back through this class.
 */
package com.melvono.cook.domain;

import java.io.Serializable;

/**
 * A delivery address of the user.
 */
public class AddressEntity implements Serializable {
	/**
	 * Fixed version ID. Changing it makes instances serialized under the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private int addressID;
	/**
	 * Stored as a plain int code. No range is checked and no values are defined here.
	 */
	private int sex;
	private String contactName;
	private String contactTel;
	private String cityCD;
	private String cityName;
	private String districtCD;
	private String districtName;
	private String address;
	/**
	 * Coordinates are kept as text, not numbers, so any parsing or checking happens outside this
	 * class.
	 */
	private String latitude;
	private String longitude;

	public int getAddressID() {
		return addressID;
	}

	public void setAddressID(int addressID) {
		this.addressID = addressID;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactTel() {
		return contactTel;
	}

	public void setContactTel(String contactTel) {
		this.contactTel = contactTel;
	}

	public String getCityCD() {
		return cityCD;
	}

	public void setCityCD(String cityCD) {
		this.cityCD = cityCD;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getDistrictCD() {
		return districtCD;
	}

	public void setDistrictCD(String districtCD) {
		this.districtCD = districtCD;
	}

	public String getDistrictName() {
		return districtName;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}
