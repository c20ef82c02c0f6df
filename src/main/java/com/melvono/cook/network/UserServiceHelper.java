/*
 * Converts JSON response strings from the server into the app's domain entity objects using
 * org.json. Each public static method takes one response body and parses it as either a top-level
 * JSON array or a single object. It copies each key it finds into a new entity through setters,
 * and it descends into nested objects and arrays for pictures, delivery options, dishes, order
 * lines, coupons, users and payment details. The methods share no state and do not call one
 * another, so they can be used in any order. Absent keys are skipped, and any parse or type error
 * is caught inside the method, printed, and answered with the partly filled result instead of an
 * exception.
 */
package com.melvono.cook.network;

import com.melvono.cook.domain.AdEntity;
import com.melvono.cook.domain.AddressEntity;
import com.melvono.cook.domain.CityEntity;
import com.melvono.cook.domain.CommentEntity;
import com.melvono.cook.domain.CookDeliverEntity;
import com.melvono.cook.domain.CookEntity;
import com.melvono.cook.domain.CookPictureEntity;
import com.melvono.cook.domain.CouponEntity;
import com.melvono.cook.domain.DishEntity;
import com.melvono.cook.domain.DishIDEntity;
import com.melvono.cook.domain.DishLabelsEntity;
import com.melvono.cook.domain.DishPictureEntity;
import com.melvono.cook.domain.FavoriteEntity;
import com.melvono.cook.domain.FoodEntity;
import com.melvono.cook.domain.LoginEntity;
import com.melvono.cook.domain.OrderDishEntity;
import com.melvono.cook.domain.OrderEntity;
import com.melvono.cook.domain.OrderFoodEntity;
import com.melvono.cook.domain.OrderPayEntity;
import com.melvono.cook.domain.PaymentEntity;
import com.melvono.cook.domain.UserEntity;
import com.melvono.cook.domain.VersionEntity;
import com.melvono.cook.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static parsers and no fields, so every result depends only on the string argument
 * passed to the method.
 */
public class UserServiceHelper {

	//首页 方圆附近的食客数据(基本信息+菜品图片)
	public static List<CookEntity> getAll(String response){
		// The list is created before the try so a failure still returns a list. It is empty if the
		// text is not a JSON array, or it holds the cooks parsed before the element that failed.
		List<CookEntity> all = new ArrayList<CookEntity>();
		try {
			// Example: for a 3-element array whose second element has "starCount":"many", getInt
			// throws on that element, so it is never added and the loop ends. The caller gets a
			// list holding only the first cook.
			JSONArray jsonArray = new JSONArray(response);
			for (int i = 0; i < jsonArray.length(); i++) {
				CookEntity entity=new CookEntity();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				// Each key is guarded by has(), so a missing key leaves the entity's default
				// instead of throwing. A key that is present but holds a value of the wrong type
				// still throws and ends the whole parse.
				if(jsonObject.has("cookName"))
					entity.setCookName(jsonObject.getString("cookName"));
				if(jsonObject.has("cookID"))
					entity.setCookID(jsonObject.getString("cookID"));
				if(jsonObject.has("avatorUrl"))
					entity.setAvatorUrl(jsonObject.getString("avatorUrl"));
				if(jsonObject.has("latitude"))
					entity.setLatitude(jsonObject.getString("latitude"));
				if(jsonObject.has("longitude"))
					entity.setLongitude(jsonObject.getString("longitude"));
				if(jsonObject.has("distance"))
					entity.setDistance(jsonObject.getString("distance"));
				if(jsonObject.has("address"))
					entity.setAddress(jsonObject.getString("address"));
				if(jsonObject.has("provinceID"))
					entity.setProvinceID(jsonObject.getInt("provinceID"));
				if(jsonObject.has("cityID"))
					entity.setCityID(jsonObject.getInt("cityID"));
				if(jsonObject.has("districtID"))
					entity.setDistrictID(jsonObject.getInt("districtID"));
				if(jsonObject.has("cookBrief"))
					entity.setCookBrief(jsonObject.getString("cookBrief"));
				// starCount and mealCount go through getInt, which truncates a numeric value with
				// a fraction. For example, 4.7 becomes 4.
				if(jsonObject.has("starCount"))
					entity.setStarCount(jsonObject.getInt("starCount"));
				if(jsonObject.has("mealCount"))
					entity.setMealCount(jsonObject.getInt("mealCount"));
				// Pictures are set only when the key exists. An empty array sets an empty list,
				// while a missing key leaves the cook's picture list untouched.
				if (jsonObject.has("dishPictures")) {
					JSONArray arr = jsonObject.getJSONArray("dishPictures");
					// The list is sized to the array length because exactly one picture entity is
					// added per array element.
					List<DishPictureEntity> dishPictures = new ArrayList<DishPictureEntity>(arr.length());
					for (int j = 0; j < arr.length(); j++) {
						JSONObject o = arr.getJSONObject(j);
						DishPictureEntity file=new DishPictureEntity();
						if(o.has("dishPictureID"))
							file.setDishPictureID(o.getString("dishPictureID"));
						if(o.has("thumbnailUrl"))
							file.setThumbnailUrl(o.getString("thumbnailUrl"));
						if(o.has("fullUrl"))
							file.setFullUrl(o.getString("fullUrl"));
						dishPictures.add(file);
					}
					entity.setDishPictures(dishPictures);
				}
				// A cook is added only after all its fields and nested pictures have parsed, so
				// one bad picture entry drops that cook and stops the loop before any later cooks.
				all.add(entity);
			}
		} catch (Exception e) {
			// Errors are printed and swallowed, so callers cannot tell a failed parse from a short
			// or empty response and must treat the list as possibly incomplete.
			e.printStackTrace();
		}
		return all;
	}

