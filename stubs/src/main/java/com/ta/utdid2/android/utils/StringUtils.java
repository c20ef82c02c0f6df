// Stand-in for StringUtils of the utdid library that came with the Alipay SDK.
package com.ta.utdid2.android.utils;

public class StringUtils {
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
