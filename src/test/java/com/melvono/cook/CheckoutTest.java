/*
 * Drives the 2.0 checkout through the real screens against the server started in the base class.
 * Dishes go into the static DishCar through the app's own dish list request, DishCarActivity sums
 * them, and OrderPayActivity takes an address, a meal time and a coupon before paying. Screens
 * chain through start, which builds the activity the previous screen asked for, and pick, which
 * taps a row on a picking screen and hands its result back to the caller. Each test logs in a
 * fresh user and adds one address first, because the address screen's first row is picked and
 * checked by name. Order state is then read back from the server with orderDetail.
 */
package com.melvono.cook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.melvono.cook.activity.MyAddressActivity;
import com.melvono.cook.activity.PaySuccessActivity;
import com.melvono.cook.activity.activity2_0.DishCarActivity;
import com.melvono.cook.activity.activity2_0.OrderPayActivity;
import com.melvono.cook.activity.activity2_0.ValidCouponActivity;
import com.melvono.cook.domain.DishCar;
import com.melvono.cook.domain.MealTime;
import com.melvono.cook.network.entity.CouponListEntity;
import com.melvono.cook.network.entity.DishListEntity;
import com.melvono.cook.network.entity.DishListEntity2;
import com.melvono.cook.util.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: the dish car and the 2.0 checkout (OrderPayActivity) against the replacement server. */
public class CheckoutTest extends AppTestCase {

	@Test
	public void dishCarToOrderAndAlipay() throws Exception {
		// Login comes before addAddress because the address is posted as the logged-in user.
		login(newPhone());
		addAddress();
		// Worked from the totals below: the dish costs 22, and the car starts with no rice bowls,
		// each plus adding 2.
		putInCar("口水鸡", 1);
		Activity car = Robolectric.buildActivity(DishCarActivity.class).setup().get();
		TextView price = car.findViewById(R.id.dishPrice), delivery = car.findViewById(R.id.deliveryCost);
		ListView rice = car.findViewById(R.id.riceListView);
		// The rice list's adapter is waited for so that the screen has filled in before its totals
		// are read.
		waitFor(() -> rice.getAdapter() != null);
		// below DELIVERY_COST_FREE the delivery cost is added, from there on it is free
		assertEquals("￥" + (22.0 + DishCar.DELIVERY_COST), price.getText().toString());
		assertEquals("(配送费 " + DishCar.DELIVERY_COST + "元)", delivery.getText().toString());
		// getView with no recycled row binds a fresh view to the first rice entry; its plus button
		// changes the car, and the price view is checked at once without waiting.
		View bowl = rice.getAdapter().getView(0, null, rice);
		bowl.findViewById(R.id.plus).performClick();
		assertEquals("￥" + (24.0 + DishCar.DELIVERY_COST), price.getText().toString());
		bowl.findViewById(R.id.plus).performClick();
		// Worked total: 22 for the dish plus two bowls at 2 each gives 26, which is no longer
		// below DELIVERY_COST_FREE, so no delivery cost is added and the delivery text switches.
		assertEquals("￥26.0", price.getText().toString());
		assertEquals("(免费配送)", delivery.getText().toString());

		// selectOk asks for OrderPayActivity; start builds it with the intent the car made.
		car.findViewById(R.id.selectOk).performClick();
		Activity pay = start(car);
		// The order screen shows the price without decimals, unlike the car's 26.0.
		assertEquals("￥26", ((TextView) pay.findViewById(R.id.mOrderPrice)).getText().toString());
		chooseAddressAndTime(pay);
		chooseCoupon(pay, "新人立减5元");
		// 26 less the 5-yuan coupon leaves 21 to pay.
		assertEquals("￥21", ((TextView) pay.findViewById(R.id.mPayPrice)).getText().toString());

		// the Alipay stand-in answers unpaid: the order waits for payment
		pay.findViewById(R.id.mPayali).performClick();
		// The order is created on the server before the payment answer arrives, so DishCar's order
		// id is readable below even though nothing was paid.
		waitFor(() -> "用户中途取消支付操作".equals(alertMessage()));
		JSONObject order = orderDetail(DishCar.getOrderId());
		// Checked amounts: 21 paid, 5 taken by the coupon, and the two rice bowls kept as a count
		// of 2 on the first rice line.
		assertEquals("D04B01", order.getString("orderStatusCode"));
		assertEquals(21, order.getIntValue("paymentAmount"));
		assertEquals(5, order.getIntValue("couponAmount"));
		assertEquals(2, order.getJSONArray("riceDetails").getJSONObject(0).getIntValue("count"));
		// the WeChat stand-in reports no WeChat app that can pay
		pay.findViewById(R.id.mPayWechat).performClick();
		// The toast is shown during the click itself, so no wait is needed.
		assertEquals("微信版本过低，不支持支付", ShadowToast.getTextOfLatestToast());

		// PayTask's paid switch is static, so finally resets it; otherwise a failing wait would
		// leave later tests in the same JVM getting paid answers.
		PayTask.setPaidForTest(true);
		try {
			pay.findViewById(R.id.mPayali).performClick();
			// A successful payment is seen as another activity being started from the pay screen.
			waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		} finally {
			PayTask.setPaidForTest(false);
		}
		Activity done = start(pay);
		assertEquals(PaySuccessActivity.class, done.getClass());
		// The success screen shows whole yuan.
		assertEquals("21元", ((TextView) done.findViewById(R.id.pay_money)).getText().toString());
	}

