/*
 * Checks how the app names order statuses, which action each order row offers, and how
 * UserServiceHelper reads 1.x order answers into OrderEntity objects. The order inputs are literal
 * JSON strings handed straight to fastjson or to UserServiceHelper. Rows are rendered with
 * Robolectric's application context into a plain FrameLayout parent, and each returned view is
 * passed back in for the next row, so the test also checks that a reused row is reset for its new
 * status.
 */
package com.melvono.cook;

import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.melvono.cook.adapter.OrderAdapter;
import com.melvono.cook.adapter.adapter2_0.OrderAdapter2_0;
import com.melvono.cook.domain.OrderDishEntity;
import com.melvono.cook.domain.OrderEntity;
import com.melvono.cook.network.UserServiceHelper;
import com.melvono.cook.network.entity.OrderListEntity;
import com.melvono.cook.util.OrderStatus;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.melvono.cook.OrdersTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class OrderStatusTest extends AppTestCase {

	@Test
	public void statusCodesNameTheirStates() {
		assertEquals("待支付", OrderStatus.getMsgByCode("D04B01"));
		assertEquals("配送中", OrderStatus.getMsgByCode("D04B07"));
		assertEquals("已完成", OrderStatus.getMsgByCode("D04B09"));
		// A code outside the known order statuses, such as the payment-type code D05B01, and a
		// null code both give an empty string, not null.
		assertEquals("", OrderStatus.getMsgByCode("D05B01"));
		assertEquals("", OrderStatus.getMsgByCode(null));
	}

	@Test
	public void orderRowsOfferTheActionOfTheirStatus() {
		// the 2.0 list answer's rows: waiting, received, delivering, done, done and commented, cancelled
		OrderListEntity answer = JSON.parseObject("{\"code\":200,\"result\":["
				+ "{\"orderId\":1,\"orderStatusCode\":\"D04B01\"},{\"orderId\":2,\"orderStatusCode\":\"D04B06\"},"
				+ "{\"orderId\":3,\"orderStatusCode\":\"D04B07\"},{\"orderId\":4,\"orderStatusCode\":\"D04B09\",\"isComment\":0},"
				+ "{\"orderId\":5,\"orderStatusCode\":\"D04B09\",\"isComment\":1},{\"orderId\":6,\"orderStatusCode\":\"D04B05\"}]}",
				OrderListEntity.class);
		OrderAdapter2_0 adapter = new OrderAdapter2_0(RuntimeEnvironment.getApplication(), answer.result);
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		// These line up by position with the six rows. Waiting offers pay, delivering offers done,
		// and finished without a comment offers PJ. Received, finished with a comment and
		// cancelled offer only the detail button.
		int[] expected = {R.id.mOrderPay, R.id.mOrderDetail, R.id.mOrderDone, R.id.mOrderPJ, R.id.mOrderDetail,
				R.id.mOrderDetail};
		// Every button is checked on every row, so a button left visible from an earlier row fails
		// just as a missing one does.
		int[] all = {R.id.mOrderPay, R.id.mOrderDetail, R.id.mOrderDone, R.id.mOrderPJ};
		// This is null at first, so row 0 inflates a new view; every later getView call gets the
		// previous row's view as convertView.
		View recycled = null;
		for (int i = 0; i < expected.length; i++) {
			// a recycled row keeps none of the previous row's buttons
			recycled = adapter.getView(i, recycled, parent);
			for (int id : all) {
				assertEquals("row " + i, id == expected[i], shown(recycled, id));
			}
		}

		// 1.x rows mark a finished order that has a comment
		List<OrderEntity> orders = UserServiceHelper.getAllOrder("[{\"orderID\":7,\"orderStatusCD\":\"D04B09\","
				+ "\"isComment\":true},{\"orderID\":8,\"orderStatusCD\":\"D04B06\",\"isComment\":true}]");
		// The 1.x answer uses other keys than the 2.0 one (orderID, orderStatusCD) and a boolean
		// isComment instead of 0 or 1.
		OrderAdapter first = new OrderAdapter(RuntimeEnvironment.getApplication(), orders);
		assertTrue(shown(first.getView(0, null, parent), R.id.is_comment));
		// Both orders have isComment true, so the status decides: finished order 7 shows the mark
		// and received order 8 does not.
		assertFalse(shown(first.getView(1, null, parent), R.id.is_comment));
	}

	@Test
	public void firstOrderAnswersAreRead() {
		List<OrderEntity> list = UserServiceHelper.getAllOrder("[{\"orderID\":10001,\"orderNum\":\"2024010112000010001\","
				+ "\"mealTS\":\"2024-01-01T12:00:00\",\"orderStatusCD\":\"D04B01\",\"orderStatusName\":\"待支付\","
				+ "\"orderAmount\":19,\"isComment\":false,\"cook\":{\"cookID\":\"1\",\"cookName\":\"王阿姨\",\"cookTel\":\"021\"}},"
				+ "{\"orderID\":10002}]");
		assertEquals(2, list.size());
		assertEquals(10001, list.get(0).getOrderID());
		assertEquals("D04B01", list.get(0).getOrderStatusCD());
		assertEquals(19, list.get(0).getOrderAmount());
		assertEquals("王阿姨", list.get(0).getCook().getCookName());
		// The second element carries only an id, so its missing cook reads as null and callers
		// must check for it.
		assertEquals(null, list.get(1).getCook());
		// An error object in place of the array gives an empty list, not null or an exception.
		assertEquals(0, UserServiceHelper.getAllOrder("{\"code\":401}").size());

		OrderEntity one = UserServiceHelper.getOneOrder("{\"orderID\":10001,\"orderStatusCD\":\"D04B06\","
				+ "\"paymentAmount\":9,\"isCoupon\":true,\"coupon\":{\"couponID\":501,\"offsetAmount\":10},"
				+ "\"cookDeliver\":{\"deliverTypeCD\":\"D02B01\",\"deliverAmount\":5},\"cook\":{\"cookName\":\"王阿姨\"},"
				+ "\"orderDetails\":[{\"quantity\":1,\"price\":28,\"amount\":28,\"dish\":{\"dishID\":101,\"dishName\":\"回锅肉\","
				+ "\"cookID\":1}},{\"quantity\":2,\"price\":2,\"amount\":2,\"food\":{\"foodID\":901,\"foodName\":\"东北大米饭\"}}],"
				+ "\"payment\":{\"alipaySeller\":\"seller\"}}");
		assertEquals(9, one.getPaymentAmount());
		assertTrue(one.isCoupon());
		assertEquals(10, one.getConpon().getOffsetAmount());
		assertEquals(5, one.getCookDeliver().getDeliverAmount());
		// Each detail line fills either dish or food. The first line is a dish with food left
		// null; the second is a food read with its own quantity of 2.
		OrderDishEntity dish = one.getOrderDetails().get(0), rice = one.getOrderDetails().get(1);
		assertEquals("回锅肉", dish.getDish().getDishName());
		assertEquals(null, dish.getFood());
		assertEquals("东北大米饭", rice.getFood().getFoodName());
		assertEquals(2, rice.getQuantity());
		assertEquals("seller", one.getPayment().getAlipaySeller());

		// a cancel or reset answer: the cancel time goes where the meal time was
		OrderEntity reset = UserServiceHelper.resetOrder("{\"orderID\":10001,\"orderStatusCD\":\"D04B05\","
				+ "\"orderStatusName\":\"已取消\",\"cancelTS\":\"2024-01-01T11:00:00\"}");
		assertEquals("D04B05", reset.getOrderStatusCD());
		assertEquals("2024-01-01T11:00:00", reset.getMealTS());
		// Text that is not JSON still returns an OrderEntity, whose status is null, instead of
		// throwing.
		assertEquals(null, UserServiceHelper.resetOrder("不是JSON").getOrderStatusCD());
	}
}
