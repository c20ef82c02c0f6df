/*
 * Sends the app's JSON requests. Each public method picks an endpoint and builds a body, either
 * from a JSONObject or by joining strings, with page adding the paging fields and the closing
 * brace. send then sets the URL together with the body, forces POST, attaches the current user's
 * access token and hands the request to a new Sender. Success and error callbacks are reposted
 * through MyPost before they reach the listener. One shared instance comes from getInstance. It
 * keeps no other state, so each call builds or receives its own request.
 */
package com.melvono.cook.util;

import com.alibaba.fastjson.JSON;
import com.melvono.cook.activity.CookApplication;
import com.melvono.cook.domain.User;
import com.melvono.cook.network.BaseHttpRequest;
import com.melvono.cook.network.HttpBaseRequest;
import com.melvono.cook.network.HttpListener;
import com.melvono.cook.network.ResponseException;
import com.melvono.cook.network.ResponseHandler;
import com.melvono.cook.network.Sender;
import com.melvono.cook.weight.MyPost;

import org.json.JSONObject;

/**
 * The 2.0 requests: signed JSON POSTs with the user's token; listeners are called on the main
 * thread. Paths and bodies are listed in Constants.
 */
public class HttpManager {

	private static HttpManager instance;

	/**
	 * Synchronized, so threads calling this for the first time at the same moment still share one
	 * instance.
	 */
	public static synchronized HttpManager getInstance() {
		if (instance == null) {
			instance = new HttpManager();
		}
		return instance;
	}

	public void post(com.alibaba.fastjson.JSONObject body, String url, HttpListener listener) {
		// fastjson overload. Each call builds a fresh request from the application context, so
		// nothing carries over between calls.
		send(new BaseHttpRequest(CookApplication.getInstance()), url, body.toJSONString(), listener);
	}

	/**
	 * Overload for org.json bodies, serialized with toString before sending.
	 */
	public void post(JSONObject body, String url, HttpListener listener) {
		send(new BaseHttpRequest(CookApplication.getInstance()), url, body.toString(), listener);
	}

	/**
	 * Posts the login body to the HTTPS login URL.
	 */
	public void verifyCodeEntry(JSONObject body, HttpListener listener) {
		post(body, Constants.LOGIN_BY_CODE, listener);
	}

	public void addDishFavorite(JSONObject body, HttpListener listener) {
		post(body, Constants.ADD_USER_COLLECT, listener);
	}

	public void getDishDetail(JSONObject body, HttpListener listener) {
		post(body, Constants.GET_DISH_DETAIL, listener);
	}

	// The caller has already signed the request's URL with this same body.
	public void getUserDetail(BaseHttpRequest request, HttpListener listener, String userId) {
		// userId is put into the JSON unquoted, so it must be numeric text. For example "42" gives
		// {"userId":42}.
		send(request, null, "{\"userId\":" + userId + "}", listener);
	}

	public void updateUserInfo(BaseHttpRequest request, HttpListener listener, String body) {
		// Passes a null URL, so the request must already carry a URL set with this same body.
		send(request, null, body, listener);
	}

	public void delUserAddress(BaseHttpRequest request, HttpListener listener, String body) {
		// Same as updateUserInfo: the caller sets the URL, and the body must match what it was
		// signed with.
		send(request, null, body, listener);
	}

	public void getCityList(BaseHttpRequest request, HttpListener listener) {
		send(request, Constants.GET_CITY_LIST, "{}", listener);
	}

	public void getCookDetail(BaseHttpRequest request, HttpListener listener, int cookId, int userId) {
		// With cookId 7 and userId 3 the body is {"cookId":7,"userId":3}.
		send(request, Constants.GET_COOK_DETAIL, "{\"cookId\":" + cookId + ",\"userId\":" + userId + "}", listener);
	}

