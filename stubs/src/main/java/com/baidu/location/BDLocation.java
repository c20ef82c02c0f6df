// Stand-in for the Baidu location SDK's BDLocation: one fix, or a failed attempt (all zero).
package com.baidu.location;

public class BDLocation {
	private double latitude;
	private double longitude;
	private float radius;
	private float derect;

	BDLocation(double latitude, double longitude, float radius, float derect) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.derect = derect;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public float getDerect() {
		return derect;
	}
}
