// Stand-in for the Baidu map SDK's MKSearch (a map search service): answers each search through its
// listener on the main thread, built from the search's own arguments (0,0 is no place).
package com.baidu.mapapi.search;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MKEvent;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.Locale;

public class MKSearch {
	private Handler handler = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;
	private Context context;
	// A city search has no point of its own; its place gets the last point this search was given,
	// or the device's last known location when there is none.
	private GeoPoint lastPoint = new GeoPoint(0, 0);

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.context = manager.context;
		this.listener = listener;
		return true;
	}

	// Each answer holds a single place, which fits any page size.
	public void setPoiPageCapacity(int num) {
	}

	public int reverseGeocode(final GeoPoint point) {
		lastPoint = point;
		final MKAddrInfo info = new MKAddrInfo();
		info.geoPt = point;
		// 0,0 is no place: not found, with the result still handed on
		final boolean found = !unknown(point);
		info.strAddr = found ? addressOf(point) : "";
		handler.post(new Runnable() {
			public void run() {
				listener.onGetAddrResult(info, found ? 0 : MKEvent.ERROR_RESULT_NOT_FOUND);
			}
		});
		return 0;
	}

	/**
	 * Radius is ignored; the answer sits at the point itself.
	 */
	public int poiSearchNearBy(String key, GeoPoint pt, int radius) {
		lastPoint = pt;
		answerPoi(key, null, pt);
		return 0;
	}

	public int poiSearchInCity(String city, String key) {
		answerPoi(key, city + key, lastPoint);
		return 0;
	}

	private void answerPoi(String key, String address, GeoPoint pt) {
		final MKPoiResult result;
		if (unknown(pt)) {
			pt = lastKnown();
		}
		if (key == null || key.trim().length() == 0 || pt == null) {
			result = null;
		} else {
			result = new MKPoiResult();
			MKPoiInfo info = new MKPoiInfo();
			info.name = key;
			info.address = address != null ? address : addressOf(pt);
			info.pt = pt;
			result.getAllPoi().add(info);
		}
		handler.post(new Runnable() {
			public void run() {
				listener.onGetPoiResult(result, 0, result == null ? MKEvent.ERROR_RESULT_NOT_FOUND : 0);
			}
		});
	}

	private static boolean unknown(GeoPoint pt) {
		return pt.getLatitudeE6() == 0 && pt.getLongitudeE6() == 0;
	}

	// the device's last known location, or null when it knows none
	private GeoPoint lastKnown() {
		Location l = LocationClient.lastKnownLocation(context, true);
		return l == null ? null : new GeoPoint((int) (l.getLatitude() * 1E6), (int) (l.getLongitude() * 1E6));
	}

	private static String addressOf(GeoPoint pt) {
		// Coordinates stand in for the street address Baidu's service returns.
		return String.format(Locale.US, "%.6f, %.6f", pt.getLatitudeE6() / 1E6, pt.getLongitudeE6() / 1E6);
	}
}