	@Test
	public void freeCouponMakesTheOrderPaid() throws Exception {
		login(newPhone());
		addAddress();
		putInCar("口水鸡", 1);
		// Builds OrderPayActivity straight from the car's dishes under the "dishs" extra, skipping
		// DishCarActivity, so no rice bowls are added.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderPayActivity.class);
		intent.putExtra("dishs", new ArrayList<>(DishCar.getDishs()));
		Activity pay = Robolectric.buildActivity(OrderPayActivity.class, intent).setup().get();
		chooseAddressAndTime(pay);
		// 25 yuan: only the coupons whose condition it meets and that haven't expired are offered
		Activity coupons = openCoupons(pay);
		List<String> names = new ArrayList<>();
		ListView list = coupons.findViewById(R.id.coupon_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((CouponListEntity.CouponEntity.ValidCoupons) list.getAdapter().getItem(i)).couponName);
		}
		// A fresh user has three valid coupons and one expired one (see CouponTest), so exactly
		// one valid coupon is left out here, and the order of names follows the adapter.
		assertEquals(List.of("新人立减5元", "体验免单券"), names);
		pick(pay, coupons, names.indexOf("体验免单券"));
		assertEquals("￥0", ((TextView) pay.findViewById(R.id.mPayPrice)).getText().toString());
		// With nothing to pay the Alipay button is hidden; mPayNoMoney is the button used later.
		assertEquals(View.GONE, pay.findViewById(R.id.mPayali).getVisibility());
		// the coupon screen answers 100 when the coupon is taken off: the whole price is paid again
		pay.findViewById(R.id.mCouponRoot).performClick();
		// getNextStartedActivity also takes the coupon screen's intent off the queue, so the later
		// start(pay) builds the screen opened by the next tap.
		shadowOf(pay).receiveResult(shadowOf(pay).getNextStartedActivity(), 100, null);
		assertEquals("￥25", ((TextView) pay.findViewById(R.id.mPayPrice)).getText().toString());
		// After the coupon is removed the no-money button is hidden again.
		assertEquals(View.GONE, pay.findViewById(R.id.mPayNoMoney).getVisibility());
		pay.findViewById(R.id.mCouponRoot).performClick();
		// Picking the free coupon again brings the price back to zero before paying.
		pick(pay, start(pay), names.indexOf("体验免单券"));

