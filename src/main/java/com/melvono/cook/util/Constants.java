package com.melvono.cook.util;

/**
 * Server URLs of the 2.0 screens (one host) and app-wide values. Every URL is a POST with a JSON
 * body (listed per constant) and answers {"code":200,"message":"...","result":...}.
 */
public class Constants {

	private static final String API = "http://service.example/cook/api/v1/";

	// {mobilePhone}: sends an SMS code
	public static final String VALIDATE_CODE = API + "session/smsCode/send";
	// {mobilePhone, verifyCode} -> LoginResponse (result: User with userId, accessToken, ...)
	public static final String LOGIN_BY_CODE = API + "session/smsCode/login";
	// {userId} -> UserEntity
	public static final String USER_DETAILED_INFO = API + "user/detail";
	// {userId, nickName, avatorUrl, sex, age}
	public static final String UPDATE_INFO = API + "user/update";
	// multipart, part "imageFile" -> UploadImageEntity (result: [url])
	public static final String UPLOAD_IMAGE = API + "share/uploadImage";
	// {loginPhone, content}
	public static final String FEEDBACK_ADD_2 = API + "user/feedback/add";
	// {} -> CityListEntity
	public static final String GET_CITY_LIST = API + "share/cityList";

	// {userId, freightStationId (optional)} -> AddressEntity2_0
	public static final String GET_ADDRESS_LIST = API + "user/address/list";
	// {userId, cityCode, cityName, districtCode, districtName, addressName, linkTel, linkName, longitude, latitude}
	public static final String ADD_USER_ADDRESS = API + "user/address/create";
	// {userId, addressId, addressName, linkTel, linkName, longitude, latitude}
	public static final String EDIT_USER_ADDRESS = API + "user/address/edit";
	// {"userId":"..","addressId":".."} (values as strings)
	public static final String DELETE_USER_ADDRESS = API + "user/address/delete";
	// {mobilePhone, isExpired (0 valid, 1 expired), orderAmount (optional), pageIndex, pageSize} -> CouponListEntity
	public static final String GET_COUPON_LIST = API + "user/coupon/list";

	// {userId, cookId, dishId (optional)}: favourite a dish when dishId is given, else the cook
	public static final String ADD_USER_COLLECT = API + "user/collect/add";
	// {userId, dishId} or {userId, cookId}
	public static final String DELETE_USER_COLLECT = API + "user/collect/delete";
	// {userId, id}: deletes the user's favourite whose dishId or cookId is id
	public static final String REMOVE_FAVORITE = API + "user/collect/remove";
	// {userId, pageIndex, pageSize} -> KitchenCollectEntity
	public static final String GET_FAVORITE_COOKS = API + "user/collect/cookList";
	// {userId, isFood, pageIndex, pageSize} -> FoodCollectEntity
	public static final String GET_FAVORITE_DISHS = API + "user/collect/dishList";

	// {} (cityCode optional) -> BannerListEntity
	public static final String GET_BANNER_LIST = API + "share/banner/list";
	// {} -> CategoryAndSortEntity
	public static final String GET_CATEGORY_SORT = API + "dishs/categorySort";
	// {orderType, categoryCode, sortCode (both may be empty), pageIndex, pageSize} -> DishListEntity
	public static final String GET_DISH_LIST = API + "dishs/list";
	// same body as GET_DISH_LIST -> CookListEntity
	public static final String GET_COOK_LIST = API + "cooks/list";
	// {cookId, userId} -> CookDetailEntity
	public static final String GET_COOK_DETAIL = API + "cooks/detail";
	// {cookId, pageIndex, pageSize} -> CookCommentListEntity
	public static final String GET_COOK_COMMENT_LIST = API + "cooks/comment/list";
	// {dishId, userId} -> DishDetailEntity
	public static final String GET_DISH_DETAIL = API + "dishs/detail";
	// {dishId, pageIndex, pageSize} -> DishDetailCommentList
	public static final String GET_DISH_COMMENT_LIST = API + "dishs/comment/list";
	// {freightStationId, orderType} -> RiceResponse
	public static final String GET_RICE_LIST = API + "dishs/riceList";

	// {userId, freightStationId, orderAmount, paymentAmount, orderType, inventoryType, mealAddress, mealTime,
	// couponId, couponAmount (both optional), linkName, linkTel, deliverAmount,
	// dishDetailList: [{cookId, inventorySumCount, dishs: [{dishId, count, dishName, dishPrice, totalPrice,
	// dishCategoryParentCode, dishCategoryCode}]}]} -> CreatOrderResponse
	public static final String CREATE_ORDER = API + "orders/create";
	// {userId, isCurrentOrder (boolean), pageIndex, pageSize} -> OrderListEntity
	public static final String GET_ORDER_LIST = API + "orders/list";
	// {userId, orderId} -> GetOrderDetailEntity
	public static final String GET_ORDER_DETAIL = API + "orders/detail";
	// {userId, orderId, orderNum, refundInfo (optional)}
	public static final String CANCEL_ORDER = API + "orders/cancel";
	// {userId, orderId, orderNum}
	public static final String COMPLETE_ORDER = API + "orders/complete";
	// {userId, orderId, createCommentSubDTOs: [{cookId, comments: [{dishId, commentValue, comment}]}]} (ids as strings)
	public static final String ADD_ORDER_COMMENT = API + "orders/comment/add";
	// {orderId} -> OrderCommentEntity
	public static final String GET_ORDER_COMMENT = API + "orders/comment/list";

	// Result of the last WeChat payment: 0 paid; 999 nothing to report
	public static int WECHAT_PAY_STATUS = 999;
}
