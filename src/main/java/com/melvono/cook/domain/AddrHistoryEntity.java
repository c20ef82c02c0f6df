package com.melvono.cook.domain;

/**
 * A place in the delivery address history; sqlite/DbHelp names its table after this class. The
 * name is not stored there. Latitude and longitude are in degrees.
 */
public class AddrHistoryEntity {
	/**
	 * Integer rather than int, so the id can be null.
	 */
	private Integer id;
	private String name;
	private String address;
	/**
	 * Plain doubles default to 0.0 until set, so an unset place reads as 0, 0.
	 */
	private double latitude;
	private double longitude;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
