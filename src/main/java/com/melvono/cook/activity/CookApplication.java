package com.melvono.cook.activity;

import android.app.Application;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's Application: sets up the image loader and holds the shared Baidu map manager, which
 * the map screens and MapSearch create on first use.
 */
public class CookApplication extends Application {
	private static CookApplication instance;
	public BMapManager mBMapManager = null;

	public static CookApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
		}

		@Override
		public void onGetPermissionState(int iError) {
		}
	}
}
