package com.melvono.cook.util;

import android.app.Activity;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PoiOverlay;
import com.baidu.mapapi.search.MKSearch;

/**
 * Marks searched places on the map; tapping one looks up its address through the given search,
 * whose listener gets the answer.
 */
public class MyPoiOverlay extends PoiOverlay {
	private MKSearch search;

	public MyPoiOverlay(Activity activity, MapView mapView, MKSearch search) {
		super(activity, mapView);
		this.search = search;
	}

	@Override
	protected boolean onTap(int index) {
		// pt is the tapped place's point. The address arrives in the search's listener, not here.
		search.reverseGeocode(getPoi(index).pt);
		// Returning true marks the tap as handled.
		return true;
	}
}
