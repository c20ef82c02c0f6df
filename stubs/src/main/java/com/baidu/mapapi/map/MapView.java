// Stand-in for the Baidu map SDK's MapView: a plain layout (no tiles are rendered) that keeps the
// map's overlays, centre and zoom and holds views pinned to points.
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
	private MapController controller = new MapController();
	private List<Overlay> overlays = new ArrayList<Overlay>();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public GeoPoint getMapCenter() {
		return controller.center;
	}

	public void refresh() {
		invalidate();
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
		overlays.clear();
		removeAllViews();
	}

	public void onSaveInstanceState(Bundle state) {
		state.putInt("map_lat", controller.center.getLatitudeE6());
		state.putInt("map_lon", controller.center.getLongitudeE6());
		state.putFloat("map_zoom", controller.zoom);
	}

	public void onRestoreInstanceState(Bundle state) {
		controller.center = new GeoPoint(state.getInt("map_lat"), state.getInt("map_lon"));
		controller.zoom = state.getFloat("map_zoom", controller.zoom);
	}

	/** Places a child view at a map point; align is a Gravity value for the view's anchor. */
	public static class LayoutParams extends FrameLayout.LayoutParams {
		public GeoPoint point;
		public int align;

		/**
		 * The point is only stored; FrameLayout places the view, unlike Baidu's map.
		 */
		public LayoutParams(int width, int height, GeoPoint point, int align) {
			super(width, height);
			this.point = point;
			this.align = align;
		}
	}
}
