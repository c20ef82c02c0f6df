/*
 * Tests OrderFinishActivity against the server. orderScreen builds it with one dish from cook 1,
 * chooses the first address through the address screen and confirms a meal time. The tests then
 * check the prices, paying from the balance with the order detail that follows, a coupon lowering
 * the Alipay amount, delivery terms loaded when missing, and MealTimeLayout's wheels. get fetches
 * v1 data through Sender.
 */
package com.melvono.cook;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melvono.cook.activity.MyCouponActivity;
import com.melvono.cook.activity.OrderFinishActivity;
import com.melvono.cook.activity.PaySuccessActivity;
import com.melvono.cook.activity.activity2_0.OrderDetailActivity2_0;
import com.melvono.cook.domain.CookEntity;
import com.melvono.cook.domain.DishEntity;
import com.melvono.cook.domain.User;
import com.melvono.cook.network.HttpBaseRequest;
import com.melvono.cook.network.ResponseException;
import com.melvono.cook.network.ResponseHandler;
import com.melvono.cook.network.Sender;
import com.melvono.cook.network.UserServiceHelper;
import com.melvono.cook.util.Constants;
import com.melvono.cook.weight.MealTimeLayout;
import com.melvono.cook.weight.ScrollerNumberPicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: the 1.x order screen, paid from the account balance, or by Alipay for what it lacks. */
public class OrderFinishTest extends AppTestCase {

	@Test
	public void orderDeliveredToAChosenAddressIsPaidFromTheBalance() throws Exception {
		// the seeded user has a balance; the order is cancelled at the end, which gives it back
		login("13800000000");
		int addressId = CheckoutTest.addAddress();
		Activity order = orderScreen();
		// the dish and the delivery, all from the balance
		assertEquals("￥21", text(order, R.id.order_price));
		// Nothing is left to pay by Alipay, because the balance covers the whole ￥21.
		assertEquals("￥0", text(order, R.id.tv_paymoney));

		// The balance is read before paying, so the deduction can be checked: 16 for the dish and
		// 5 for delivery.
		int balance = (int) User.cUser().accountBalance;
		order.findViewById(R.id.btn_alipay).performClick();
		waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
		Activity done = CheckoutTest.start(order);
		assertEquals(PaySuccessActivity.class, done.getClass());
		assertEquals(balance - 16 - 5, (int) User.cUser().accountBalance);

		JSONObject list = new JSONObject();
		list.put("isCurrentOrder", true);
		// The first current order in the list is taken as the one just placed.
		int orderId = JSON.parseObject(post(Constants.GET_ORDER_LIST, list)).getJSONArray("result")
				.getJSONObject(0).getIntValue("orderId");
		done.findViewById(R.id.btn_order_click).performClick();
		Intent detail = shadowOf(done).getNextStartedActivity();
		assertEquals(OrderDetailActivity2_0.class.getName(), detail.getComponent().getClassName());
		assertEquals(orderId, detail.getIntExtra("orderId", 0));
		JSONObject placed = CheckoutTest.orderDetail(orderId);
		// The server stored the full 21 with its payment fields and the chosen address.
		assertEquals(21, placed.getIntValue("orderAmount"));
		assertEquals("D05B03", placed.getString("paymentTypeCode"));
		assertNotNull(placed.getString("paymentTime"));
		assertTrue(placed.getString("mealAddress").endsWith("天钥桥路1号"));

		JSONObject cancel = new JSONObject();
		cancel.put("orderId", orderId);
		// Cleanup: the order is cancelled and the added address deleted through the API.
		post(Constants.CANCEL_ORDER, cancel);
		JSONObject delete = new JSONObject();
		delete.put("addressId", addressId);
		post(Constants.DELETE_USER_ADDRESS, delete);
	}

