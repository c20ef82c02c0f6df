package com.melvono.cook.domain;

import java.util.List;

/**
 * A city with its districts (districts use the same class, without districts of their own).
 */
public class CityEntity {
	private String cityCode;
	private String cityName;
	/**
	 * Stays null unless set, as for a district, which is a CityEntity without districts of its
	 * own.
	 */
	private List<CityEntity> districts;

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public List<CityEntity> getDistricts() {
		return districts;
	}

	public void setDistricts(List<CityEntity> districts) {
		this.districts = districts;
	}
}