		pay.findViewById(R.id.mPayNoMoney).performClick();
		// The no-money path completes the order without any payment service and then opens the
		// success screen.
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		Activity done = start(pay);
		assertEquals(PaySuccessActivity.class, done.getClass());
		assertEquals("0元", ((TextView) done.findViewById(R.id.pay_money)).getText().toString());
		// nothing left to pay: the server counts the order as paid
		JSONObject order = orderDetail(DishCar.getOrderId());
		assertEquals(0, order.getIntValue("paymentAmount"));
		// A payment time set with a payment amount of 0 is what shows the order as paid.
		assertNotNull(order.getString("paymentTime"));
	}

	/** Each meal time is the end of the half hour that its label shows, lunch and dinner. */
	@Test
	public void mealTimesEndTheirLabelledSlots() {
		// Types 0 and 1 are the two meal kinds; for each, the label from index 6 on is the slot's
		// end, so a label whose tail reads 12:00 must pair with the time 12:00:00.
		for (int type = 0; type < 2; type++) {
			String[] texts = MealTime.getTxtByType(type), times = MealTime.getTimeByType(type);
			for (int i = 0; i < texts.length; i++) {
				assertEquals(texts[i].substring(6) + ":00", times[i]);
			}
		}
	}

	/** Puts a dish of the server's dish list into the car, as the home tab's adapter does. */
	private static void putInCar(String name, int count) throws Exception {
		// Each dish list entry with the wanted name gets the count and goes to updateDish; a name
		// missing from the list adds nothing and raises no error here, so the later totals fail
		// instead.
		DishListEntity list = JSON.parseObject(post(Constants.GET_DISH_LIST, new JSONObject()), DishListEntity.class);
		for (DishListEntity2 dish : list.result.dishList) {
			if (dish.dishName.equals(name)) {
				dish.buyCount = count;
				DishCar.updateDish(dish);
			}
		}
	}

	/** Adds an address near the freight station for the logged-in user; gives its id. */
	static int addAddress() throws Exception {
		JSONObject body = new JSONObject();
		body.put("cityCode", "001000");
		body.put("cityName", "上海市");
		body.put("districtCode", "001001");
		body.put("districtName", "徐汇区");
		body.put("addressName", "天钥桥路1号");
		body.put("linkTel", "13912345678");
		body.put("linkName", "小王");
		body.put("latitude", 31.196);
		body.put("longitude", 121.438);
		// Returns result.addressId from the answer; post has already failed the test if the
		// request erred.
		return JSON.parseObject(post(Constants.ADD_USER_ADDRESS, body)).getJSONObject("result").getIntValue("addressId");
	}

	private static void chooseAddressAndTime(Activity pay) throws Exception {
		pay.findViewById(R.id.mAddrRoot).performClick();
		Activity addresses = start(pay);
		assertEquals(MyAddressActivity.class, addresses.getClass());
		ListView list = addresses.findViewById(R.id.address_list);
		// The address list loads asynchronously; row 0 is the address just added, the only one a
		// fresh phone has.
		waitFor(() -> list.getAdapter() != null);
		pick(pay, addresses, 0);
		assertEquals("天钥桥路1号", ((TextView) pay.findViewById(R.id.mAddr)).getText().toString());

		pay.findViewById(R.id.mTimeRoot).performClick();
		// The meal time picker is a dialog, not an activity, so it is found as the latest dialog;
		// its first row gives 12:00.
		Dialog times = ShadowDialog.getLatestDialog();
		((ListView) times.findViewById(R.id.mList)).performItemClick(null, 0, 0);
		assertEquals("12:00", ((TextView) pay.findViewById(R.id.mTime)).getText().toString());
	}

	private static void chooseCoupon(Activity pay, String name) throws Exception {
		// Picks the first row whose coupon name matches; the AssertionError names the coupon when
		// none does.
		Activity coupons = openCoupons(pay);
		ListView list = coupons.findViewById(R.id.coupon_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((CouponListEntity.CouponEntity.ValidCoupons) list.getAdapter().getItem(i)).couponName.equals(name)) {
				pick(pay, coupons, i);
				return;
			}
		}
		throw new AssertionError("no coupon " + name);
	}

	private static Activity openCoupons(Activity pay) throws Exception {
		// Waits until the coupon line's text ends in 张, taken as the sign that the usable coupons
		// have arrived, before opening the coupon screen.
		waitFor(() -> ((TextView) pay.findViewById(R.id.mCouponText)).getText().toString().endsWith("张"));
		pay.findViewById(R.id.mCouponRoot).performClick();
		Activity coupons = start(pay);
		assertEquals(ValidCouponActivity.class, coupons.getClass());
		return coupons;
	}

	/** Taps a row of a picking screen and hands its result back to the screen that started it. */
	static void pick(Activity caller, Activity picker, int row) {
		// Only MyAddressActivity uses address_list; every other picker is read through
		// coupon_list.
		ListView list = picker.findViewById(picker instanceof MyAddressActivity ? R.id.address_list : R.id.coupon_list);
		list.performItemClick(null, row, row);
		// The picker's own intent is the one the caller started it with, so receiveResult can
		// match it to the request; the result code and data are those the row's click set.
		Intent started = picker.getIntent();
		shadowOf(caller).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Starts the activity that this one asked for, with its intent. */
	@SuppressWarnings("unchecked")
	static Activity start(Activity from) throws Exception {
		// getNextStartedActivity removes the intent from the queue, so each call moves on to the
		// next requested screen; with none queued, next is null and this line throws.
		Intent next = shadowOf(from).getNextStartedActivity();
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	private static String alertMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null while no alert exists or the latest is hidden, so a waitFor on its message keeps
		// polling.
		return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	/**
	 * Posts the order id and returns the answer's result object, which holds the status and amount
	 * fields checked above.
	 */
	static JSONObject orderDetail(int orderId) throws Exception {
		JSONObject body = new JSONObject();
		body.put("orderId", orderId);
		return JSON.parseObject(post(Constants.GET_ORDER_DETAIL, body)).getJSONObject("result");
	}
}
