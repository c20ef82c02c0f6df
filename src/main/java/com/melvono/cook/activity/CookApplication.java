package com.melvono.cook.activity;

import android.app.Application;
import android.util.Log;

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

	/**
	 * Reports the map manager's network and key check errors to the log.
	 */
	public static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			if (iError != 0) {
				Log.w("CookApplication", "map network error: " + iError);
			}
		}

		@Override
		public void onGetPermissionState(int iError) {
			if (iError != 0) {
				Log.w("CookApplication", "map key check failed: " + iError);
			}
		}
	}
}
