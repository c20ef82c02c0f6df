/*
 * Wraps the map SDK's location and search clients so a screen can find the device's position, turn
 * coordinates into an address, and run keyword or nearby place searches. The constructor makes
 * sure the application-wide map manager exists and is started, then binds an MKSearch to it with
 * this object as the callback. Location fixes arrive in the inner listener, which stores latitude
 * and longitude in shared preferences and starts a reverse geocode. The resulting address is
 * stored too and, like place-search results, passed on to the single registered ResultListener, so
 * callers should register it before searching.
 */
package com.melvono.cook.util;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.melvono.cook.activity.CookApplication;

public class MapSearch implements MKSearchListener {
	private CookApplication application;
	private LocationClient mLocClient;
	private MyLocationListenner myLocationListenner;
	private MKSearch mapSearch = null;

	private Context context;

	public MapSearch(Context context) {
		this.context = context;
		application = (CookApplication) context.getApplicationContext();
		// The map manager lives on the application, so every MapSearch shares one; it is created
		// and initialised once, but start is called on every construction.
		if (application.mBMapManager == null) {
			application.mBMapManager = new BMapManager(context);
			application.mBMapManager.init(new CookApplication.MyGeneralListener());
		}
		application.mBMapManager.start();
		// 初始化MKSearch
		mapSearch = new MKSearch();
		// Every search callback comes to this object; only address and place results are acted on,
		// and the other callbacks have empty bodies.
		mapSearch.init(application.mBMapManager, this);
		// 设置返回POI的个数
		mapSearch.setPoiPageCapacity(25);
	}

	/**
	 * Lets callers run searches this class does not wrap; their results still come back to this
	 * object's callbacks.
	 */
	public MKSearch getMapSearch() {
		return mapSearch;
	}

	/**
	 * 根据当前定位信息开启搜索
	 */
	public void seachByCurrentLocation() {
		 // A running client is stopped before it is replaced, so the old one does not keep
		 // reporting alongside the new one.
		 if (mLocClient != null && mLocClient.isStarted()) {
			 mLocClient.stop();
		 }
		myLocationListenner = new MyLocationListenner();
		mLocClient = new LocationClient(context.getApplicationContext());
		mLocClient.registerLocationListener(myLocationListenner);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
		option.setScanSpan(1000); // 设置发起定位请求的间隔时间为1000ms
		mLocClient.setLocOption(option);
		mLocClient.start();
		// The returned status is only logged; fixes arrive asynchronously in onReceiveLocation,
		// and each one starts another reverse geocode until releseLocation stops the client.
		int i = mLocClient.requestLocation();
		Log.d("test", "result:" + i);
	}

	/**
	 * Only a started client is stopped and unregistered, so calling this before any location
	 * search, or twice, does nothing.
	 */
	public void releseLocation() {
		 if (mLocClient != null && mLocClient.isStarted()) {
			 mLocClient.stop();
			mLocClient.unRegisterLocationListener(myLocationListenner);
		 }
	}

	/**
	 * Stops the shared application-level manager, which affects every MapSearch built on it, not
	 * just this one.
	 */
	public void destory() {
		if (application.mBMapManager != null) {
			application.mBMapManager.stop();
		}
	}

	/**
	 * 根据经纬度开启地址搜索
	 * 
	 * @param geoPoint
	 */
	public void seachByGeoPoint(GeoPoint geoPoint) {
		mapSearch.reverseGeocode(geoPoint);
	}

	/**
	 * 根据位置信息和关键字查找附近数据
	 * 
	 * @param key
	 * @param geoPoint
	 */
	public void seachNearByGeoPoint(String key, GeoPoint geoPoint) {
		// 1000 is the search radius around the point; results, up to 25 per page as set in the
		// constructor, reach onGetPoiResult.
		mapSearch.poiSearchNearBy(key, geoPoint,1000);
	}

	/**
	 * 根据经纬度开启地址搜索
	 * 
	 * @param latitude
	 * @param longitude
	 */
	public void seachByGeoPoint(double latitude, double longitude) {
		// 将经纬度转换成GeoPoint
		int lat = (int) (latitude * 1E6);
		// The cast truncates toward zero, e.g. 39.9151234 becomes 39915123.
		int lon = (int) (longitude * 1E6);
		// 创建GeoPoint时，传入的参数单位是微度（1度 = 1E6微度）
		GeoPoint point = new GeoPoint(lat, lon);
		mapSearch.reverseGeocode(point);
	}

	/**
	 * 根据关键字查找
	 * 
	 * @param key
	 * @param cityName
	 */
	public void seachByKey(String key, String cityName) {
		// The SDK takes the city first and the keyword second, the reverse of this method's
		// parameters.
		mapSearch.poiSearchInCity(cityName, key);
	}

	/**
	 * 地址查找结果的回调方法
	 */
	@Override
	public void onGetAddrResult(MKAddrInfo addrInfo, int error) {

		// The address is cached only while a listener is registered; with none, results are
		// dropped and nothing is stored. A failed search stores nothing and only tells the listener.
		if (resultListener != null) {
			// 更新配置表里的地址
			if (error == 0 && addrInfo != null) {
				// Concatenating with "" turns a null address into the text "null" instead of
				// throwing.
				SharePreferencesUtils.putAddress(addrInfo.strAddr + "", context);
			}
			resultListener.getAddress(addrInfo, error);
		}
	}

	@Override
	public void onGetBusDetailResult(MKBusLineResult result, int error) {
	}

	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {

	}

	@Override
	public void onGetPoiDetailSearchResult(int type, int error) {

	}

	/**
	 * Results are forwarded even on error or when null, so the listener must check error and
	 * result itself.
	 */
	@Override
	public void onGetPoiResult(MKPoiResult result, int type, int error) {
		if (resultListener != null) {
			resultListener.getPoiList(result, error);
		}

	}

	@Override
	public void onGetShareUrlResult(MKShareUrlResult result, int type, int error) {

	}

	@Override
	public void onGetSuggestionResult(MKSuggestionResult result, int error) {

	}

	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult result, int error) {

	}

	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {

	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			if (location != null) {
				// Stored in decimal string form, which getLatitude and getLongitude read back.
				SharePreferencesUtils.putLocation(location.getLatitude() + "", location.getLongitude() + "", context);
				// Each fix starts a reverse geocode whose address comes back through
				// onGetAddrResult.
				seachByGeoPoint(CommonUtil.getGeoPoint(location.getLatitude(), location.getLongitude()));
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 接口回调类
	 * 
	 */
	public interface ResultListener {
		/**
		 * Called for every address result while registered, including failures where error is
		 * nonzero and addrInfo may be null.
		 */
		public void getAddress(MKAddrInfo addrInfo, int error);

		public void getPoiList(MKPoiResult poiResult, int error);
	}

	/**
	 * Only one listener is held; registering another replaces it, and null stops both forwarding
	 * and address caching.
	 */
	private ResultListener resultListener;

	public void registerResultListener(ResultListener l) {
		resultListener = l;
	}
}
