/*
 * Persists the last known latitude, longitude and address as strings in the private "cook_cache"
 * preferences file and reads them back. The getters return "" when nothing has been stored. Both
 * putLocation overloads write the same keys in string form, so the same getters serve either.
 * getSharedPreferences opens any named file through the application instance rather than a passed
 * Context.
 */
package com.melvono.cook.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvono.cook.activity.CookApplication;

/**
 * 用于定位存储
 * 
 */
public class SharePreferencesUtils {

	public static void putLocation(double latitude, double longitude, Context context) {
		SharedPreferences spf_cache = context.getSharedPreferences("cook_cache", Context.MODE_PRIVATE);
		// commit writes synchronously on the calling thread; latitude + "" stores the double's
		// decimal text, e.g. 39.915 becomes "39.915".
		spf_cache.edit().putString("latitude", latitude + "").commit();
		spf_cache.edit().putString("longitude", longitude + "").commit();
	}

	public static void putLocation(String latitude, String longitude, Context context) {
		SharedPreferences spf_cache = context.getSharedPreferences("cook_cache", Context.MODE_PRIVATE);
		spf_cache.edit().putString("latitude", latitude).commit();
		spf_cache.edit().putString("longitude", longitude).commit();
	}

	public static void putAddress(String address, Context context) {
		SharedPreferences spf_cache = context.getSharedPreferences("cook_cache", Context.MODE_PRIVATE);
		spf_cache.edit().putString("address", address).commit();
	}

	public static String getLatitude(Context context) {
		SharedPreferences spf_cache = context.getSharedPreferences("cook_cache", Context.MODE_PRIVATE);
		// An empty string means no location has been stored yet, so callers must handle it before
		// parsing.
		return spf_cache.getString("latitude", "");
	}

	public static String getAddress(Context context) {
		SharedPreferences spf_cache = context.getSharedPreferences("cook_cache", Context.MODE_PRIVATE);
		return spf_cache.getString("address", "");
	}

	public static String getLongitude(Context context) {
		SharedPreferences spf_cache = context.getSharedPreferences("cook_cache", Context.MODE_PRIVATE);
		return spf_cache.getString("longitude", "");
	}

	/**
	 * Goes through the application instance in private mode, so no Context needs to be passed.
	 */
	public static SharedPreferences getSharedPreferences(String spkey) {
		SharedPreferences sp = CookApplication.getInstance().getSharedPreferences(spkey, Context.MODE_PRIVATE);
		return sp;
	}
}
