/*
 * Drives the order-list screens end to end against the server, with one fixture order set per
 * test. Each test logs in a fresh phone number, creates orders through newOrder, builds the screen
 * with Robolectric, and polls with waitFor until the asynchronously loaded adapter holds the
 * expected number of rows. status reads an order's server-side state, so a button click on a row
 * can be checked both on screen and on the server. One test feeds OrderAdapter2_0 directly with
 * pictures and no network to check how a recycled row's thumbnails are set.
 */
package com.melvono.cook;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melvono.cook.activity.OrderActivity;
import com.melvono.cook.activity.OrderDetailActivity;
import com.melvono.cook.activity.activity2_0.OrderActivity2_0;
import com.melvono.cook.activity.activity2_0.OrderDetailActivity2_0;
import com.melvono.cook.adapter.adapter2_0.OrderAdapter2_0;
import com.melvono.cook.domain.User;
import com.melvono.cook.network.entity.OrderListEntity;
import com.melvono.cook.util.Constants;
import com.melvono.cook.weight.listview.EasyListView;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrdersTest extends AppTestCase {

	// also the meal (orderType, the stock is per meal): today's lunch, today's dinner, tomorrow's lunch
	static final int WAITING = 0, DELIVERING = 1, PAID = 2;

	/**
	 * Creates a 2.0 order of one dish as the checkout does. PAID and DELIVERING pay it all with the
	 * user's one "体验免单券" (so one of them per user). PAID is for tomorrow noon, the others were
	 * for today 00:00, so a paid one is already on its way. Returns the order's id.
	 */
	static int newOrder(int cookId, int dishId, int how) throws Exception {
		JSONObject body = new JSONObject();
		body.put("userId", User.cUser().userId);
		body.put("orderType", how);
		// Only PAID gets a later meal time; WAITING and DELIVERING orders share the 00:00 slot.
		body.put("mealTime", how == PAID ? "12:00" : "00:00");
		body.put("mealAddress", "上海市徐汇区天钥桥路1号");
		body.put("linkName", "食客");
		body.put("linkTel", User.cUser().mobilePhone);
		body.put("dishDetailList", JSON.parse("[{\"cookId\":" + cookId + ",\"dishs\":[{\"dishId\":" + dishId
				+ ",\"count\":1}]}]"));
		// The coupon list is fetched only for PAID and DELIVERING orders. If no coupon has that
		// name, couponId is never set and the order is created without one. With several matches,
		// the last one in the list wins, because the loop does not break.
		if (how != WAITING) {
			JSONObject coupons = JSON.parseObject(post(Constants.GET_COUPON_LIST,
					JSON.parseObject("{\"isExpired\":0,\"mobilePhone\":\"" + User.cUser().mobilePhone + "\"}")));
			for (Object c : coupons.getJSONObject("result").getJSONArray("validCoupons")) {
				if ("体验免单券".equals(((JSONObject) c).getString("couponName"))) {
					body.put("couponId", ((JSONObject) c).get("couponId"));
				}
			}
		}
		// fastjson's getIntValue yields 0 when the orderId field is absent, so a rejected order
		// shows up later as a mismatch against id 0.
		return JSON.parseObject(post(Constants.CREATE_ORDER, body)).getJSONObject("result").getIntValue("orderId");
	}

	/** The status the 2.0 order detail answer gives. */
	static String status(int orderId) throws Exception {
		// The request body is built by string concatenation, so orderId goes into the JSON as a
		// bare number.
		return JSON.parseObject(post(Constants.GET_ORDER_DETAIL, JSON.parseObject("{\"orderId\":" + orderId + "}")))
				.getJSONObject("result").getString("orderStatusCode");
	}

	/**
	 * Passing null as convertView makes the adapter inflate a fresh row, so the check sees only
	 * what getView sets for this position.
	 */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * findViewById returning null for an id the row lacks would throw here, so callers must pass
	 * ids the row layout contains.
	 */
	static boolean shown(View row, int id) {
		return row.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void orderTabListsCurrentAndHistoryAndCompletesADeliveringOrder() throws Exception {
		login(newPhone());
		int waiting = newOrder(1, 102, WAITING);
		int delivering = newOrder(3, 106, DELIVERING);
		// setup() runs the activity through create, start and resume, which is what starts the
		// list request.
		ActivityController<OrderActivity2_0> controller = Robolectric.buildActivity(OrderActivity2_0.class).setup();
		OrderActivity2_0 tab = controller.get();
		ListView current = tab.findViewById(R.id.mCurrentListView), history = tab.findViewById(R.id.mHistoryListView);
		// A fresh phone means the user owns only the two orders just created, so exactly two rows
		// is the loaded state.
		waitFor(() -> current.getAdapter() != null && current.getAdapter().getCount() == 2);

		// newest first: the delivering order offers 收餐, the waiting one 去支付
		View first = row(current, 0), second = row(current, 1);
		assertEquals("配送中", text(first, R.id.order_status));
		assertTrue(shown(first, R.id.mOrderDone) && !shown(first, R.id.mOrderPay));
		assertEquals("待支付", text(second, R.id.order_status));
		assertTrue(shown(second, R.id.mOrderPay) && !shown(second, R.id.mOrderDone));

		// Completing the delivering order must move it from the current list to the history list.
		// The wait below checks both counts, 1 and 1, so it passes only after both lists have
		// reloaded.
		first.findViewById(R.id.mOrderDone).performClick();
		waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() == 1
				&& current.getAdapter() != null && current.getAdapter().getCount() == 1);
		assertEquals("D04B09", status(delivering));
		View done = row(history, 0);
		assertEquals("已完成", text(done, R.id.order_status));
		assertTrue(shown(done, R.id.mOrderPJ));

		// the waiting order's row opens its detail
		row(current, 0).performClick();
		// Only the waiting order is left in the current list, so row 0 is now that order.
		Intent next = shadowOf(tab).getNextStartedActivity();
		assertEquals(OrderDetailActivity2_0.class.getName(), next.getComponent().getClassName());
		assertEquals(waiting, next.getIntExtra("orderId", 0));
		controller.pause().stop().destroy();
	}

	/** A row recycled for 1, 3, 5 and no pictures shows that many thumbnail slots, and "more" past 4. */
	@Test
	public void recycledOrderRowShowsItsOwnThumbnails() {
		// OrderEntity2 is an inner class, so each order needs the enclosing answer instance, as in
		// answer.new.
		OrderListEntity answer = new OrderListEntity();
		List<OrderListEntity.OrderEntity2> orders = new ArrayList<>();
		for (int n : new int[] {1, 3, 5, 0}) {
			OrderListEntity.OrderEntity2 order = answer.new OrderEntity2();
			order.pictures = Collections.nCopies(n, "http://service.example/pics/dish1_1.png");
			orders.add(order);
		}
		OrderAdapter2_0 adapter = new OrderAdapter2_0(RuntimeEnvironment.getApplication(), orders);
		// The row inflated for position 0 is passed back as convertView for every position, so
		// each getView call must reset every slot left over by the previous order.
		View row = adapter.getView(0, null, null);
		String shown = "";
		for (int i = 0; i < orders.size(); i++) {
			adapter.getView(i, row, null);
			for (int id : new int[] {R.id.order_item_img1, R.id.order_item_img2, R.id.order_item_img3,
					R.id.order_item_img4, R.id.order_item_img_more}) {
				shown += shown(row, id) ? "+" : "-";
			}
			shown += " ";
		}
		// Traced per order: 1 picture shows img1 only, giving "+----". 3 pictures give "+++--". 5
		// fill all four slots and show "more", giving "+++++". 0 must hide all five slots that the
		// 5-picture order left visible, giving "-----".
		assertEquals("+---- +++-- +++++ ----- ", shown);
	}

	@Test
	public void olderOrderScreenCompletesAnOrderAndSwitchesToHistory() throws Exception {
		login(newPhone());
		int delivering = newOrder(1, 101, DELIVERING);
		int cancelled = newOrder(1, 103, WAITING);
		// The cancelled order belongs only to history, so the current list is expected to hold
		// just the delivering order.
		post(Constants.CANCEL_ORDER, JSON.parseObject("{\"orderId\":" + cancelled + "}"));
		com.melvono.cook.activity.OrderActivity2_0 screen = Robolectric
				.buildActivity(com.melvono.cook.activity.OrderActivity2_0.class).setup().get();
		ListView list = screen.findViewById(R.id.order_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View row = row(list, 0);
		assertEquals("配送中", text(row, R.id.order_status));

		row.findViewById(R.id.mOrderDone).performClick();
		// Once its only order is completed, the current list is empty, and the no_datas view is
		// what signals that.
		waitFor(() -> screen.findViewById(R.id.no_datas).getVisibility() == View.VISIBLE);
		assertEquals("D04B09", status(delivering));
		screen.findViewById(R.id.history_order_lay).performClick();
		// The history tab then holds both orders, with the cancelled one first and the completed
		// one second.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("已取消", text(row(list, 0), R.id.order_status));
		assertEquals("已完成", text(row(list, 1), R.id.order_status));
		// the screen never leaves EventBus itself
		EventBus.getDefault().unregister(screen);
	}

	/** Job 13: the older screen's next page is neither added twice on a return nor skipped after a failure. */
	@Test
	public void olderOrderScreenPagesWithoutRepeatingOrSkipping() throws Exception {
		login(newPhone());
		List<Integer> ids = new ArrayList<>();
		for (int i = 0; i < 11; i++) { // one more than a page
			ids.add(newOrder(1, 101, WAITING));
		}
		ActivityController<com.melvono.cook.activity.OrderActivity2_0> controller = Robolectric
				.buildActivity(com.melvono.cook.activity.OrderActivity2_0.class).setup();
		EasyListView list = controller.get().findViewById(R.id.order_list);
		// The first page holds 10 orders, so the 11th can arrive only through load-more.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		list.startLoadMore();
		waitFor(() -> list.getAdapter().getCount() == 11);
		// back on the screen: the first page again
		controller.pause().resume();
		// Waiting for the count to leave 11 and then asserting exactly 10 shows that the resume
		// replaced the list with page one. If page one were appended, the count would grow
		// instead.
		waitFor(() -> list.getAdapter().getCount() != 11);
		assertEquals(10, list.getAdapter().getCount());

		// The latest dialog is recorded before going offline, so the wait below ends only on a new
		// dialog raised by the failed load.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		offline(true);
		list.startLoadMore();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		offline(false);
		// After the failure, load-more must ask for page two again. Reaching 11 shows the page
		// counter did not advance past the failed request.
		list.startLoadMore();
		waitFor(() -> list.getAdapter().getCount() == 11);
		EventBus.getDefault().unregister(controller.get());
		for (int id : ids) { // the dish's stock back for the other tests
			post(Constants.CANCEL_ORDER, JSON.parseObject("{\"orderId\":" + id + "}"));
		}
	}

	@Test
	public void firstOrderScreenListsOrdersAndOpensTheDetail() throws Exception {
		login(newPhone());
		int waiting = newOrder(2, 104, WAITING);
		OrderActivity screen = Robolectric.buildActivity(OrderActivity.class).setup().get();
		ListView list = screen.findViewById(R.id.order_list);
		// Any non-empty list is accepted here, because the user has just the one order created
		// above.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		View row = row(list, 0);
		assertEquals("待支付", text(row, R.id.order_status));
		assertEquals("上海市徐汇区天钥桥路1号", text(row, R.id.tv_address));

		row.performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
		// This older screen hands the id to its detail screen under the key "orderID", while the
		// 2.0 tab uses "orderId".
		assertEquals(waiting, next.getIntExtra("orderID", 0));
	}
}
