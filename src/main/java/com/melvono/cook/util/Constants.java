/*
 * Builds each endpoint URL when the class loads by joining a base address with a path, so the host
 * is changed in one place, or two places counting the HTTPS base. All URLs are static final
 * strings. HttpManager passes them to send or post, where they are set on the request together
 * with its body. The class also holds WECHAT_PAY_STATUS, a static field that isn't final, which
 * any code can read or overwrite.
 */
package com.melvono.cook.util;

/**
 * Server URLs of the 2.0 screens (one host, POST with a JSON body) and app-wide values.
 */
public class Constants {

	/**
	 * Base of every endpoint here except LOGIN_BY_CODE. It ends with a slash, so each path below
	 * is written without a leading one.
	 */
	private static final String API = "http://service.example/cook/api/v1/";
	// the login carries a code or, from the password tab, the password
	private static final String API_HTTPS = "https://service.example/cook/api/v1/";

	// user
	public static final String VALIDATE_CODE = API + "session/smsCode/send";
	/**
	 * The only URL built on API_HTTPS, so the login request goes over TLS.
	 * HttpManager.verifyCodeEntry posts to it.
	 */
	public static final String LOGIN_BY_CODE = API_HTTPS + "session/smsCode/login";
	public static final String USER_DETAILED_INFO = API + "user/detail";
	public static final String UPDATE_INFO = API + "user/update";
	public static final String UPLOAD_IMAGE = API + "share/uploadImage";
	public static final String FEEDBACK_ADD_2 = API + "user/feedback/add";
	/**
	 * HttpManager.getCityList posts to this URL with an empty JSON object as the body.
	 */
	public static final String GET_CITY_LIST = API + "share/cityList";

	// addresses, coupons
	public static final String GET_ADDRESS_LIST = API + "user/address/list";
	/**
	 * Create and edit share the address prefix. HttpManager.delUserAddress passes a null URL
	 * instead, so the caller must set the delete URL on the request itself.
	 */
	public static final String ADD_USER_ADDRESS = API + "user/address/create";
	public static final String EDIT_USER_ADDRESS = API + "user/address/edit";
	public static final String DELETE_USER_ADDRESS = API + "user/address/delete";
	public static final String GET_COUPON_LIST = API + "user/coupon/list";

	// favourites
	public static final String ADD_USER_COLLECT = API + "user/collect/add";
	/**
	 * Two removal paths exist. HttpManager.delFavorite uses REMOVE_FAVORITE with a userId and id
	 * body.
	 */
	public static final String DELETE_USER_COLLECT = API + "user/collect/delete";
	public static final String REMOVE_FAVORITE = API + "user/collect/remove";
	/**
	 * Used by HttpManager.getFavoriteList. The dish list below is used by getFoodFavoriteList,
	 * which adds an isFood flag.
	 */
	public static final String GET_FAVORITE_COOKS = API + "user/collect/cookList";
	public static final String GET_FAVORITE_DISHS = API + "user/collect/dishList";

	// home, cooks, dishes
	public static final String GET_BANNER_LIST = API + "share/banner/list";
	public static final String GET_CATEGORY_SORT = API + "dishs/categorySort";
	public static final String GET_DISH_LIST = API + "dishs/list";
	public static final String GET_COOK_LIST = API + "cooks/list";
	public static final String GET_COOK_DETAIL = API + "cooks/detail";
	public static final String GET_COOK_COMMENT_LIST = API + "cooks/comment/list";
	public static final String GET_DISH_DETAIL = API + "dishs/detail";
	public static final String GET_DISH_COMMENT_LIST = API + "dishs/comment/list";
	public static final String GET_RICE_LIST = API + "dishs/riceList";

	// orders
	public static final String CREATE_ORDER = API + "orders/create";
	public static final String GET_ORDER_LIST = API + "orders/list";
	public static final String GET_ORDER_DETAIL = API + "orders/detail";
	public static final String CANCEL_ORDER = API + "orders/cancel";
	public static final String COMPLETE_ORDER = API + "orders/complete";
	public static final String ADD_ORDER_COMMENT = API + "orders/comment/add";
	public static final String GET_ORDER_COMMENT = API + "orders/comment/list";

	// last WeChat payment: 0 paid, 999 nothing to report
	public static int WECHAT_PAY_STATUS = 999;
}
