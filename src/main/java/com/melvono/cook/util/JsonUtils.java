package com.melvono.cook.util;

import com.alibaba.fastjson.JSON;

/**
 * Wraps fastjson, so private fields that have no getter are left out of the JSON.
 */
public class JsonUtils {

	/**
	 * JSON text of a bean or list, from its getters.
	 */
	public static String toJson(Object obj) {
		return JSON.toJSONString(obj);
	}
}
