/*
 * Shows nearby cooks as clickable pins on a map centred either on coordinates passed in the
 * launching intent or on the device's own location fix. onCreate sets up the map, the location
 * client and the location overlay. If the intent carries latitude and longitude, it centres there
 * and calls loadDatas at once. Otherwise it starts the location client, and MyLocationListenner
 * centres the map and calls loadDatas on the first fix. loadDatas requests cooks near a point and,
 * inside a Runnable posted through MyPost, replaces the pin views tracked in viewList with one
 * view per cook built by drawMap.
 */
package com.melvono.cook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.melvono.cook.network.HttpBaseRequest;
import com.melvono.cook.network.ResponseException;
import com.melvono.cook.network.ResponseHandler;
import com.melvono.cook.network.Sender;
import com.melvono.cook.network.UserServiceHelper;
import com.melvono.cook.util.CommonUtil;
import com.melvono.cook.util.ImageUtils;
import com.melvono.cook.weight.MyPost;
import com.melvono.cook.weight.RoundAngleImageView;

import java.util.ArrayList;
import java.util.List;

public class MainHomeMapActivity extends BaseActivity implements
		OnClickListener {

	private ImageView img_back, img_location;
	private MapView map_view;
	private LinearLayout home_list;
	/**
	 * Assigned only when this activity creates the application-wide manager. Otherwise it stays
	 * null, and onPause, onResume and onDestroy leave the shared manager alone.
	 */
	private BMapManager mBMapManager;
	/**
	 * Set in onCreate only when the intent gave no coordinates. The listener clears it after the
	 * first fix, so that fix alone recentres the map and loads cooks.
	 */
	private boolean isFirstLoc = false; // 是否首次定位
	/**
	 * Set by onPause when it stops a running location client, so that onResume restarts the client
	 * only in that case.
	 */
	private boolean isLocating = false; // 暂停时正在定位
	private MapController mMapController = null;
	private LocationData locData = null;
	/**
	 * Together with isFirstLoc, makes the listener recentre the map and reload cooks. The listener
	 * resets it to false after using it.
	 */
	private boolean isRequest = false; // 是否手动触发请求定位

	// 定位相关
	private LocationClient mLocClient;

	private MyLocationListenner myLocationListenner;
	private MyLocationOverlay myLocationOverlay = null;

	/**
	 * Pin views now added to map_view. They are kept so that the next non-empty load can remove
	 * them before adding new ones.
	 */
	private List<View> viewList = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_home_map);
		img_back = (ImageView) findViewById(R.id.img_back);
		img_location = (ImageView) findViewById(R.id.img_location);
		map_view = (MapView) findViewById(R.id.map_view);
		home_list = (LinearLayout) findViewById(R.id.home_list);

		img_back.setOnClickListener(this);
		home_list.setOnClickListener(this);
		img_location.setOnClickListener(this);

		myLocationListenner = new MyLocationListenner();
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myLocationListenner);
		myLocationOverlay = new MyLocationOverlay(map_view);

		CookApplication app = (CookApplication) this.getApplication();
		// The map manager is shared through the application object. It is created and initialised
		// here when the application holds none.
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(this);
			/**
			 * 如果BMapManager没有初始化则初始化BMapManager
			 */
			app.mBMapManager.init(new CookApplication.MyGeneralListener());
			mBMapManager = app.mBMapManager;
		}
		mMapController = map_view.getController();
		mMapController.enableClick(true);

		// The client reports bd09ll coordinates. With a scan span of 1000 ms it keeps reporting
		// fixes while started, so the listener runs repeatedly and not once.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);

		locData = new LocationData();

		// Intent extras arrive as strings, and both must be present for the fixed position to be
		// used. A non-numeric value makes parseDouble throw.
		if (!CommonUtil.isNull(getIntent().getStringExtra("latitude"))
				&& !CommonUtil.isNull(getIntent().getStringExtra("longitude"))) {
			locData.latitude = Double.parseDouble(getIntent().getStringExtra(
					"latitude"));
			locData.longitude = Double.parseDouble(getIntent().getStringExtra(
					"longitude"));

			// GeoPoint takes integer microdegrees: for example, 39.915 degrees times 1e6 gives
			// 39915000. The int cast truncates any finer fraction.
			GeoPoint geo = new GeoPoint((int) (locData.latitude * 1e6),
					(int) (locData.longitude * 1e6));
			mMapController.animateTo(geo);
			loadDatas(locData.latitude + "", locData.longitude + "");
		} else {
			mLocClient.start();
			mLocClient.requestLocation();
			isFirstLoc = true;// 设置首次定位标志
		}

		mMapController.setZoom(15);
		// The overlay holds the same locData instance that the listener later updates in place, so
		// each new fix needs only setData and refresh.
		myLocationOverlay.setData(locData);
		map_view.getOverlays().add(myLocationOverlay);
		myLocationOverlay.enableCompass();
		map_view.refresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.img_location:
			// A latitude above zero is treated as a known position to recentre on. Otherwise the
			// client is started again to get a fix, and the listener handles it.
			if (locData != null && locData.latitude > 0) {
				GeoPoint currentGeo = new GeoPoint(
						(int) (locData.latitude * 1e6),
						(int) (locData.longitude * 1e6));
				mMapController.animateTo(currentGeo);
				mMapController.setCenter(currentGeo);
			} else {
				mLocClient.start();// 开启定位
				mLocClient.requestLocation();
			}
			break;
		case R.id.home_list:
			finish();
			break;
		default:
			break;
		}
	}

	private void loadDatas(String latitude, String longitude) {
		HttpBaseRequest request = new HttpBaseRequest();
		request.setMethod("GET");
		// The query carries the centre point as latitude and longitude text, plus a fixed
		// displayType code.
		request.setUrl("http://cook-app.example/cook/api/v1/cooks/getAll?latitude="
				+ latitude + "&longitude=" + longitude
				+ "&displayType=D08B02");
		new Sender().send(request, new ResponseHandler() {

			@Override
			public void onSuccess(final String responseJson,
					HttpBaseRequest request) {
				// Parsing and all view changes run inside a Runnable posted through MyPost, not
				// directly in the network callback.
				MyPost.post(new Runnable() {

					@Override
					public void run() {
						List<CookEntity> list = UserServiceHelper
								.getAll(responseJson);
						// Old pins are removed only when the new list is non-empty. An empty or
						// failed response leaves the previous pins on the map and shows an alert
						// instead.
						if (list != null && list.size() > 0) {
							if (viewList != null && viewList.size() > 0) {
								for (View childView : viewList) {
									map_view.removeView(childView);
								}
								viewList.clear();
							}
							for (int i = 0; i < list.size(); i++) {
								CookEntity entity = list.get(i);
								drawMap(entity);
							}
							map_view.refresh();
						} else {
							showAlert(getString(R.string.no_cook_datas));
						}
					}
				});
			}

			@Override
			public void onError(HttpBaseRequest request, ResponseException e) {
				MyPost.post(new Runnable() {

					@Override
					public void run() {
						showAlert(getString(R.string.no_cook_datas));
					}
				});
			}
		});
	}

	/**
	 * Shared by every pin view. Each pin's tag holds its cook ID, which is passed as a string
	 * extra to the detail screen.
	 */
	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MainHomeMapActivity.this,
					CookDetail2Activity.class);
			intent.putExtra("cookID", "" + v.getTag());
			startActivity(intent);
		}
	};

	/**
	 * Builds one pin view for a cook, records it in viewList, and anchors it at the cook's
	 * coordinates. Latitude or longitude strings that do not parse throw NumberFormatException.
	 */
	private void drawMap(CookEntity entity) {
		View view = LayoutInflater.from(this).inflate(R.layout.map_popview,
				null);
		TextView tv_cook_name = (TextView) view.findViewById(R.id.tv_cook_name);
		TextView tv_cook_address = (TextView) view
				.findViewById(R.id.tv_cook_address);
		TextView tv_cook_distance = (TextView) view
				.findViewById(R.id.tv_cook_distance);
		RoundAngleImageView map_icon = (RoundAngleImageView) view
				.findViewById(R.id.map_icon);
		tv_cook_name.setText(entity.getCookName());
		tv_cook_address.setText(entity.getAddress());
		tv_cook_distance.setText(entity.getDistance());
		ImageUtils.getInstance().loadImg(R.drawable.def_me_pic,
				entity.getAvatorUrl(), map_icon);
		view.setTag(entity.getCookID());
		view.setOnClickListener(onClickListener);
		viewList.add(view);
		GeoPoint geoPoint = new GeoPoint(
				(int) (Double.parseDouble(entity.getLatitude()) * 1e6),
				(int) (Double.parseDouble(entity.getLongitude()) * 1e6));

		// 81: 底部居中对齐
		map_view.addView(view, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT,
				geoPoint, 81));
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes that arrive with no location, or after the map view is gone, are ignored.
			if (location == null || map_view == null)
				return;
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			// 如果不显示定位精度圈，将accuracy赋值为0即可
			locData.accuracy = location.getRadius();
			locData.direction = location.getDerect();
			// 更新定位数据
			myLocationOverlay.setData(locData);
			// 更新图层数据执行刷新后生效
			map_view.refresh();
			// 是手动触发请求或首次定位时，移动到定位点
			if (isRequest || isFirstLoc) {
				// 移动地图到定位点
				isRequest = false;
				GeoPoint currentGeo = new GeoPoint(
						(int) (locData.latitude * 1e6),
						(int) (locData.longitude * 1e6));
				mMapController.animateTo(currentGeo);
				mMapController.setCenter(currentGeo);
				// Loading here makes the first or a requested fix follow the same path that intent
				// coordinates take in onCreate.
				loadDatas(locData.latitude + "", locData.longitude + "");
			}
			// Cleared on every fix, so later periodic fixes only move the location marker, without
			// recentring or reloading cooks.
			isFirstLoc = false;
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	protected void onPause() {
		if (map_view != null) {
			map_view.onPause();
		}
		// Any exception from the location client is caught here, so the map manager is still
		// stopped and super.onPause still runs.
		try {
			if (null != mLocClient && mLocClient.isStarted()) {
				mLocClient.cancleError();
				// stopped while paused, started again on resume
				mLocClient.stop();
				isLocating = true;
			}
		} catch (Exception e) {

		}
		if (mBMapManager != null) {
			mBMapManager.stop();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (map_view != null) {
			map_view.onResume();
		}
		if (mBMapManager != null) {
			mBMapManager.start();
		}
		if (isLocating) {
			mLocClient.start();
			isLocating = false;
		}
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
		// Only the activity that created the shared manager destroys it. It also clears the
		// application's reference, so the next activity to open creates a new one.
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
		// The map view saves its own state into the same bundle, and onRestoreInstanceState reads
		// it back.
		map_view.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		map_view.onRestoreInstanceState(savedInstanceState);
	}

}