	//首页广告
	public static List<AdEntity> getADList(String response) {
		// The list is created before the try so that a failure still returns it, either empty or
		// holding the ads parsed before the bad element.
		List<AdEntity> ad = new ArrayList<AdEntity>();
		try {
			// The response must be a top-level JSON array of ad objects. A JSON object or any
			// non-array text makes the constructor throw, and an empty list comes back.
			JSONArray jsonArray = new JSONArray(response);
			for (int i = 0; i < jsonArray.length(); i++) {
				AdEntity entity=new AdEntity();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				if(jsonObject.has("adID"))
					entity.setAdID(jsonObject.getString("adID"));
				if(jsonObject.has("adName"))
					entity.setAdName(jsonObject.getString("adName"));
				if(jsonObject.has("thumbnailUrl"))
					entity.setThumbnailUrl(jsonObject.getString("thumbnailUrl"));
				if(jsonObject.has("fullUrl"))
					entity.setFullUrl(jsonObject.getString("fullUrl"));
				if(jsonObject.has("adUrl"))
					entity.setAdUrl(jsonObject.getString("adUrl"));
				// Each ad is added even when none of its five keys were present, which yields an
				// entity holding only default values.
				ad.add(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ad;
	}

	//食客信息+菜品信息
	public static CookEntity getOne(String response, boolean basic) {
		// When basic is true, only the cook's own fields, delivery options and pictures are read,
		// and the dish array is skipped even if the response contains it. When false, the full
		// menu of dishes, with their labels, pictures and food, is parsed as well.
		CookEntity cookEntity = new CookEntity();
		try {
			// Unlike getAll, this expects a single JSON object. On failure the partly filled cook
			// is returned, keeping every field that was set before the failing key.
			JSONObject jsonObject = new JSONObject(response);
			if(jsonObject.has("cookName"))
				cookEntity.setCookName(jsonObject.getString("cookName"));
			if(jsonObject.has("diningDateType"))
				cookEntity.setDiningDateType(jsonObject.getString("diningDateType"));
			if(jsonObject.has("cookID"))
				cookEntity.setCookID(jsonObject.getString("cookID"));
			if(jsonObject.has("avatorUrl"))
				cookEntity.setAvatorUrl(jsonObject.getString("avatorUrl"));
			if(jsonObject.has("latitude"))
				cookEntity.setLatitude(jsonObject.getString("latitude"));
			if(jsonObject.has("longitude"))
				cookEntity.setLongitude(jsonObject.getString("longitude"));
			if(jsonObject.has("distance"))
				cookEntity.setDistance(jsonObject.getString("distance"));
			if(jsonObject.has("provinceID"))
				cookEntity.setProvinceID(jsonObject.getInt("provinceID"));
			if(jsonObject.has("cityID"))
				cookEntity.setCityID(jsonObject.getInt("cityID"));
			if(jsonObject.has("districtID"))
				cookEntity.setDistrictID(jsonObject.getInt("districtID"));
			if(jsonObject.has("address"))
				cookEntity.setAddress(jsonObject.getString("address"));
			if(jsonObject.has("cookBrief"))
				cookEntity.setCookBrief(jsonObject.getString("cookBrief"));
			if(jsonObject.has("cookTel"))
				cookEntity.setCookTel(jsonObject.getString("cookTel"));
			if(jsonObject.has("cookInfo"))
				cookEntity.setCookInfo(jsonObject.getString("cookInfo"));
			if(jsonObject.has("starCount"))
				cookEntity.setStarCount(jsonObject.getInt("starCount"));
			// The opening hours are read with getInt as plain integers. Nothing here checks that
			// they fall in a day's range or that the start comes before the end.
			if(jsonObject.has("openStartHour"))
				cookEntity.setOpenStartHour(jsonObject.getInt("openStartHour"));
			if(jsonObject.has("openEndHour"))
				cookEntity.setOpenEndHour(jsonObject.getInt("openEndHour"));
			if(jsonObject.has("openInfo"))
				cookEntity.setOpenInfo(jsonObject.getString("openInfo"));
			if(jsonObject.has("commentCount"))
				cookEntity.setCommentCount(jsonObject.getInt("commentCount"));
			if(jsonObject.has("commentValue"))
				cookEntity.setCommentValue(jsonObject.getInt("commentValue"));
			if(jsonObject.has("mealCount"))
				cookEntity.setMealCount(jsonObject.getInt("mealCount"));
			if(jsonObject.has("openStatusCD"))
				cookEntity.setOpenStatusCD(jsonObject.getString("openStatusCD"));
			if(jsonObject.has("openStatusName"))
				cookEntity.setOpenStatusName(jsonObject.getString("openStatusName"));
			if(jsonObject.has("sharedTitle"))
				cookEntity.setSharedTitle(jsonObject.getString("sharedTitle"));
			if(jsonObject.has("sharedUrl"))
				cookEntity.setSharedUrl(jsonObject.getString("sharedUrl"));
			if(jsonObject.has("sharedInfo"))
				cookEntity.setSharedInfo(jsonObject.getString("sharedInfo"));
			// getBoolean requires a JSON boolean or the text "true" or "false". Any other value,
			// such as 1, throws and ends the parse at this point.
			if(jsonObject.has("isCollection"))
				cookEntity.setCollection(jsonObject.getBoolean("isCollection"));
			if(jsonObject.has("sharedImageUrl"))
				cookEntity.setSharedImageUrl(jsonObject.getString("sharedImageUrl"));
			// An empty cookDelivers array still produces and sets an empty list. This differs from
			// dish labels and dish pictures further down, which are set only when non-empty.
			if (jsonObject.has("cookDelivers")) {
				JSONArray arr = jsonObject.getJSONArray("cookDelivers");
				List<CookDeliverEntity> cookDelivers = new ArrayList<CookDeliverEntity>();
				for (int j = 0; j <  arr.length(); j++) {
					JSONObject o = arr.getJSONObject(j);
					CookDeliverEntity deliverEntity = new CookDeliverEntity();
					if(o.has("cookDeliverID"))
						deliverEntity.setCookDeliverID(o.getInt("cookDeliverID"));
					if(o.has("deliverDistance"))
						deliverEntity.setDeliverDistance(o.getInt("deliverDistance"));
					// Delivery distance and amount are integers from getInt, so a numeric value
					// such as 5.9 arrives as 5.
					if(o.has("deliverAmount"))
						deliverEntity.setDeliverAmount(o.getInt("deliverAmount"));
					if(o.has("deliverTypeCD"))
						deliverEntity.setDeliverTypeCD(o.getString("deliverTypeCD"));
					if(o.has("deliverTypeName"))
						deliverEntity.setDeliverTypeName(o.getString("deliverTypeName"));
					if(o.has("deliverContent"))
						deliverEntity.setDeliverContent(o.getString("deliverContent"));
					// seatCount is read for the cook's delivery options, but the single
					// cookDeliver inside getOneOrder does not read it.
					if(o.has("seatCount"))
						deliverEntity.setSeatCount(o.getInt("seatCount"));
					cookDelivers.add(deliverEntity);
				}
				cookEntity.setCookDelivers(cookDelivers);
			}
			if (jsonObject.has("cookPictures")) {
				JSONArray arr = jsonObject.getJSONArray("cookPictures");
				// The list is sized to the array length, because the loop adds one
				// CookPictureEntity per element with no filtering.
				List<CookPictureEntity> cookPictures = new ArrayList<CookPictureEntity>(arr.length());
				for (int j = 0; j < arr.length(); j++) {
					JSONObject o = arr.getJSONObject(j);
					CookPictureEntity file=new CookPictureEntity();
					if(o.has("cookPictureID"))
						file.setCookPictureID(o.getString("cookPictureID"));
					if(o.has("thumbnailUrl"))
						file.setThumbnailUrl(o.getString("thumbnailUrl"));
					if(o.has("fullUrl"))
						file.setFullUrl(o.getString("fullUrl"));
					cookPictures.add(file);
				}
				cookEntity.setCookPictures(cookPictures);
			}
			// This branch is the only place the basic flag is consulted. Everything before it is
			// parsed in both modes.
			if(!basic){
				if (jsonObject.has("dishs")) {
					// The key "dishs" must match the server's spelling exactly, or has() returns
					// false and no dishes are set.
					JSONArray arr = jsonObject.getJSONArray("dishs");
					List<DishEntity> dishs = new ArrayList<DishEntity>(arr.length());
					for (int j = 0; j < arr.length(); j++) {
						JSONObject o = arr.getJSONObject(j);
						DishEntity dishEntity = new DishEntity();
						if(o.has("dishID"))
							dishEntity.setDishID(o.getString("dishID"));
						if(o.has("dishName"))
							dishEntity.setDishName(o.getString("dishName"));
						if(o.has("experience"))
							dishEntity.setExperience(o.getString("experience"));
						// dishPrice is an int from getInt, so any fraction in the server value is
						// truncated. For example, 12.5 becomes 12.
						if(o.has("dishPrice"))
							dishEntity.setDishPrice(o.getInt("dishPrice"));
						if(o.has("dishIntro"))
							dishEntity.setDishIntro(o.getString("dishIntro"));
						if(o.has("dishIntro"))
							dishEntity.setDishIntro(o.getString("dishIntro"));
						if(o.has("dishTasteTypeName"))
							dishEntity.setDishTasteTypeName(o.getString("dishTasteTypeName"));
						if(o.has("starCount"))
							dishEntity.setStarCount(o.getInt("starCount"));
						if(o.has("mealCount"))
							dishEntity.setMealCount(o.getInt("mealCount"));
						// The inventory and the isStar flag below are copied as sent. No range or
						// consistency check is made here.
						if(o.has("dishInventory"))
							dishEntity.setDishInventory(o.getInt("dishInventory"));
						if(o.has("isStar"))
							dishEntity.setStar(o.getBoolean("isStar"));
						if (o.has("dishLabels")) {
							JSONArray dishLabelArr = o.getJSONArray("dishLabels");
							// Labels, and pictures below, are set on the dish only when their
							// array has at least one element. An empty array therefore leaves the
							// dish's list at its default rather than setting an empty list.
							if(dishLabelArr.length()>0){
								List<DishLabelsEntity> dishLabels= new ArrayList<DishLabelsEntity>();
								for (int i1 = 0; i1 < dishLabelArr.length(); i1++) {
									// Each label element contributes only labelName. Any other
									// keys in the element are ignored.
									JSONObject o1 = dishLabelArr.getJSONObject(i1);
									DishLabelsEntity dishLabel = new DishLabelsEntity();
									if(o1.has("labelName"))
										dishLabel.setLabelName(o1.getString("labelName"));
									dishLabels.add(dishLabel);
								}
								dishEntity.setDishLabels(dishLabels);
							}
						}
						if (o.has("dishPictures")) {
							JSONArray dishPicArr = o.getJSONArray("dishPictures");
							if(dishPicArr.length()>0){
								List<DishPictureEntity> dishPictures= new ArrayList<DishPictureEntity>(dishPicArr.length());
								for (int i1 = 0; i1 < dishPicArr.length(); i1++) {
									JSONObject o1 = dishPicArr.getJSONObject(i1);
									DishPictureEntity dishPicture = new DishPictureEntity();
									if(o1.has("dishPictureID"))
										dishPicture.setDishPictureID(o1.getInt("dishPictureID")+"");
									if(o1.has("thumbnailUrl"))
										dishPicture.setThumbnailUrl(o1.getString("thumbnailUrl"));
									if(o1.has("fullUrl"))
										dishPicture.setFullUrl(o1.getString("fullUrl"));
									dishPictures.add(dishPicture);
								}
								dishEntity.setDishPictures(dishPictures);
							}
						}
						// food is a single nested object, not an array, so each dish carries at
						// most one FoodEntity.
						if(o.has("food")){
							JSONObject o1 = o.getJSONObject("food");
							FoodEntity food = new FoodEntity();
							if(o1.has("foodID"))
								food.setFoodID(o1.getInt("foodID"));
							if(o1.has("foodCount"))
								food.setFoodCount(o1.getInt("foodCount"));
							// foodPrice and foodCount are ints, while foodNum is read as a string.
							if(o1.has("foodPrice"))
								food.setFoodPrice(o1.getInt("foodPrice"));
							if(o1.has("foodNum"))
								food.setFoodNum(o1.getString("foodNum"));
							if(o1.has("foodName"))
								food.setFoodName(o1.getString("foodName"));
							dishEntity.setFood(food);
						}
						// A dish joins the list only after its labels, pictures and food have
						// parsed. If any nested value throws, the exception skips setDishs below,
						// and the cook is returned with no dishes set at all.
						dishs.add(dishEntity);
					}
					cookEntity.setDishs(dishs);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cookEntity;
	}

	//验证token
	public static String verify(String response){
		// The value starts as the empty string, so callers receive "" rather than null when
		// parsing fails.
		String tempToken = "";
		try {
			JSONObject jsonObject = new JSONObject(response);
			// There is no has() guard here. A missing tempToken key makes getString throw, and the
			// method then returns "".
			tempToken = jsonObject.getString("tempToken");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tempToken;
	}

	//登录接口
	public static LoginEntity login(String response){
		// The entity is created before the try, so a malformed response yields a LoginEntity with
		// every field at its default rather than null.
		LoginEntity entity = new LoginEntity();
		try {
			JSONObject jsonObject = new JSONObject(response);
			if(jsonObject.has("accessToken"))
				entity.setAccessToken(jsonObject.getString("accessToken"));
			if(jsonObject.has("tempToken"))
				entity.setTempToken(jsonObject.getString("tempToken"));
			// Both expiry values are stored as strings exactly as sent. No conversion to a number
			// or a time is done here.
			if(jsonObject.has("accessExpiredIn"))
				entity.setAccessExpiredIn(jsonObject.getString("accessExpiredIn"));
			if(jsonObject.has("refreshToken"))
				entity.setRefreshToken(jsonObject.getString("refreshToken"));
			if(jsonObject.has("refreshExpiredIn"))
				entity.setRefreshExpiredIn(jsonObject.getString("refreshExpiredIn"));
			// The nested user object is read with the same keys and conversions that getUser
			// applies when the user object is the whole response.
			if(jsonObject.has("user")){
				JSONObject userJson = jsonObject.getJSONObject("user");
				UserEntity user = new UserEntity();
				if(userJson.has("mobilePhone"))
					user.setMobilePhone(userJson.getString("mobilePhone"));

				if(userJson.has("nickName"))
					user.setNickName(userJson.getString("nickName"));
				if(userJson.has("avatorUrl"))
					user.setAvatorUrl(userJson.getString("avatorUrl"));
				if(userJson.has("accountBalance")){
					// The balance is read as a double and narrowed to float so that fractional
					// balances such as 12.5 are kept. The order parsers below read their own
					// accountBalance with getInt instead.
					float f = (float)userJson.getDouble("accountBalance");
					user.setAccountBalance(f);
				}
				if(userJson.has("userID"))
					user.setUserID(userJson.getInt("userID"));
				if(userJson.has("age"))
					user.setAge(userJson.getInt("age"));
				if(userJson.has("sex"))
					user.setSex(userJson.getInt("sex"));
				// The user is set only when the response carries a user object. Otherwise the
				// LoginEntity keeps its default user.
				entity.setUser(user);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}

	//收货地址
	public static List<AddressEntity> getAllAddress(String response){
		// The list is created before the try, so a bad element leaves only the addresses that came
		// before it.
		List<AddressEntity> all = new ArrayList<AddressEntity>();
		try {
			JSONArray jsonArray = new JSONArray(response);
			for (int i = 0; i < jsonArray.length(); i++) {
				AddressEntity entity = new AddressEntity();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				if(jsonObject.has("addressID"))
					entity.setAddressID(jsonObject.getInt("addressID"));
				if(jsonObject.has("sex"))
					entity.setSex(jsonObject.getInt("sex"));
				if(jsonObject.has("contactName"))
					entity.setContactName(jsonObject.getString("contactName"));
				if(jsonObject.has("contactTel"))
					entity.setContactTel(jsonObject.getString("contactTel"));
				// City and district are each stored both as a code and as a display name, all read
				// as strings.
				if(jsonObject.has("cityCD"))
					entity.setCityCD(jsonObject.getString("cityCD"));
				if(jsonObject.has("cityName"))
					entity.setCityName(jsonObject.getString("cityName"));
				if(jsonObject.has("districtCD"))
					entity.setDistrictCD(jsonObject.getString("districtCD"));
				if(jsonObject.has("districtName"))
					entity.setDistrictName(jsonObject.getString("districtName"));
				if(jsonObject.has("address"))
					entity.setAddress(jsonObject.getString("address"));
				// Coordinates are read for listed addresses, but the userAddress nested in
				// getOneOrder does not read latitude or longitude.
				if(jsonObject.has("latitude"))
					entity.setLatitude(jsonObject.getString("latitude"));
				if(jsonObject.has("longitude"))
					entity.setLongitude(jsonObject.getString("longitude"));
				all.add(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return all;
	}

	//食客收藏
	public static List<FavoriteEntity> getAllCollection(String response){
		// Each favorite wraps one cook. Only the cook's identity, location and address are read,
		// not its pictures, counts or delivery options.
		List<FavoriteEntity> favorites = new ArrayList<FavoriteEntity>();
		try {
			JSONArray jsonArray = new JSONArray(response);
			for (int i = 0; i < jsonArray.length(); i++) {
				FavoriteEntity entity = new FavoriteEntity();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				if(jsonObject.has("collectionID"))
					entity.setCollectionID(jsonObject.getInt("collectionID"));
				if(jsonObject.has("cook")){
					JSONObject cookObject = jsonObject.getJSONObject("cook");
					CookEntity cook = new CookEntity();
					if(cookObject.has("cookID"))
						cook.setCookID(cookObject.getString("cookID"));
					if(cookObject.has("cookName"))
						cook.setCookName(cookObject.getString("cookName"));
					if(cookObject.has("avatorUrl"))
						cook.setAvatorUrl(cookObject.getString("avatorUrl"));
					if(cookObject.has("latitude"))
						cook.setLatitude(cookObject.getString("latitude"));
					if(cookObject.has("longitude"))
						cook.setLongitude(cookObject.getString("longitude"));
					if(cookObject.has("distance"))
						cook.setDistance(cookObject.getString("distance"));
					if(cookObject.has("address"))
						cook.setAddress(cookObject.getString("address"));
					entity.setCook(cook);
				}
				// A favorite with no cook key is still added, carrying its collectionID and a cook
				// left at its default.
				favorites.add(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return favorites;
	}

	//获取城市及区（县）信息
	public static List<CityEntity> getAllCity(String response) {
		// The response is a two-level tree. Each city may hold a districts array whose elements
		// reuse CityEntity with the same two keys, and no deeper nesting is read.
		List<CityEntity> city = new ArrayList<CityEntity>();
		try {
			JSONArray jsonArray = new JSONArray(response);
			for (int i = 0; i < jsonArray.length(); i++) {
				CityEntity entity = new CityEntity();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				if(jsonObject.has("cityName"))
					entity.setCityName(jsonObject.getString("cityName"));
				if(jsonObject.has("cityCode"))
					entity.setCityCode(jsonObject.getString("cityCode"));
				if ( jsonObject.has("districts")) {
					// The district list is created only when the key exists. An empty districts
					// array sets an empty list, and a missing key leaves the city's districts at
					// default.
					List<CityEntity> districts = new ArrayList<CityEntity>();
					JSONArray districtArray = jsonObject.getJSONArray("districts");
					for (int j = 0; j < districtArray.length(); j++) {
						JSONObject districtJson = districtArray.getJSONObject(j);
						CityEntity district = new CityEntity();
						if(districtJson.has("cityName"))
							district.setCityName(districtJson.getString("cityName"));
						if(districtJson.has("cityCode"))
							district.setCityCode(districtJson.getString("cityCode"));
						districts.add(district);
					}
					entity.setDistricts(districts);
				}
				city.add(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return city;
	}

	//我的订单列表
	public static List<OrderEntity> getAllOrder(String response) {
		// Each order element gives a summary: identity, times, status, address, amount, comment
		// flag and a small cook record.
		List<OrderEntity> orders = new ArrayList<OrderEntity>();
		try {
			JSONArray jsonArray = new JSONArray(response);
			for (int i = 0; i < jsonArray.length(); i++) {
				OrderEntity entity = new OrderEntity();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				if(jsonObject.has("orderID"))
					entity.setOrderID(jsonObject.getInt("orderID"));
				if(jsonObject.has("orderNum"))
					entity.setOrderNum(jsonObject.getString("orderNum"));
				if(jsonObject.has("mealTS"))
					entity.setMealTS(jsonObject.getString("mealTS"));
				if(jsonObject.has("orderTS"))
					entity.setOrderTS(jsonObject.getString("orderTS"));
				if(jsonObject.has("orderStatusCD"))
					entity.setOrderStatusCD(jsonObject.getString("orderStatusCD"));
				if(jsonObject.has("orderStatusName"))
					entity.setOrderStatusName(jsonObject.getString("orderStatusName"));
				if(jsonObject.has("mealAddress"))
					entity.setMealAddress(jsonObject.getString("mealAddress"));
				if(jsonObject.has("orderInfo"))
					entity.setOrderInfo(jsonObject.getString("orderInfo"));
				// orderAmount is an int from getInt, so fractional amounts are truncated in the
				// same way as elsewhere in this class.
				if(jsonObject.has("orderAmount"))
					entity.setOrderAmount(jsonObject.getInt("orderAmount"));
				if(jsonObject.has("isComment"))
					entity.setComment(jsonObject.getBoolean("isComment"));
				// The cook summary for an order includes cookTel, which the favorites parser does
				// not read. It omits the distance and address that favorites do read.
				if(jsonObject.has("cook")){
					JSONObject cookObject = jsonObject.getJSONObject("cook");
					CookEntity cook = new CookEntity();
					if(cookObject.has("cookName"))
						cook.setCookName(cookObject.getString("cookName"));
					if(cookObject.has("avatorUrl"))
						cook.setAvatorUrl(cookObject.getString("avatorUrl"));
					if(cookObject.has("latitude"))
						cook.setLatitude(cookObject.getString("latitude"));
					if(cookObject.has("cookTel"))
						cook.setCookTel(cookObject.getString("cookTel"));
					if(cookObject.has("longitude"))
						cook.setLongitude(cookObject.getString("longitude"));
					if(cookObject.has("cookID"))
						cook.setCookID(cookObject.getString("cookID"));
					entity.setCook(cook);
				}

				orders.add(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return orders;
	}

	//订单详情
	public static OrderEntity getOneOrder(String response) {
		// Parses a single order detail object, including its nested coupon, cook, delivery option,
		// delivery address, line items and payment settings. Each nested part is optional.
		OrderEntity orderEntity=new OrderEntity();
		try {
			JSONObject jsonObject = new JSONObject(response);
			if(jsonObject.has("orderID"))
				orderEntity.setOrderID(jsonObject.getInt("orderID"));
			if(jsonObject.has("orderNum"))
				orderEntity.setOrderNum(jsonObject.getString("orderNum"));
			if(jsonObject.has("mealTS"))
				orderEntity.setMealTS(jsonObject.getString("mealTS"));
			if(jsonObject.has("orderTS"))
				orderEntity.setOrderTS(jsonObject.getString("orderTS"));
			if(jsonObject.has("orderStatusCD"))
				orderEntity.setOrderStatusCD(jsonObject.getString("orderStatusCD"));
			if(jsonObject.has("orderStatusName"))
				orderEntity.setOrderStatusName(jsonObject.getString("orderStatusName"));
			if(jsonObject.has("mealAddress"))
				orderEntity.setMealAddress(jsonObject.getString("mealAddress"));
			if(jsonObject.has("orderInfo"))
				orderEntity.setOrderInfo(jsonObject.getString("orderInfo"));

			if(jsonObject.has("paymentTypeName"))
				orderEntity.setPaymentTypeName(jsonObject.getString("paymentTypeName"));
			if(jsonObject.has("paymentTypeCD"))
				orderEntity.setPaymentTypeCD(jsonObject.getString("paymentTypeCD"));

			if(jsonObject.has("orderInfo"))
				orderEntity.setOrderInfo(jsonObject.getString("orderInfo"));
			if(jsonObject.has("dealInfo"))
				orderEntity.setDealInfo(jsonObject.getString("dealInfo"));
			if(jsonObject.has("dealTS"))
				orderEntity.setDealTS(jsonObject.getString("dealTS"));

			if(jsonObject.has("orderAmount"))
				orderEntity.setOrderAmount(jsonObject.getInt("orderAmount"));
			if(jsonObject.has("isComment"))
				orderEntity.setComment(jsonObject.getBoolean("isComment"));
			if(jsonObject.has("paymentAmount"))
				orderEntity.setPaymentAmount(jsonObject.getInt("paymentAmount"));
			if(jsonObject.has("couponAmount"))
				orderEntity.setCouponAmount(jsonObject.getInt("couponAmount"));
			// OrderEntity's setAccountBalance is called with an int here and with a boolean from
			// isAccountBalance below. It therefore has overloads for both types, and the two JSON
			// keys are read independently.
			if(jsonObject.has("accountBalance"))
				orderEntity.setAccountBalance(jsonObject.getInt("accountBalance"));
			if(jsonObject.has("orderAmount"))
				orderEntity.setOrderAmount(jsonObject.getInt("orderAmount"));
			if(jsonObject.has("deliverAmount"))
				orderEntity.setDeliverAmount(jsonObject.getInt("deliverAmount"));
			if(jsonObject.has("couponAmount"))
				orderEntity.setCouponAmount(jsonObject.getInt("couponAmount"));


			if(jsonObject.has("isAccountBalance"))
				orderEntity.setAccountBalance(jsonObject.getBoolean("isAccountBalance"));
			if(jsonObject.has("isCoupon"))
				orderEntity.setCoupon(jsonObject.getBoolean("isCoupon"));
			if(jsonObject.has("isUserRefund"))
				orderEntity.setUserRefund(jsonObject.getBoolean("isUserRefund"));

			// The coupon carries only couponID and offsetAmount here. The couponList parser reads
			// more coupon fields.
			if(jsonObject.has("coupon")){
				JSONObject couponObject = jsonObject.getJSONObject("coupon");
				CouponEntity coupon = new CouponEntity();
				if(couponObject.has("couponID"))
					coupon.setCouponID(couponObject.getInt("couponID"));
				if(couponObject.has("offsetAmount"))
					coupon.setOffsetAmount(couponObject.getInt("offsetAmount"));
				orderEntity.setConpon(coupon);
			}
			if(jsonObject.has("cook")){
				JSONObject cookObject = jsonObject.getJSONObject("cook");
				CookEntity cook = new CookEntity();
				if(cookObject.has("cookName"))
					cook.setCookName(cookObject.getString("cookName"));
				if(cookObject.has("avatorUrl"))
					cook.setAvatorUrl(cookObject.getString("avatorUrl"));
				if(cookObject.has("latitude"))
					cook.setLatitude(cookObject.getString("latitude"));
				if(cookObject.has("cookTel"))
					cook.setCookTel(cookObject.getString("cookTel"));
				if(cookObject.has("longitude"))
					cook.setLongitude(cookObject.getString("longitude"));
				if(cookObject.has("cookID"))
					cook.setCookID(cookObject.getString("cookID"));
				orderEntity.setCook(cook);
			}
			// A single delivery option is read for the order. Unlike the cookDelivers list in
			// getOne, seatCount is not read.
			if(jsonObject.has("cookDeliver")){
				JSONObject deliverJson = jsonObject.getJSONObject("cookDeliver");
				CookDeliverEntity	deliverEntity = new CookDeliverEntity();
				if(deliverJson.has("cookDeliverID"))
					deliverEntity.setCookDeliverID(deliverJson.getInt("cookDeliverID"));
				if(deliverJson.has("deliverDistance"))
					deliverEntity.setDeliverDistance(deliverJson.getInt("deliverDistance"));
				if(deliverJson.has("deliverAmount"))
					deliverEntity.setDeliverAmount(deliverJson.getInt("deliverAmount"));
				if(deliverJson.has("deliverTypeCD"))
					deliverEntity.setDeliverTypeCD(deliverJson.getString("deliverTypeCD"));
				if(deliverJson.has("deliverTypeName"))
					deliverEntity.setDeliverTypeName(deliverJson.getString("deliverTypeName"));
				if(deliverJson.has("deliverContent"))
					deliverEntity.setDeliverContent(deliverJson.getString("deliverContent"));
				orderEntity.setCookDeliver(deliverEntity);
			}
			// The delivery address is parsed with the same keys as getAllAddress, except for the
			// coordinates.
			if(jsonObject.has("userAddress")){
				JSONObject addressJson = jsonObject.getJSONObject("userAddress");
				AddressEntity addressEntity = new AddressEntity();
				if(addressJson.has("addressID"))
					addressEntity.setAddressID(addressJson.getInt("addressID"));
				if(addressJson.has("sex"))
					addressEntity.setSex(addressJson.getInt("sex"));
				if(addressJson.has("contactName"))
					addressEntity.setContactName(addressJson.getString("contactName"));
				if(addressJson.has("contactTel"))
					addressEntity.setContactTel(addressJson.getString("contactTel"));
				if(addressJson.has("cityCD"))
					addressEntity.setCityCD(addressJson.getString("cityCD"));
				if(addressJson.has("cityName"))
					addressEntity.setCityName(addressJson.getString("cityName"));
				if(addressJson.has("districtCD"))
					addressEntity.setDistrictCD(addressJson.getString("districtCD"));
				if(addressJson.has("districtName"))
					addressEntity.setDistrictName(addressJson.getString("districtName"));
				if(addressJson.has("address"))
					addressEntity.setAddress(addressJson.getString("address"));
				orderEntity.setUserAddress(addressEntity);
			}
			// Each orderDetails element becomes an OrderDishEntity, with an optional dish and an
			// optional food sub-object plus quantity, price and amount.
			if(jsonObject.has("orderDetails")){
				JSONArray orders= jsonObject.getJSONArray("orderDetails");
				List<OrderDishEntity> orderDishs  = new  ArrayList<OrderDishEntity>();
				for (int i = 0; i < orders.length(); i++) {
					JSONObject detailJson= orders.getJSONObject(i);
					OrderDishEntity dishEntity = new OrderDishEntity();
					if(detailJson.has("dish")){
						JSONObject dishJson = detailJson.getJSONObject("dish");
						DishIDEntity entity = new DishIDEntity();
						if(dishJson.has("dishID"))
							entity.setDishID(dishJson.getInt("dishID"));
						if(dishJson.has("dishName"))
							entity.setDishName(dishJson.getString("dishName"));
						// cookID arrives as a number and is stored as text by appending "". For
						// example, 7 becomes "7".
						if(dishJson.has("cookID"))
							entity.setCookID(dishJson.getInt("cookID")+"");
						dishEntity.setDish(entity);
					}
					if(detailJson.has("food")){
						JSONObject foodJson = detailJson.getJSONObject("food");
						OrderFoodEntity  entity = new OrderFoodEntity();
						if(foodJson.has("foodID"))
							entity.setFoodID(foodJson.getInt("foodID"));
						if(foodJson.has("foodName"))
							entity.setFoodName(foodJson.getString("foodName"));
						if(foodJson.has("foodCount"))
							entity.setFoodCount(foodJson.getInt("foodCount"));
						dishEntity.setFood(entity);
					}
					if(detailJson.has("quantity"))
						dishEntity.setQuantity(detailJson.getInt("quantity"));
					if(detailJson.has("price"))
						dishEntity.setPrice(detailJson.getInt("price"));
					// amount is copied from the server as sent. Nothing here derives it from
					// quantity and price. For example, quantity 2 at price 15 gives whatever
					// amount the server reported.
					if(detailJson.has("amount"))
						dishEntity.setAmount(detailJson.getInt("amount"));

					orderDishs.add(dishEntity);
				}
				orderEntity.setOrderDetails(orderDishs);
			}
			// Payment settings are copied field by field as strings into a PaymentEntity.
			// getOrderPayInfo reads the same ten keys.
			if(jsonObject.has("payment")){
				PaymentEntity   entity    =new PaymentEntity();
				JSONObject paymentJson = jsonObject.getJSONObject("payment");
				if(paymentJson.has("alipayPartnerID"))
					entity.setAlipayPartnerID(paymentJson.getString("alipayPartnerID"));
				if(paymentJson.has("alipayPrivateKey"))
					entity.setAlipayPrivateKey(paymentJson.getString("alipayPrivateKey"));
				if(paymentJson.has("alipaySeller"))
					entity.setAlipaySeller(paymentJson.getString("alipaySeller"));
				if(paymentJson.has("alipayNotifyUrl"))
					entity.setAlipayNotifyUrl(paymentJson.getString("alipayNotifyUrl"));
				if(paymentJson.has("wechatAppKey"))
					entity.setWechatAppKey(paymentJson.getString("wechatAppKey"));
				if(paymentJson.has("wechatAppID"))
					entity.setWechatAppID(paymentJson.getString("wechatAppID"));
				if(paymentJson.has("wechatMerchantID"))
					entity.setWechatMerchantID(paymentJson.getString("wechatMerchantID"));
				if(paymentJson.has("wechatNotifyUrl"))
					entity.setWechatNotifyUrl(paymentJson.getString("wechatNotifyUrl"));
				if(paymentJson.has("body"))
					entity.setBody(paymentJson.getString("body"));
				if(paymentJson.has("subject"))
					entity.setSubject(paymentJson.getString("subject"));

				orderEntity.setPayment(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return orderEntity;
	}

	/**
	 * Reads only an order's identity, status and cancelTS. All other order fields stay at their
	 * defaults, and a parse failure returns whatever was set before it.
	 */
	public static OrderEntity resetOrder(String response) {
		OrderEntity orderEntity=new OrderEntity();
		try {
			JSONObject jsonObject = new JSONObject(response);
			if(jsonObject.has("orderID"))
				orderEntity.setOrderID(jsonObject.getInt("orderID"));
			if(jsonObject.has("orderNum"))
				orderEntity.setOrderNum(jsonObject.getString("orderNum"));
			//取消时间存放在mealTS中
			if(jsonObject.has("cancelTS"))
				orderEntity.setMealTS(jsonObject.getString("cancelTS"));
			if(jsonObject.has("orderTS"))
				orderEntity.setOrderTS(jsonObject.getString("orderTS"));
			if(jsonObject.has("orderStatusCD"))
				orderEntity.setOrderStatusCD(jsonObject.getString("orderStatusCD"));
			if(jsonObject.has("orderStatusName"))
				orderEntity.setOrderStatusName(jsonObject.getString("orderStatusName"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return orderEntity;
	}

	/**
	 * Parses a response that is the user object itself, using the same keys and conversions as the
	 * user block inside login, including the float balance.
	 */
	public static UserEntity getUser(String response) {
		UserEntity user = new UserEntity();
		try {
			JSONObject userJson = new JSONObject(response);
			if(userJson.has("mobilePhone"))
				user.setMobilePhone(userJson.getString("mobilePhone"));
			if(userJson.has("nickName"))
				user.setNickName(userJson.getString("nickName"));
			if(userJson.has("avatorUrl"))
				user.setAvatorUrl(userJson.getString("avatorUrl"));
			if(userJson.has("accountBalance")){
				float f = (float)userJson.getDouble("accountBalance");
				user.setAccountBalance(f);
			}
			if(userJson.has("userID"))
				user.setUserID(userJson.getInt("userID"));
			if(userJson.has("age"))
				user.setAge(userJson.getInt("age"));
			if(userJson.has("sex"))
				user.setSex(userJson.getInt("sex"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user;
	}


	/**
	 * Reads the state needed to pay for an order: status, number, payment type, three integer
	 * amounts, the order ID and an optional payment settings block.
	 */
	public static OrderPayEntity getOrderPayInfo(String response) {
		OrderPayEntity orderEntity = new OrderPayEntity();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(response);
			if(jsonObject.has("orderStatusCD"))
				orderEntity.setOrderStatusCD(jsonObject.getString("orderStatusCD"));
			if(jsonObject.has("orderNum"))
				orderEntity.setOrderNum(jsonObject.getString("orderNum"));
			if(jsonObject.has("paymentTypeCD"))
				orderEntity.setPaymentTypeCD(jsonObject.getString("paymentTypeCD"));
			if(jsonObject.has("paymentAmount"))
				orderEntity.setPaymentAmount(jsonObject.getInt("paymentAmount"));
			// actualAmount, paymentAmount and accountBalance are all ints from getInt, so any
			// fractional part sent by the server is dropped.
			if(jsonObject.has("actualAmount"))
				orderEntity.setActualAmount(jsonObject.getInt("actualAmount"));
			if(jsonObject.has("accountBalance"))
				orderEntity.setAccountBalance(jsonObject.getInt("accountBalance"));
			if(jsonObject.has("orderID"))
				orderEntity.setOrderID(jsonObject.getInt("orderID"));
			if(jsonObject.has("payment")){
				PaymentEntity   entity    =new PaymentEntity();
				JSONObject paymentJson = jsonObject.getJSONObject("payment");
				if(paymentJson.has("alipayPartnerID"))
					entity.setAlipayPartnerID(paymentJson.getString("alipayPartnerID"));
				if(paymentJson.has("alipayPrivateKey"))
					entity.setAlipayPrivateKey(paymentJson.getString("alipayPrivateKey"));
				if(paymentJson.has("alipaySeller"))
					entity.setAlipaySeller(paymentJson.getString("alipaySeller"));
				if(paymentJson.has("alipayNotifyUrl"))
					entity.setAlipayNotifyUrl(paymentJson.getString("alipayNotifyUrl"));
				if(paymentJson.has("wechatAppKey"))
					entity.setWechatAppKey(paymentJson.getString("wechatAppKey"));
				if(paymentJson.has("wechatAppID"))
					entity.setWechatAppID(paymentJson.getString("wechatAppID"));
				if(paymentJson.has("wechatMerchantID"))
					entity.setWechatMerchantID(paymentJson.getString("wechatMerchantID"));
				if(paymentJson.has("wechatNotifyUrl"))
					entity.setWechatNotifyUrl(paymentJson.getString("wechatNotifyUrl"));
				if(paymentJson.has("body"))
					entity.setBody(paymentJson.getString("body"));
				if(paymentJson.has("subject"))
					entity.setSubject(paymentJson.getString("subject"));
				orderEntity.setPayment(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return orderEntity;
	}

	//优惠券列表
	public static List<CouponEntity> couponList(String responseJson) {
		// The list is created before the try, so malformed input returns the coupons that were
		// parsed before the failure.
		List<CouponEntity> couponList =new ArrayList<CouponEntity>();
		JSONArray jsonArray;
		try {
			jsonArray = 	new JSONArray(responseJson);
			for (int i = 0; i < jsonArray.length(); i++) {
				CouponEntity entity = new CouponEntity();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				if(jsonObject.has("couponID"))
					entity.setCouponID(jsonObject.getInt("couponID"));
				if(jsonObject.has("offsetAmount"))
					entity.setOffsetAmount(jsonObject.getInt("offsetAmount"));
				if(jsonObject.has("couponNum"))
					entity.setCouponNum(jsonObject.getString("couponNum"));
				if(jsonObject.has("couponName"))
					entity.setCouponName(jsonObject.getString("couponName"));
				if(jsonObject.has("updateContent"))
					entity.setUpdateContent(jsonObject.getString("updateContent"));
				// The expiry text is passed through CommonUtil.getDateFormat before being stored.
				// If that call throws, this coupon and all later ones are lost, like any other
				// parse error.
				if(jsonObject.has("expiredEndTS"))
					entity.setExpiredEndTS(CommonUtil.getDateFormat(jsonObject.getString("expiredEndTS")));
				couponList.add(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return couponList;
	}

	//版本更新
	public static VersionEntity getNewVersion(String responseJson) {
		// All four keys are optional. A failed parse returns an entity whose upgrade flags are at
		// their defaults, so callers see the same result as when no upgrade is offered.
		VersionEntity versionEntity  =new VersionEntity();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(responseJson);
			if (jsonObject.has("downloadUrl"))
				versionEntity.setDownloadUrl(jsonObject.getString("downloadUrl"));
			if (jsonObject.has("remark"))
				versionEntity.setRemark(jsonObject.getString("remark"));
			// Both flags must be JSON booleans or the text "true" or "false". Other values throw,
			// and the flags set after that point are skipped.
			if (jsonObject.has("isUpgrade"))
				versionEntity.setUpgrade(jsonObject.getBoolean("isUpgrade"));
			if (jsonObject.has("isForceUpgrade"))
				versionEntity.setForceUpgrade(jsonObject.getBoolean("isForceUpgrade"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionEntity;
	}

	//评价列表
	public static List<CommentEntity> commentList(String responseJson) {
		// The list is created before the try, so a bad element keeps only the comments that came
		// before it.
		List<CommentEntity> commentList=new ArrayList<CommentEntity>();
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(responseJson);
			for (int i = 0; i < jsonArray.length(); i++) {
				CommentEntity entity = new CommentEntity();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				if (jsonObject.has("orderID"))
					entity.setOrderID(jsonObject.getInt("orderID"));
				if (jsonObject.has("cookID"))
					entity.setCookID(jsonObject.getInt("cookID"));
				if (jsonObject.has("orderAmount"))
					entity.setOrderAmount(jsonObject.getInt("orderAmount"));
				if (jsonObject.has("commentTS"))
					entity.setCommentTS(jsonObject.getString("commentTS"));
				if (jsonObject.has("deliverTypeCD"))
					entity.setDeliverTypeCD(jsonObject.getString("deliverTypeCD"));
				if (jsonObject.has("mealTS"))
					entity.setMealTS(jsonObject.getString("mealTS"));
				if (jsonObject.has("isComment"))
					entity.setComment(jsonObject.getBoolean("isComment"));

				// The cook and user sub-objects are flattened onto the comment entity itself
				// rather than stored as nested entities.
				if (jsonObject.has("cook")) {
					JSONObject cookJson = jsonObject.getJSONObject("cook");
					if (cookJson.has("avatorUrl"))
						entity.setAvatorUrl(cookJson.getString("avatorUrl"));
					if (cookJson.has("cookName"))
						entity.setCookName(cookJson.getString("cookName"));
				}

				// This block runs after the cook block and calls the same setAvatorUrl. When both
				// objects carry avatorUrl, the user's value is the one set last. The user's
				// nickName goes into setUserName.
				if (jsonObject.has("user")) {
					JSONObject userJson = jsonObject.getJSONObject("user");
					if (userJson.has("avatorUrl"))
						entity.setAvatorUrl(userJson.getString("avatorUrl"));
					if (userJson.has("nickName"))
						entity.setUserName(userJson.getString("nickName"));
				}

				// The cookComment fields are also flattened. Its commentTS is set after the
				// top-level commentTS above, so when both exist, the cookComment value is the one
				// set last.
				if (jsonObject.has("cookComment")) {
					JSONObject cookCommentJson = jsonObject.getJSONObject("cookComment");
					if (cookCommentJson.has("isDeal"))
						entity.setDeal(cookCommentJson.getBoolean("isDeal"));
					if (cookCommentJson.has("commentResultTypeCC"))
						entity.setCommentResultTypeCC(cookCommentJson.getString("commentResultTypeCC"));
					if (cookCommentJson.has("commentResultTypeName"))
						entity.setCommentResultTypeName(cookCommentJson.getString("commentResultTypeName"));
					if (cookCommentJson.has("commentValue"))
						entity.setCommentValue(cookCommentJson.getInt("commentValue"));
					if (cookCommentJson.has("commentTS"))
						entity.setCommentTS(cookCommentJson.getString("commentTS"));
					if (cookCommentJson.has("remark"))
						entity.setRemark(cookCommentJson.getString("remark"));
					if (cookCommentJson.has("dealTS"))
						entity.setDealTS(cookCommentJson.getString("dealTS"));
					if (cookCommentJson.has("dealInfo"))
						entity.setDealInfo(cookCommentJson.getString("dealInfo"));
				}
				// A comment is added even when it lacks cook, user or cookComment, leaving those
				// flattened fields at their defaults.
				commentList.add(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return commentList;
	}


}
