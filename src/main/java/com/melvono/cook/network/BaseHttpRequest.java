/*
 * Builds signed request URLs from device and app details. The constructor reads the installed
 * version name, the OS name and release, and the device model. Each URL builder then appends those
 * values as query parameters, along with an MD5 digest of the payload joined with SIGN_KEY. The
 * finished URL is stored in the url field, which getUrl() returns, so one of the builders must run
 * before a Sender reads the URL. Spaces are stripped from the whole URL after it is assembled.
 */
package com.melvono.cook.network;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.melvono.cook.util.MD5;

public class BaseHttpRequest extends HttpBaseRequest {

	private static final String SIGN_KEY = "YOUR_SIGN_KEY";
	private Context context;
	private String url;
	private String apiVersion;
	private String clientOs;
	private String clientOsVersion;
	private String channel = "androidAll";
	private String mobileModel;
	private String signKey;

	public String getSignKey() {
		return signKey;
	}

	public void setSignKey(String signKey) {
		this.signKey = signKey;
	}

	@Override
	public String getUrl() {
		return this.url;
	}

	public void setUrl(String url, String data) {
		// Signs data followed by SIGN_KEY, so data "abc" is digested as "abc" with the key
		// appended. This local signKey hides the field of the same name.
		String signKey = data + SIGN_KEY;
		String code = MD5.getMessageDigest(signKey.getBytes());
		this.url = url + "?apiVersion=1.0&clientOs=" + getClientOs()
				+ "&clientOsVersion=" + getClientOsVersion() + "&channel="
				+ getChannel() + "&mobileModel=" + getMobileModel()
				+ "&signKey=" + code;
		// replaceAll takes a regex, and here it removes every space anywhere in the URL, including
		// spaces from the device model: a model "AB 12" becomes mobileModel=AB12.
		this.url = this.url.replaceAll(" ", "");
	}
	
	public String getUrl(String url, String data) {
		String signKey = data + SIGN_KEY;
		String code = MD5.getMessageDigest(signKey.getBytes());
		this.url = url + "?apiVersion=1.0&clientOs=" + getClientOs()
				+ "&clientOsVersion=" + getClientOsVersion() + "&channel="
				+ getChannel() + "&mobileModel=" + getMobileModel()
				+ "&signKey=" + code;
		this.url = this.url.replaceAll(" ", "");
		return this.url;
	}
	
	public String getUrl(String url) {
		// With no data, the digest covers SIGN_KEY alone, so it is the same on every call.
		String signKey = SIGN_KEY;
		String code = MD5.getMessageDigest(signKey.getBytes());
		this.url = url + "?apiVersion=1.0&clientOs=" + getClientOs()
				+ "&clientOsVersion=" + getClientOsVersion() + "&channel="
				+ getChannel() + "&mobileModel=" + getMobileModel()
				+ "&signKey=" + code;
		this.url = this.url.replaceAll(" ", "");
		return this.url;
	}

	public Context getContext() {
		return context;
	}

	public String getApiVersion() {
		return apiVersion;
	}

	public String getClientOs() {
		return clientOs;
	}

	public String getClientOsVersion() {
		return clientOsVersion;
	}

	public String getChannel() {
		return channel;
	}

	public String getMobileModel() {
		return mobileModel;
	}

	public BaseHttpRequest(Context context) {
		// The context is used here only for the package lookup and is not stored. The apiVersion
		// query value is the literal 1.0 rather than this field.
		this.apiVersion = getVersionName(context);
		this.clientOs = "Android";
		this.clientOsVersion = getMobileVersion();
		this.mobileModel = getMobileModelModel();
	}

	private String getMobileModelModel() {
		return Build.MODEL;
	}

	private String getMobileVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * Looks up the fixed package com.melvono.cook rather than the caller's own package name.
	 */
	private String getVersionCode(Context context) {
		int versionCode = 0;
		try {
			// The version code stays 0 if the package is not found.
			versionCode = context.getPackageManager().getPackageInfo(
					"com.melvono.cook", PackageManager.GET_ACTIVITIES).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return String.valueOf(versionCode);
	}

	private String getVersionName(Context context) {
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(
					"com.melvono.cook", PackageManager.GET_ACTIVITIES).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
}
