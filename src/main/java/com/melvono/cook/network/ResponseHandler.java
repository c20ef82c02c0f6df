package com.melvono.cook.network;

/**
 * 响应结果回调接口
 * 
 */
public interface ResponseHandler {

	/**
	 * 成功回调
	 * 
	 * @param response
	 * @param request
	 */
	void onSuccess(String response, HttpBaseRequest request);

	/**
	 * 异常处理
	 * 
	 * @param request
	 * @param exception
	 */
	void onError(HttpBaseRequest request, ResponseException exception);
}
