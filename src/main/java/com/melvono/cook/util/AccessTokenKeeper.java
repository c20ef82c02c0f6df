/*
 * Saves a Weibo OAuth token's uid, token string and expiry time under fixed keys in a private
 * preferences file.
 */
package com.melvono.cook.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo access token in SharedPreferences.
 */
public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("uid", token.getUid());
		editor.putString("access_token", token.getToken());
		// Saved as a long under its own key, next to the strings.
		editor.putLong("expires_in", token.getExpiresTime());
		// apply updates the in-memory preferences at once and writes to disk in the background, so
		// a read right after this sees the new values.
		editor.apply();
	}
}
