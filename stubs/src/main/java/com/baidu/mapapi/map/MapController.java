// Stand-in for the Baidu map SDK's MapController: holds the centre and zoom of its MapView; clicks need no enabling.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	GeoPoint center = new GeoPoint(0, 0);
	float zoom = 12;

	public void enableClick(boolean enable) {
	}

	public void animateTo(GeoPoint point) {
		// Jumps at once; no animation.
		center = point;
	}

	public void setCenter(GeoPoint point) {
		center = point;
	}

	public boolean setZoom(float level) {
		zoom = level;
		return true;
	}
}