	@Test
	public void withoutBalanceACouponLowersWhatAlipayIsAskedFor() throws Exception {
		login(newPhone());
		CheckoutTest.addAddress();
		Activity order = orderScreen();
		assertEquals("￥21", text(order, R.id.tv_paymoney));
		order.findViewById(R.id.coupon_layout).performClick();
		Activity coupons = CheckoutTest.start(order);
		assertEquals(MyCouponActivity.class, coupons.getClass());
		// The coupon screen must list three coupons before the first is picked.
		waitFor(() -> ((ListView) coupons.findViewById(R.id.coupon_list)).getChildCount() == 3);
		CheckoutTest.pick(order, coupons, 0);
		// A ￥5 coupon lowers the Alipay amount from 21 to 16.
		assertEquals("￥5", text(order, R.id.coupon_amount));
		assertEquals("￥16", text(order, R.id.tv_paymoney));

		order.findViewById(R.id.btn_alipay).performClick();
		// the Alipay stand-in answers unpaid
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "用户中途取消支付操作".equals(alert()));
	}

	@Test
	public void aCookPassedWithoutItsDeliversHasThemLoaded() throws Exception {
		CookEntity cook = UserServiceHelper.getOne(get("cooks/getOne/1"), false);
		// With the delivery terms cleared, the screen has to fetch them. The wait ends when their
		// text appears, and the price then includes the ￥5 fee: 16 + 5 = 21.
		cook.setCookDelivers(null);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderFinishActivity.class);
		intent.putExtra("totalMoney", 16.0);
		intent.putExtra("cookEntity", cook);
		Activity order = Robolectric.buildActivity(OrderFinishActivity.class, intent).setup().get();
		waitFor(() -> "3公里内送餐上门，配送费5元".equals(text(order, R.id.et_order_type)));
		assertEquals("￥21", text(order, R.id.order_price));
	}

	/** The meal time picker: an opening hour below ten offers only half past; a cancel counts once. */
	@Test
	public void mealTimeFromNineIsHalfPastAndACancelCountsOnce() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// today's first hour offers each minute once
		MealTimeLayout today = new MealTimeLayout(a, true);
		today.show();
		assertEquals("", ((ScrollerNumberPicker) today.findViewById(R.id.minute_picker)).getItemText(2));

		MealTimeLayout times = new MealTimeLayout(a, false);
		times.setStartHour(9);
		times.setEndHour(21);
		times.show();
		ScrollerNumberPicker hours = times.findViewById(R.id.hour_picker);
		ScrollerNumberPicker minutes = times.findViewById(R.id.minute_picker);
		assertEquals("09", hours.getSelectedText());
		// From 09 the minute wheel holds only "30" followed by an empty item, so the joined text
		// is "30 ".
		assertEquals("30 ", minutes.getItemText(0) + " " + minutes.getItemText(1));
		// the wheel comes to rest on 09 again
		hours.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals("30 ", minutes.getItemText(0) + " " + minutes.getItemText(1));

		// Cancel clears the selection, and a second show then confirm gives a time ending
		// 09:30:00.
		times.findViewById(R.id.left_text).performClick();
		assertEquals("", times.getSelectText());
		times.show();
		times.findViewById(R.id.right_text).performClick();
		assertTrue(times.getSelectText(), times.getSelectText().endsWith(" 09:30:00"));
	}

	/** The order screen for one 麻婆豆腐 delivered to the user's first address, at a chosen time. */
	private static Activity orderScreen() throws Exception {
		CookEntity cook = UserServiceHelper.getOne(get("cooks/getOne/1"), false);
		List<DishEntity> car = new ArrayList<>();
		// Only the 麻婆豆腐 dish goes into the cart, with a count of 1, matching the 16.0 total passed
		// below.
		for (DishEntity dish : cook.getDishs()) {
			if (dish.getDishName().equals("麻婆豆腐")) {
				dish.setSelectCounts(1);
				car.add(dish);
			}
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderFinishActivity.class);
		// The cart is passed as an ArrayList so the extra is Serializable.
		intent.putExtra("carList", (ArrayList<DishEntity>) car);
		intent.putExtra("totalMoney", 16.0);
		intent.putExtra("isTodayDish", true);
		intent.putExtra("cookEntity", cook);
		Activity order = Robolectric.buildActivity(OrderFinishActivity.class, intent).setup().get();
		TextView address = order.findViewById(R.id.tv_address);
		// No address is chosen at first; picking the first one from the address screen fills it
		// in.
		assertEquals("请选择送餐地址", address.getText().toString());

		address.performClick();
		Activity addresses = CheckoutTest.start(order);
		waitFor(() -> ((ListView) addresses.findViewById(R.id.address_list)).getAdapter() != null);
		CheckoutTest.pick(order, addresses, 0);
		assertEquals("天钥桥路1号", address.getText().toString());

		order.findViewById(R.id.order_time_layout).performClick();
		// The time picker opens as a popup. Confirming its default fills the time as yyyy-MM-dd
		// HH:mm:00.
		PopupWindow times = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		times.getContentView().findViewById(R.id.right_text).performClick();
		TextView time = order.findViewById(R.id.et_order_time);
		assertTrue(time.getText().toString(), time.getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:00"));
		return order;
	}

	/** A 1.x GET through the app's Sender. */
	private static String get(String path) throws Exception {
		String[] answer = new String[1];
		HttpBaseRequest request = new HttpBaseRequest();
		request.setMethod("GET");
		request.setUrl("http://service.example/cook/api/v1/" + path);
		new Sender().send(request, new ResponseHandler() {
			@Override
			public void onSuccess(String response, HttpBaseRequest request) {
				answer[0] = response;
			}

			@Override
			public void onError(HttpBaseRequest request, ResponseException e) {
				// An error leaves an empty string, so the wait ends and the caller gets "" rather
				// than null.
				answer[0] = "";
			}
		});
		waitFor(() -> answer[0] != null);
		return answer[0];
	}
}
