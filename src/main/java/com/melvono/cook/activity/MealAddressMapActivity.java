/*
 * Shows a Baidu map in one of two modes. If a serialized CookEntity arrives under "cookEntity",
 * the map centres on the cook's stored coordinates; otherwise it follows the device's own
 * location. onCreate wires a LocationClient to the inner listener, which writes each fix into the
 * shared locData and pushes it to the location overlay. The isFirstLoc and isRequest flags decide
 * whether a fix also moves the camera. The lifecycle methods pause, resume and tear down the map
 * view, the location client and, when this activity created it, the BMapManager shared through
 * CookApplication.
 */
package com.melvono.cook.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.melvono.cook.R;
import com.melvono.cook.domain.CookEntity;
import com.melvono.cook.util.CommonUtil;

public class MealAddressMapActivity extends BaseActivity implements View.OnClickListener {
	private ImageView img_location;

	private MapView map_view;
	/**
	 * Set together with isRequest only when onCreate starts the client; the listener clears it
	 * after the first fix.
	 */
	private boolean isFirstLoc = false;// 是否首次定位
	private MyLocationOverlay myLocationOverlay;
	private MapController mMapController = null;
	private LocationData locData = null;
	/**
	 * Cleared by the fix that recentres the camera; the fallback branch in onClick restarts the
	 * client without setting it again.
	 */
	private boolean isRequest = false;
	private LocationClient mLocClient;
	/**
	 * Only assigned when this activity creates the application-wide manager; otherwise it stays
	 * null, and onPause, onResume and onDestroy leave the existing manager untouched.
	 */
	private BMapManager mBMapManager;
	private MyLocationListenner myLocationListenner;
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meal_address_map);
		img_location = (ImageView) findViewById(R.id.img_location);
		map_view = (MapView) findViewById(R.id.map_view);
		img_location.setOnClickListener(this);
		// 定位
		myLocationListenner = new MyLocationListenner();
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myLocationListenner);
		myLocationOverlay = new MyLocationOverlay(map_view);
		CookApplication app = (CookApplication) getApplication();
		// The manager lives on CookApplication, so it is built and initialised only while the
		// application reference is null, which onDestroy restores.
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(this);
			app.mBMapManager.init(new CookApplication.MyGeneralListener());
			mBMapManager = app.mBMapManager;
		}
		// 地图
		mMapController = map_view.getController();
		// 启用地图点击
		mMapController.enableClick(true);
		// 初始化定位
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A scan span of 1000 keeps fixes arriving about every second while the client runs, so
		// the listener fires repeatedly rather than once.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		locData = new LocationData();

		// 选择地址定位
		if (!CommonUtil.isNull(getIntent().getSerializableExtra("cookEntity"))) {
			CookEntity cookEntity = (CookEntity) getIntent().getSerializableExtra("cookEntity");
			if (cookEntity != null) {
				String latitude = cookEntity.getLatitude();
				// Only latitude is null-checked; both strings go through Double.parseDouble.
				if (latitude != null) {
					locData.latitude = Double.parseDouble(latitude);
					locData.longitude = Double.parseDouble(cookEntity.getLongitude());
					// GeoPoint takes degrees scaled by 1E6 and truncated to int, e.g. 31.2304
					// becomes 31230400.
					mMapController.animateTo(new GeoPoint((int) (locData.latitude * 1E6), (int) (locData.longitude * 1E6)));
					drawMap(cookEntity);
				}
			}
		} else {// 当前定位
			mLocClient.start();
			// 手动请求定位
			mLocClient.requestLocation();
			isFirstLoc = true;
			isRequest = true;
		}
		mMapController.setZoom(15);// 设置缩放级别
		// The listener mutates this same locData object in place and sets it again on every fix.
		myLocationOverlay.setData(locData);
		map_view.getOverlays().add(myLocationOverlay);
		myLocationOverlay.enableCompass();
		// 刷新图层
		map_view.refresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_location:// 定位
				// A latitude above zero counts as having a fix; a fresh LocationData starts at 0,
				// so before any fix the client is started instead of recentring.
				if (locData != null && locData.latitude > 0) {
					GeoPoint currentGeo = new GeoPoint((int) (locData.latitude * 1E6), (int) (locData.longitude * 1E6));
					mMapController.animateTo(currentGeo);
					mMapController.setCenter(currentGeo);
				} else {// 定位
					mLocClient.start();
					mLocClient.requestLocation();
				}
				break;
		}
	}

	/**
	 * 绘制地图位置气泡
	 */
	private void drawMap(CookEntity cook) {
		// Builds a bubble with the cook's name and address and anchors its bottom centre on the
		// cook's coordinates.
		View view = LayoutInflater.from(this).inflate(R.layout.map_popview, null);
		TextView tv_cook_name = (TextView) view.findViewById(R.id.tv_cook_name);
		TextView tv_cook_address = (TextView) view.findViewById(R.id.tv_cook_address);
		tv_cook_name.setText(cook.getCookName());
		tv_cook_address.setText(cook.getAddress());
		view.setOnClickListener(onClickListener);
		GeoPoint geoPoint = new GeoPoint((int) (Double.parseDouble(cook.getLatitude()) * 1E6),
				(int) (Double.parseDouble(cook.getLongitude()) * 1E6));
		@SuppressWarnings("deprecation")
		MapView.LayoutParams layoutParam = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, geoPoint, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		map_view.addView(view, layoutParam);
	}

	@Override
	protected void onPause() {
		if (map_view != null) {
			map_view.onPause();
		}
		// Exceptions from the location client are swallowed here, so the map manager is still
		// stopped and super.onPause still runs.
		try {
			if (mLocClient != null && mLocClient.isStarted()) {
				mLocClient.cancleError();
				// stopped while paused; onResume starts it again
				mLocClient.stop();
			}
		} catch (Exception e) {

		}
		if (mBMapManager != null)
			mBMapManager.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (map_view != null) {
			map_view.onResume();
		}
		// Restarts updates stopped in onPause; it also starts the client for the first time when
		// onCreate took the cook branch.
		if (mLocClient != null && !mLocClient.isStarted()) {
			mLocClient.start();
			mLocClient.requestLocation();
		}
		if (mBMapManager != null)
			mBMapManager.start();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (mLocClient != null) {
			mLocClient.unRegisterLocationListener(myLocationListenner);
		}
		mLocClient.stop();
		if (map_view != null) {
			map_view.destroy();
		}
		// Clearing both the field and the application reference makes the next map screen build a
		// fresh manager.
		if (mBMapManager != null) {
			mBMapManager.destroy();
			mBMapManager = null;
			((CookApplication) getApplication()).mBMapManager = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Map view state is saved after the activity's own state and restored in the same order
		// below.
		map_view.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		map_view.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || map_view == null) {
				return;
			}

			// The shared locData is overwritten in place, so the overlay and the button in onClick
			// both see the latest fix.
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			// 如果不显示定位精度圈，将accuracy赋0即可
			locData.accuracy = location.getRadius();
			locData.direction = location.getDerect();

			myLocationOverlay.setData(locData);
			// 更新图层数据执行刷新后生效
			map_view.refresh();
			// Only the fix that answers the initial request recentres the camera. isFirstLoc is
			// cleared regardless, so later periodic fixes move the marker without moving the
			// camera.
			if (isRequest || isFirstLoc) {
				isRequest = false;
				// 设置地图中心点
				GeoPoint currentGeo = new GeoPoint((int) (locData.latitude * 1E6), (int) (locData.longitude * 1E6));
				mMapController.animateTo(currentGeo);
				mMapController.setCenter(currentGeo);
			}
			isFirstLoc = false;
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {

		}
	}
}
