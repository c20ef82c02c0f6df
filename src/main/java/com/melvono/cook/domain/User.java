/*
 * Keeps the signed-in user both in a SharedPreferences file named UserInfo, reached through
 * SharePreferencesUtils, and in a static cached User. cUser() builds the cache from the file on
 * first use, login writes every stored field and replaces the cache, and loginOut empties both the
 * file and the cache. Each setter writes its keys first and then patches the cached object.
 * isLogin treats a positive userId as signed in.
 */
package com.melvono.cook.domain;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvono.cook.util.SharePreferencesUtils;

import java.io.Serializable;

public class User implements Serializable {

	private static final long serialVersionUID = -8578828573088882917L;

	private static final String SPKey = "UserInfo";

	/**
	 * Null until the first cUser() call and again after loginOut; the next access then rebuilds it
	 * from the file.
	 */
	private static User cUser = null;
	
	public int userId;

	public String userName;

	public String mobilePhone;

	public String nickName;

	public String avatorUrl;

	public String createTime;

	public int accountBalance;

	public int age;

	public int sex;
	
	public String refreshToken;

	public String accessToken;

	public String accessExpiredIn;

	public String refreshExpiredIn;
	
	/**
	 * channelCode, mobileModel, deviceToken, clientOs and clientVersion are never written to or
	 * read from the file, so they exist only on the object itself.
	 */
	public String channelCode;
	
	public String mobileModel;
	
	public String deviceToken;
	
	public String clientOs;
	
	public String clientVersion;
	
	public static User cUser() {
		// Loads only once, so file changes made outside these methods are not seen by the cache.
		// Missing keys give 0 or an empty string, so an empty file yields userId 0 and isLogin()
		// false.
		if (cUser == null) {
			cUser = new User();
			SharedPreferences sp = SharePreferencesUtils
					.getSharedPreferences(SPKey);
			cUser.userId = sp.getInt("userId", 0);
			cUser.userName = sp.getString("userName", "");
			cUser.mobilePhone = sp.getString("mobilePhone", "");
			cUser.nickName = sp.getString("nickName", "");
			cUser.avatorUrl = sp.getString("avatorUrl", "");
			cUser.createTime = sp.getString("createTime", "");
			cUser.accountBalance = sp.getInt("accountBalance", 0);
			cUser.age = sp.getInt("age", 0);
			cUser.sex = sp.getInt("sex", 0);
			cUser.refreshToken = sp.getString("refreshToken", "");
			cUser.accessToken = sp.getString("accessToken", "");
			cUser.accessExpiredIn = sp.getString("accessExpiredIn", "");
			cUser.refreshExpiredIn = sp.getString("refreshExpiredIn", "");
		}
		return cUser;
	}

	public static void login(User user) {
		SharedPreferences sp = SharePreferencesUtils
				.getSharedPreferences(SPKey);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("userId", user.userId);
		editor.putString("userName", user.userName);
		editor.putString("mobilePhone", user.mobilePhone);
		editor.putString("nickName", user.nickName);
		editor.putString("avatorUrl", user.avatorUrl);
		editor.putString("createTime", user.createTime);
		editor.putInt("accountBalance", user.accountBalance);
		editor.putInt("age", user.age);
		editor.putInt("sex", user.sex);
		editor.putString("refreshToken", user.refreshToken);
		editor.putString("accessToken", user.accessToken);
		editor.putString("accessExpiredIn", user.accessExpiredIn);
		editor.putString("refreshExpiredIn", user.refreshExpiredIn);
		
		editor.commit();
		// The cache becomes the passed object itself, so later changes to that object show up
		// through cUser() without being stored in the file.
		cUser = user;
	}

	public static void loginOut() {
		SharedPreferences sp = SharePreferencesUtils
				.getSharedPreferences(SPKey);
		SharedPreferences.Editor editor = sp.edit();
		// Removes every key in the UserInfo file, so a later cUser() returns a User with userId 0.
		editor.clear();
		editor.commit();
		cUser = null;
	}

	public static void setUserNumber(Context mContext, String mobilePhone) {
		SharedPreferences sp = SharePreferencesUtils
				.getSharedPreferences( SPKey);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("mobilePhone", mobilePhone);
		editor.commit();
		// The commit runs first, so a cache loaded here already reads the new value; the field is
		// then set on it anyway.
		if(cUser == null){
			cUser = cUser();
		}
		cUser.mobilePhone = mobilePhone;
	}

	public static void setUserAvatorUrl(String avatorUrl) {
		SharedPreferences sp = SharePreferencesUtils
				.getSharedPreferences( SPKey);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("avatorUrl", avatorUrl);
		editor.commit();
		if(cUser == null){
			cUser = cUser();
		}
		cUser.avatorUrl = avatorUrl;
	}
	
	public static void setUserBalance(int accountBalance) {
		SharedPreferences sp = SharePreferencesUtils
				.getSharedPreferences( SPKey);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("accountBalance", accountBalance);
		editor.commit();
		if(cUser == null){
			cUser = cUser();
		}
		cUser.accountBalance = accountBalance;
	}

	public static void setUserASN(int age,int sex,String nickName){
		SharedPreferences sp = SharePreferencesUtils
				.getSharedPreferences(SPKey);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("age", age);
		editor.putInt("sex", sex);
		editor.putString("nickName", nickName);
		editor.commit();
		if(cUser == null){
			cUser = cUser();
		}
		cUser.age = age;
		cUser.sex = sex;
		cUser.nickName = nickName;
	}
	
	public static boolean isLogin(){
		if(cUser == null){
			cUser = cUser();
		}
		// Example: after login with userId 42 this returns true; after loginOut the rebuilt user
		// has userId 0 and it returns false.
		return cUser.userId > 0;
	}
}
