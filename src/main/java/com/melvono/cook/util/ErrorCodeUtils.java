/*
 * Reads the code and message of an error body into strings. The code is kept as text, so 500
 * becomes "500".
 */
package com.melvono.cook.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Code and message of an error answer (non-200 status); body: {"code":500,"message":"..."}.
 */
public class ErrorCodeUtils {

	private String errorCode;
	private String errorMsg;

	public static ErrorCodeUtils parseResponse(String response) {
		JSONObject json = JSON.parseObject(response);
		ErrorCodeUtils entity = new ErrorCodeUtils();
		// getString turns a numeric code into its text, and a missing key gives null. Callers
		// comparing codes must compare strings.
		entity.errorCode = json.getString("code");
		entity.errorMsg = json.getString("message");
		return entity;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}
}