	public void getCookCommentList(BaseHttpRequest request, HttpListener listener, int cookId, int pageIndex,
			int pageSize) {
		// page closes the object. cookId 7 with page 1 and size 20 gives
		// {"cookId":7,"pageIndex":1,"pageSize":20}.
		send(request, Constants.GET_COOK_COMMENT_LIST, "{\"cookId\":" + cookId + page(pageIndex, pageSize), listener);
	}

	public void getDishCommentList(BaseHttpRequest request, HttpListener listener, int dishId, int pageIndex,
			int pageSize) {
		send(request, Constants.GET_DISH_COMMENT_LIST, "{\"dishId\":" + dishId + page(pageIndex, pageSize), listener);
	}

	public void getCouponList(BaseHttpRequest request, HttpListener listener, String mobilePhone, int isExpired,
			int pageIndex, int pageSize) {
		// The phone goes through JSON.toJSONString, so it is quoted and escaped. A null phone
		// becomes the literal null.
		send(request, Constants.GET_COUPON_LIST, "{\"mobilePhone\":" + JSON.toJSONString(mobilePhone)
				+ ",\"isExpired\":" + isExpired + page(pageIndex, pageSize), listener);
	}

	public void getFavoriteList(BaseHttpRequest request, HttpListener listener, String userId, int pageIndex,
			int pageSize) {
		send(request, Constants.GET_FAVORITE_COOKS, "{\"userId\":" + userId + page(pageIndex, pageSize), listener);
	}

	public void getFoodFavoriteList(BaseHttpRequest request, HttpListener listener, String userId, boolean isFood,
			int pageIndex, int pageSize) {
		// The boolean is written as true or false without quotes, which is valid JSON.
		send(request, Constants.GET_FAVORITE_DISHS, "{\"userId\":" + userId + ",\"isFood\":" + isFood
				+ page(pageIndex, pageSize), listener);
	}

	public void delFavorite(BaseHttpRequest request, HttpListener listener, String userId, String id) {
		// Both values go in unquoted, so they must be numeric text to keep the body valid JSON.
		send(request, Constants.REMOVE_FAVORITE, "{\"userId\":" + userId + ",\"id\":" + id + "}", listener);
	}

	public void getOrderComment(BaseHttpRequest request, HttpListener listener, int orderId) {
		send(request, Constants.GET_ORDER_COMMENT, "{\"orderId\":" + orderId + "}", listener);
	}

	/**
	 * Returns a suffix that starts with a comma and ends with the closing brace. Callers open the
	 * object with at least one field and must not close it themselves.
	 */
	private static String page(int pageIndex, int pageSize) {
		return ",\"pageIndex\":" + pageIndex + ",\"pageSize\":" + pageSize + "}";
	}

	/**
	 * Signs the URL with the body unless url is null (the caller signed it), then POSTs the body.
	 */
	private void send(BaseHttpRequest request, String url, String body, final HttpListener listener) {
		// A null URL skips this step, so the request keeps whatever URL the caller already set.
		if (url != null) {
			// The URL is set with the body, so the body must not change after this point or it
			// would no longer match.
			request.setUrl(url, body);
		}
		// Forces POST even if the caller set another method on the request.
		request.setMethod("POST");
		request.setRequestParams(body);
		// Reads the token at send time, so a token changed after login applies to the next
		// request.
		request.setAccessToken(User.cUser().accessToken);
		// A new Sender for each request, so no state is shared between concurrent calls here.
		new Sender().send(request, new ResponseHandler() {
			@Override
			public void onSuccess(final String response, HttpBaseRequest request) {
				// The response is final so the Runnable can capture it for the later callback.
				MyPost.post(new Runnable() {
					@Override
					public void run() {
						listener.success(response);
					}
				});
			}

			@Override
			public void onError(HttpBaseRequest request, final ResponseException e) {
				MyPost.post(new Runnable() {
					@Override
					public void run() {
						// Passes both the exception and its message, so listeners can show the
						// text without unwrapping it.
						listener.error(e, e.getMessage());
					}
				});
			}
		});
	}
}
