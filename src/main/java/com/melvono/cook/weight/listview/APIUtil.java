package com.melvono.cook.weight.listview;

import android.os.Build;

public class APIUtil {
	/**
	 * 判断 android sdk 的api 是否超出需要的api。或者等于。
	 * @param apiNo
	 * 		需要的api版本号。
	 * @return
	 * 		true，超过或等于。否则，false。
	 */
	public static boolean isSupport(int apiNo){
		// Returns true when the running SDK level is at least apiNo.
		return Build.VERSION.SDK_INT >= apiNo;
	}
}
