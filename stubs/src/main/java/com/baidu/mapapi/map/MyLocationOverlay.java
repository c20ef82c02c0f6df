// Stand-in for the Baidu map SDK's MyLocationOverlay: keeps the own-location data for its map; nothing is drawn.
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {
	private LocationData data;

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	public boolean enableCompass() {
		return true;
	}
}
