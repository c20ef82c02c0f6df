/*
 * Tests both order detail screens against orders created by OrdersTest.newOrder in a chosen state.
 * Each test checks which action buttons show, the status text after acting, and the server's
 * status code through OrdersTest.status. detail and detail1 open the 2.0 and 1.x screens and wait
 * until the status text matches, so the load has finished before any button is used. Payment
 * outcomes are driven by PayTask.setPaidForTest.
 */
package com.melvono.cook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.melvono.cook.activity.AddCommentActivity;
import com.melvono.cook.activity.CommentActivity;
import com.melvono.cook.activity.OrderDetailActivity;
import com.melvono.cook.activity.OrderFinishActivity;
import com.melvono.cook.activity.PaySuccessActivity;
import com.melvono.cook.activity.activity2_0.OrderDetailActivity2_0;
import com.melvono.cook.domain.DishCar;
import com.melvono.cook.network.entity.DishDetail;
import com.melvono.cook.util.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.melvono.cook.OrdersTest.DELIVERING;
import static com.melvono.cook.OrdersTest.PAID;
import static com.melvono.cook.OrdersTest.WAITING;
import static com.melvono.cook.OrdersTest.newOrder;
import static com.melvono.cook.OrdersTest.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderDetailTest extends AppTestCase {

	private static OrderDetailActivity2_0 detail(int orderId, String status) throws Exception {
		// The 2.0 screen reads the id from the "orderId" extra.
		OrderDetailActivity2_0 detail = Robolectric.buildActivity(OrderDetailActivity2_0.class,
				new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity2_0.class).putExtra("orderId", orderId))
				.setup().get();
		waitFor(() -> status.equals(text(detail.getWindow().getDecorView(), R.id.order_status)));
		return detail;
	}

	private static OrderDetailActivity detail1(int orderId, String status) throws Exception {
		// The 1.x screen reads its id from "orderID", a different key from the 2.0 screen's.
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderID", orderId))
				.setup().get();
		waitFor(() -> status.equals(text(detail.getWindow().getDecorView(), R.id.order_status)));
		return detail;
	}

	private static boolean shown(Activity a, int id) {
		return OrdersTest.shown(a.getWindow().getDecorView(), id);
	}

	/** Types a reason into the refund dialog and sends it. */
	private static void refund(String reason) {
		// The refund dialog is the latest dialog shown once cancel or refund is tapped.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_content)).setText(reason);
		dialog.findViewById(R.id.btn_cancel_order).performClick();
	}

	@Test
	public void waitingOrderIsPaidAgainUnpaidThenCancelled() throws Exception {
		login(newPhone());
		int id = newOrder(1, 102, WAITING);
		OrderDetailActivity2_0 detail = detail(id, "待支付");
		// 16 for the dish and 3 for delivery below 25
		assertEquals("￥19", text(detail.getWindow().getDecorView(), R.id.pay_type_price));
		assertTrue(shown(detail, R.id.mOrderPay) && shown(detail, R.id.mOrderCancel));
		assertFalse(shown(detail, R.id.mOrderDone) || shown(detail, R.id.mAddComment));

		// Pay opens a dialog listing the payment ways in mList.
		detail.findViewById(R.id.mOrderPay).performClick();
		ListView ways = ShadowDialog.getLatestDialog().findViewById(R.id.mList);
		shadowOf(ways).performItemClick(1); // 支付宝, whose stand-in answers unpaid
		// An unpaid answer shows an alert with the cancelled-by-user message. The server status
		// must stay D04B01.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "用户中途取消支付操作".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		assertEquals("D04B01", status(id));

		// Cancelling finishes the screen and moves the order to D04B05.
		detail.findViewById(R.id.mOrderCancel).performClick();
		waitFor(detail::isFinishing);
		assertEquals("D04B05", status(id));

		// paid: 查看详情 opens the order just paid, not the last one checked out
		DishCar.setOrderId(id);
		int other = newOrder(1, 102, WAITING);
		OrderDetailActivity2_0 paid = detail(other, "待支付");
		paid.findViewById(R.id.mOrderPay).performClick();
		// The paid flag is reset in finally, so a failed wait cannot leave later tests paying
		// successfully.
		PayTask.setPaidForTest(true);
		try {
			shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.mList)).performItemClick(1);
			waitFor(() -> shadowOf(paid).peekNextStartedActivity() != null);
		} finally {
			PayTask.setPaidForTest(false);
		}
		Activity done = CheckoutTest.start(paid);
		assertEquals(PaySuccessActivity.class, done.getClass());
		done.findViewById(R.id.btn_order_click).performClick();
		// The success screen's detail button carries the paid order, other, not the id stored in
		// DishCar.
		assertEquals(other, shadowOf(done).getNextStartedActivity().getIntExtra("orderId", 0));
	}

	@Test
	public void detailThatFailedToLoadIgnoresCallAndComment() throws Exception {
		login(newPhone());
		// Order 1 fails to load for this fresh user, as the get_data_fail alert shows.
		OrderDetailActivity2_0 detail = Robolectric.buildActivity(OrderDetailActivity2_0.class,
				new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity2_0.class).putExtra("orderId", 1))
				.setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& detail.getString(R.string.get_data_fail).equals(alert()));
		detail.findViewById(R.id.btn_order_tel).performClick();
		detail.findViewById(R.id.order_comment_layout).performClick();
		// No activity was started, so the call and comment taps did nothing without order data.
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void deliveringOrderIsCompletedThenOffersAComment() throws Exception {
		login(newPhone());
		int id = newOrder(3, 106, DELIVERING);
		OrderDetailActivity2_0 detail = detail(id, "配送中");
		assertTrue(shown(detail, R.id.mOrderDone));
		assertFalse(shown(detail, R.id.mOrderCancel) || shown(detail, R.id.mOrderPay));

		// Confirming receipt moves the order to D04B09. The done button is then replaced by add
		// comment.
		detail.findViewById(R.id.mOrderDone).performClick();
		waitFor(() -> "已完成".equals(text(detail.getWindow().getDecorView(), R.id.order_status)));
		assertEquals("D04B09", status(id));
		assertTrue(shown(detail, R.id.mAddComment));
		assertFalse(shown(detail, R.id.mOrderDone));

		detail.findViewById(R.id.mAddComment).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(AddCommentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(id, next.getIntExtra("orderId", 0));
		// The comment screen gets the order's cooks and their dishes as a serializable list under
		// "cookDetails".
		@SuppressWarnings("unchecked")
		List<DishDetail> cooks = (List<DishDetail>) next.getSerializableExtra("cookDetails");
		assertEquals("张阿姨", cooks.get(0).cookName);
		assertEquals("老火例汤", cooks.get(0).dishDetail.get(0).dishName);
	}

	@Test
	public void paidOrderIsCancelledWithARefundReason() throws Exception {
		login(newPhone());
		int id = newOrder(2, 104, PAID);
		OrderDetailActivity2_0 detail = detail(id, "已接单");
		assertTrue(shown(detail, R.id.mOrderCancel));
		assertFalse(shown(detail, R.id.mOrderPay) || shown(detail, R.id.mOrderDone));

		detail.findViewById(R.id.mOrderCancel).performClick();
		// A paid order's cancel asks for a reason first; sending it finishes the screen and moves
		// the order to D04B08.
		refund("临时有事");
		waitFor(detail::isFinishing);
		assertEquals("D04B08", status(id));
	}

	@Test
	public void firstDetailCompletesOrdersAgainAndOpensMyComments() throws Exception {
		login(newPhone());
		int delivering = newOrder(2, 105, DELIVERING);
		int cancelled = newOrder(1, 101, WAITING);
		// The second order is cancelled straight through the API, so the 1.x screen opens it as
		// cancelled.
		post(Constants.CANCEL_ORDER, JSON.parseObject("{\"orderId\":" + cancelled + "}"));

		OrderDetailActivity detail = detail1(delivering, "配送中");
		assertEquals("腌笃鲜", text(detail.getWindow().getDecorView(), R.id.tv_dish_name));
		// The 1.x screen has one action button whose label follows the status: confirm receipt
		// while delivering, pay for a cancelled order, refund for a paid one.
		assertEquals("确认收餐", text(detail.getWindow().getDecorView(), R.id.btn_order_refund));
		detail.findViewById(R.id.btn_order_refund).performClick();
		waitFor(() -> "已完成".equals(text(detail.getWindow().getDecorView(), R.id.order_status)));
		assertEquals("D04B09", status(delivering));
		// Once completed, the action button is hidden and the comment row opens CommentActivity.
		assertFalse(shown(detail, R.id.btn_order_refund));
		detail.findViewById(R.id.order_comment_layout).performClick();
		assertEquals(CommentActivity.class.getName(),
				shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		OrderDetailActivity again = detail1(cancelled, "已取消");
		assertEquals("去支付", text(again.getWindow().getDecorView(), R.id.btn_order_refund));
		// Paying a cancelled order puts it back to waiting for payment (D04B01) before the
		// checkout screen opens.
		again.findViewById(R.id.btn_order_refund).performClick();
		waitFor(() -> "待支付".equals(text(again.getWindow().getDecorView(), R.id.order_status)));
		assertEquals("D04B01", status(cancelled));
		// the renumbered order goes on to be paid
		Activity pay = CheckoutTest.start(again);
		assertEquals(OrderFinishActivity.class, pay.getClass());
		assertEquals("￥28", text(pay, R.id.order_price));
	}

	@Test
	public void firstDetailAsksForARefundOfAPaidOrder() throws Exception {
		login(newPhone());
		int id = newOrder(3, 107, PAID);
		OrderDetailActivity detail = detail1(id, "已接单");
		assertEquals("申请退款", text(detail.getWindow().getDecorView(), R.id.btn_order_refund));
		detail.findViewById(R.id.btn_order_refund).performClick();
		refund("不想要了");
		// A refund on the 1.x screen updates the status text in place instead of finishing.
		waitFor(() -> "已退款".equals(text(detail.getWindow().getDecorView(), R.id.order_status)));
		assertEquals("D04B08", status(id));
		assertFalse(shown(detail, R.id.btn_order_refund));

		// an order that can't be had has no cook to call
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		OrderDetailActivity missing = Robolectric.buildActivity(OrderDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderID", 0))
				.setup().get();
		// A new alert is needed, and ProgressDialog is an AlertDialog too, so the loading dialog
		// is excluded.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		missing.findViewById(R.id.btn_order_tel).performClick();
		// With order 0 unloaded, the call button starts nothing.
		assertNull(shadowOf(missing).getNextStartedActivity());
	}
}
