// Stand-in for the Baidu map SDK's MKSearch (a map search service): answers each search through its
// listener on the main thread, built from the search's own arguments.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MKEvent;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.Locale;

public class MKSearch {
	private Handler handler = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;
	// A city search has no point of its own; its place gets the last point this search was given.
	private GeoPoint lastPoint = new GeoPoint(0, 0);

	public boolean init(BMapManager manager, MKSearchListener listener) {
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
		info.strAddr = addressOf(point);
		handler.post(new Runnable() {
			public void run() {
				listener.onGetAddrResult(info, 0);
			}
		});
		return 0;
	}

	public int poiSearchNearBy(String key, GeoPoint pt, int radius) {
		lastPoint = pt;
		answerPoi(key, addressOf(pt), pt);
		return 0;
	}

	public int poiSearchInCity(String city, String key) {
		answerPoi(key, city + key, lastPoint);
		return 0;
	}

	private void answerPoi(String key, String address, GeoPoint pt) {
		final MKPoiResult result;
		if (key == null || key.trim().length() == 0) {
			result = null;
		} else {
			result = new MKPoiResult();
			MKPoiInfo info = new MKPoiInfo();
			info.name = key;
			info.address = address;
			info.pt = pt;
			result.getAllPoi().add(info);
		}
		handler.post(new Runnable() {
			public void run() {
				listener.onGetPoiResult(result, 0, result == null ? MKEvent.ERROR_RESULT_NOT_FOUND : 0);
			}
		});
	}

	private static String addressOf(GeoPoint pt) {
		return String.format(Locale.US, "%.6f, %.6f", pt.getLatitudeE6() / 1E6, pt.getLongitudeE6() / 1E6);
	}
}
