/*
 * Runs each HTTP request on a new thread and reports the outcome to a ResponseHandler. It opens an
 * HttpURLConnection from the request's URL and method, and writes the request params as a JSON
 * body when they are present. A 200 response passes the joined body text to onSuccess. Any other
 * status parses the error body through ErrorCodeUtils into a ResponseException for onError. Every
 * exception is mapped to code "101". send2 follows the same path without the ACCESS-TOKEN header
 * and with extra logging.
 */
package com.melvono.cook.network;

import android.util.Log;

import com.melvono.cook.util.CommonUtil;
import com.melvono.cook.util.ErrorCodeUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Sender {

	private static final String TAG = "HTTP_INFO";

	/**
	 * Returns at once, and the handler is invoked later from the worker thread, not the caller's
	 * thread.
	 */
	public void send(HttpBaseRequest request, ResponseHandler handler) {
		new Thread(new Runnable() {
			public void run() {
				// A null request is still reported through onError, with a null request argument
				// and code "101".
				if (null == request) {
					handler.onError(request, new ResponseException("101",
							"request is null."));
					return;
				}
				try {
					Log.d("test", "request.getUrl:" + request.getUrl());
					URL url = new URL(request.getUrl());
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					// 提交模式
					conn.setRequestMethod(request.getMethod());
					// The token header is added only when CommonUtil.isNull reports the token as
					// present.
					if (!CommonUtil.isNull(request.getAccessToken())) {
						conn.setRequestProperty("ACCESS-TOKEN",
								request.getAccessToken());
					}
					// 连接超时
					conn.setConnectTimeout(5000);
					// 读取超时--服务器端返回数据时间
					conn.setReadTimeout(10000);
					// 向服务器端写数据
					if (!CommonUtil.isNull(request.getRequestParams())) {
						// Content-Type and setDoOutput must be set before getOutputStream opens
						// the connection; after that, request properties can no longer be changed.
						conn.setRequestProperty("Content-Type",
								"application/json");
						conn.setDoOutput(true);
						OutputStream output = conn.getOutputStream();
						// getBytes uses the platform default charset to encode the JSON body.
						output.write(request.getRequestParams().getBytes());
						output.close();
					}
					// The first getResponseCode call sends the request and reads the status; the
					// second call returns the cached value.
					conn.getResponseCode();
					if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
						InputStream is = conn.getInputStream();
						BufferedReader br = new BufferedReader(
								new InputStreamReader(is));
						String line = null;
						StringBuilder sb = new StringBuilder();
						// readLine drops line terminators, so a body "a\nb" reaches the handler as
						// "ab".
						while ((line = br.readLine()) != null) { // 读取数据
							sb.append(line);
						}
						Log.d("test", "response success:" + sb.toString());
						// A RuntimeException thrown inside onSuccess is caught by the generic
						// catch below, so the handler then also receives onError.
						handler.onSuccess(sb.toString(), request);
						br.close();
						is.close();
					} else {
						// getErrorStream can return null when the server sends no error body; the
						// reader then throws, and the generic catch reports code "101".
						InputStream is = conn.getErrorStream();
						BufferedReader br = new BufferedReader(
								new InputStreamReader(is));
						String line = null;
						StringBuilder sb = new StringBuilder();
						while ((line = br.readLine()) != null) { // 读取数据
							sb.append(line);
						}
						ErrorCodeUtils entity = ErrorCodeUtils.parseResponse(sb
								.toString());
						handler.onError(request, new ResponseException(entity
								.getErrorCode(), entity.getErrorMsg()));
					}
					conn.disconnect();
				} catch (MalformedURLException e) {
					handler.onError(request,
							new ResponseException("101", "request url is not format."));
					Log.d("test", "Error:" + e.getMessage());
					e.printStackTrace();
				} catch (Exception e) {
					handler.onError(request,
							new ResponseException("101", "抱歉！服务暂不可用."));
					Log.d("test", "Error:" + e.getMessage());
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Same flow as send, but it sets no ACCESS-TOKEN header and logs the url, params, method and
	 * status under the HTTP_INFO tag.
	 */
	public void send2(HttpBaseRequest request, ResponseHandler handler) {
		new Thread(new Runnable() {
			public void run() {
				if (null == request) {
					handler.onError(request, new ResponseException("101",
							"request is null."));
					return;
				}
				try {
					Log.d("test", "request.getUrl:" + request.getUrl());
					URL url = new URL(request.getUrl());
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					// 提交模式
					conn.setRequestMethod(request.getMethod());
					// 连接超时
					conn.setConnectTimeout(5000);
					// 读取超时--服务器端返回数据时间
					conn.setReadTimeout(10000);

					Log.i(TAG, "url:" + request.getUrl());
					Log.i(TAG, "params:" + request.getRequestParams());
					Log.i(TAG, "method:" + request.getMethod());
					// 向服务器端写数据
					if (!CommonUtil.isNull(request.getRequestParams())) {
						conn.setRequestProperty("Content-Type",
								"application/json");
						conn.setDoOutput(true);
						OutputStream output = conn.getOutputStream();
						output.write(request.getRequestParams().getBytes());
						output.close();
					}

					// The status is read once into a local, which is used for both the log line
					// and the 200 check.
					int code = conn.getResponseCode();

					Log.i(TAG, "ResponseCOde:" + code);

					if (HttpURLConnection.HTTP_OK == code) {
						InputStream is = conn.getInputStream();
						BufferedReader br = new BufferedReader(
								new InputStreamReader(is));
						String line = null;
						StringBuilder sb = new StringBuilder();
						while ((line = br.readLine()) != null) { // 读取数据
							sb.append(line);
						}
						Log.d("test", "response success:" + sb.toString());
						handler.onSuccess(sb.toString(), request);
						br.close();
						is.close();
					} else {
						InputStream is = conn.getErrorStream();
						BufferedReader br = new BufferedReader(
								new InputStreamReader(is));
						String line = null;
						StringBuilder sb = new StringBuilder();
						while ((line = br.readLine()) != null) { // 读取数据
							sb.append(line);
						}
						ErrorCodeUtils entity = ErrorCodeUtils.parseResponse(sb
								.toString());
						handler.onError(request, new ResponseException(entity
								.getErrorCode(), entity.getErrorMsg()));
					}
					conn.disconnect();
				} catch (MalformedURLException e) {
					handler.onError(request,
							new ResponseException("101", "request url is not format."));
					Log.d("test", "Error:" + e.getMessage());
					e.printStackTrace();
				} catch (Exception e) {
					handler.onError(request,
							new ResponseException("101", "抱歉！服务暂不可用."));
					Log.d("test", "Error:" + e.getMessage());
					e.printStackTrace();
				}
			}
		}).start();
	}

}
