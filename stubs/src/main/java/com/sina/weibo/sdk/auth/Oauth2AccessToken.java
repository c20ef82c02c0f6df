// Stand-in for the Weibo SDK's Oauth2AccessToken: a sign-in's token, user id and expiry time (ms).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
	private String token = "";
	private String uid = "";
	private long expiresTime;

	/** Reads a sign-in answer: access_token, uid and expires_in (seconds from now). */
	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		Oauth2AccessToken t = new Oauth2AccessToken();
		t.setToken(values.getString("access_token", ""));
		t.setUid(values.getString("uid", ""));
		String expiresIn = values.getString("expires_in");
		if (!TextUtils.isEmpty(expiresIn)) {
			t.setExpiresTime(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
		}
		return t;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}
}
