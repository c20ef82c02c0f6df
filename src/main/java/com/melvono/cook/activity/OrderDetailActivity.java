/*
 * Shows one order fetched from the server by the intent's orderID extra and drives a single action
 * button from the order's status. onCreate binds the views and calls loadDatas, whose response
 * handler fills the screen through setDatas, then stores the order in orderEntity and its status
 * code in orderStatus. A tap on the button finishes the order, opens the cancel dialog that leads
 * to resetOrCancelOrder with isCancel true, or resets the order for payment. After each successful
 * status change, the new status is copied into orderEntity and updateButtonState runs again, so
 * the label always matches the next action. orderEntity stays null until the first load succeeds.
 */
package com.melvono.cook.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.melvono.cook.R;
import com.melvono.cook.domain.DishIDEntity;
import com.melvono.cook.domain.OrderDishEntity;
import com.melvono.cook.domain.OrderEntity;
import com.melvono.cook.domain.User;
import com.melvono.cook.network.HttpBaseRequest;
import com.melvono.cook.network.ResponseException;
import com.melvono.cook.network.ResponseHandler;
import com.melvono.cook.network.Sender;
import com.melvono.cook.network.UserServiceHelper;
import com.melvono.cook.util.CommonUtil;
import com.melvono.cook.util.ImageUtils;
import com.melvono.cook.util.OrderStatus;
import com.melvono.cook.weight.MyPost;
import com.melvono.cook.weight.ProgressLayout;
import com.melvono.cook.weight.RoundAngleImageView;

import org.json.JSONObject;

import java.util.Date;

public class OrderDetailActivity extends BaseActivity implements OnClickListener {
	private Button btn_order_refund;
	private TextView order_status;
	private TextView tv_order_number;
	private TextView tv_order_date;
	private TextView cook_name;
	private ImageView btn_order_tel;
	private TextView order_total_money;
	private TextView order_pay_money;
	private TextView order_time;
	private TextView order_address;
	private ImageView img_aunt;
	private LinearLayout dish_layout;
	/**
	 * Loading overlay that each request creates and shows; both callbacks of that request dismiss
	 * it.
	 */
	private ProgressLayout dialog;
	/**
	 * Set only after a successful load; the phone button and all three button actions read it.
	 */
	private OrderEntity orderEntity;
	private Dialog cancelDialog;
	/**
	 * Status code of the loaded order, kept as a field so onClick picks the action that the button
	 * label currently shows; it is updated after every successful load, reset, cancel or finish.
	 */
	private String orderStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUtil.addActivity(this);
		setContentView(R.layout.order_detail);
		btn_order_refund = (Button) findViewById(R.id.btn_order_refund);
		order_status = (TextView) findViewById(R.id.order_status);
		tv_order_number = (TextView) findViewById(R.id.tv_order_number);
		tv_order_date = (TextView) findViewById(R.id.tv_order_date);
		cook_name = (TextView) findViewById(R.id.cook_name);
		order_total_money = (TextView) findViewById(R.id.order_total_money);
		order_pay_money = (TextView) findViewById(R.id.order_pay_money);
		order_time = (TextView) findViewById(R.id.order_time);
		order_address = (TextView) findViewById(R.id.order_address);
		img_aunt = (RoundAngleImageView) findViewById(R.id.img_aunt);
		btn_order_tel = (ImageView) findViewById(R.id.btn_order_tel);
		dish_layout = (LinearLayout) findViewById(R.id.dish_layout);
		btn_order_tel.setOnClickListener(this);
		btn_order_refund.setOnClickListener(this);
		// Starts the fetch straight away; the detail views stay unfilled until the response is
		// handled.
		loadDatas();
	}

	private void loadDatas() {
		dialog = showLoading();
		dialog.show();
		HttpBaseRequest request = new HttpBaseRequest();
		request.setAccessToken(getAccessToken());
		request.setMethod("GET");
		// A missing orderID extra falls back to 0, so order 0 is requested.
		request.setUrl("https://kitchen.example/cook/api/v1/"
				+ "orders/getOne/"
				+ getIntent().getIntExtra("orderID", 0));
		new Sender().send(request, new ResponseHandler() {
			@Override
			public void onSuccess(final String responseJson,
					HttpBaseRequest request) {
				MyPost.post(new Runnable() {
					public void run() {
						OrderEntity order = UserServiceHelper
								.getOneOrder(responseJson);
						if (order != null) {
							// The views are filled first and the order is stored after; a null
							// parse result shows the generic failure alert and leaves orderEntity
							// unchanged.
							setDatas(order);
							orderEntity = order;
							orderStatus = orderEntity.getOrderStatusCD();
						} else {
							showAlert(getString(R.string.get_data_fail));
						}
						dismissDialog(dialog);
					}
				});
			}

			@Override
			public void onError(HttpBaseRequest request,
					final ResponseException e) {
				MyPost.post(new Runnable() {
					public void run() {
						// Falls back to the generic failure text when the exception carries no
						// message.
						showAlert(CommonUtil.isNull(e.getMessage()) ? getString(R.string.get_data_fail)
								: e.getMessage());
						dismissDialog(dialog);
					}
				});
			}
		});
	}

	/**
	 * 有状态码时显示订单状态
	 */
	private void updateButtonState(OrderEntity order) {
		// This local variable shadows the field, so the label is chosen from the passed order, not
		// from the stored status.
		String orderStatus = order.getOrderStatusCD();
		if (!CommonUtil.isNull(orderStatus)) {
			order_status.setText(order.getOrderStatusName());
		}
		// the one button: pay (a waiting order gets a new number, a cancelled one is ordered again,
		// then the order screen pays it), ask for a refund, or complete
		int text = 0;
		if (OrderStatus.DELIVERYING.code.equals(orderStatus)) {
			text = R.string.btn_order_finish;
		} else if (OrderStatus.RECEIVED.code.equals(orderStatus)) {
			text = R.string.btn_order_refund;
		} else if (OrderStatus.WAITING_PAY.code.equals(orderStatus)
				|| OrderStatus.CANCELED.code.equals(orderStatus)) {
			text = R.string.btn_order_pay;
		}
		btn_order_refund.setVisibility(text == 0 ? View.GONE : View.VISIBLE);
		if (text != 0) {
			btn_order_refund.setText(text);
		}
	}

	private void setDatas(OrderEntity order) {
		updateButtonState(order);
		// Sets the status name again even when the code is empty, so the check inside
		// updateButtonState only matters when that method is called alone.
		order_status.setText(order.getOrderStatusName());
		// Appending an empty string turns the order number into text for setText.
		tv_order_number.setText(order.getOrderNum() + "");
		tv_order_date.setText(CommonUtil.getDateFormat(order.getOrderTS()));
		// The avatar loads only when a URL is present; otherwise the image the layout gives stays.
		if (!CommonUtil.isNull(order.getCook().getAvatorUrl())) {
			ImageUtils.getInstance().loadImg(
					order.getCook().getAvatorUrl(),
					img_aunt);
		}
		cook_name.setText(order.getCook().getCookName());
		order_time
				.setText(CommonUtil.getDateFormat(order.getMealTS()));
		order_address.setText(order.getMealAddress());
		order_total_money.setText(getString(R.string.comment_money_num,
				order.getOrderAmount()));
		order_pay_money.setText(getString(R.string.order_pay_money)
				+ order.getPaymentAmount() + getString(R.string.money_unit));
		// Real dish rows come first in response order; the extra fee and payment rows below are
		// appended after them.
		for (OrderDishEntity orderDish : order.getOrderDetails()) {
			addDishView(orderDish);
		}
		// Each extra row wraps a label in a DishIDEntity and sets no food, so addDishView takes
		// its non-food branch and shows just the label and amount. The delivery fee row appears
		// only when the deliver type code equals D02B01, ignoring case.
		if (order.getCookDeliver() != null
				&& order.getCookDeliver().getDeliverTypeCD()
						.equalsIgnoreCase("D02B01")) {
			OrderDishEntity orderDish = new OrderDishEntity();
			orderDish.setAmount(order.getCookDeliver().getDeliverAmount());
			DishIDEntity dishID = new DishIDEntity();
			dishID.setDishName(getString(R.string.deliver_money));
			orderDish.setDish(dishID);
			addDishView(orderDish);
		}
		// A payment row, labelled with the payment type name and showing the paid amount, appears
		// for any non-empty payment type code except D05B03.
		if (!CommonUtil.isNull(order.getPaymentTypeCD())
				&& !order.getPaymentTypeCD().equalsIgnoreCase("D05B03")) {
			OrderDishEntity orderDish = new OrderDishEntity();
			orderDish.setAmount(order.getPaymentAmount());
			DishIDEntity dishID = new DishIDEntity();
			dishID.setDishName(order.getPaymentTypeName());
			orderDish.setDish(dishID);
			addDishView(orderDish);
		}
		// The coupon and balance rows are added only when their flags are set, each showing its
		// own amount.
		if (order.isCoupon()) {
			OrderDishEntity orderDish = new OrderDishEntity();
			orderDish.setAmount(order.getCouponAmount());
			DishIDEntity dishID = new DishIDEntity();
			dishID.setDishName(getString(R.string.coupon_money));
			orderDish.setDish(dishID);
			addDishView(orderDish);
		}
		if (order.isAccountBalance()) {
			OrderDishEntity orderDish = new OrderDishEntity();
			orderDish.setAmount(order.getAccountBalance());
			DishIDEntity dishID = new DishIDEntity();
			dishID.setDishName(getString(R.string.balance_money));
			orderDish.setDish(dishID);
			addDishView(orderDish);
		}
	}

	/**
	 * Inflates one row and appends it to dish_layout; nothing here clears earlier rows.
	 */
	private void addDishView(OrderDishEntity orderDish) {
		View view = getLayoutInflater().inflate(R.layout.order_dish_item, null);
		TextView tv_dish_name = (TextView) view
				.findViewById(R.id.tv_dish_name);
		TextView tv_dish_price = (TextView) view
				.findViewById(R.id.tv_dish_price);
		TextView tv_dish_unit = (TextView) view
				.findViewById(R.id.tv_dish_unit);
		TextView tv_total_money = (TextView) view
				.findViewById(R.id.tv_total_money);
		if (orderDish.getFood() != null) {
			tv_dish_name.setText(orderDish.getFood().getFoodName());
			// addCount is how many whole prices fit in the amount, by integer division. For
			// example, amount 30 with price 12 gives 2, and the unit text gets the extra-portion
			// suffix with 2. A price of 0 or below leaves addCount at 0.
			int amount = orderDish.getAmount();
			int addCount = 0;
			// The empty check and the positive check together keep the division from running on a
			// missing or zero price.
			if (!CommonUtil.isNull(orderDish.getPrice())) {
				if (orderDish.getPrice() > 0) {
					addCount = amount / orderDish.getPrice();
				}
			}
			if (addCount > 0) {
				tv_dish_unit.setText("x" + orderDish.getQuantity() + "(加" + addCount
						+ "份)");
			} else {
				tv_dish_unit.setText("x" + orderDish.getQuantity());
			}
			tv_total_money.setText(getString(R.string.comment_money_num,
					amount));
		} else {
			tv_dish_name.setText(orderDish.getDish().getDishName());
			// Non-food rows show unit text only when a quantity is present and positive; the extra
			// rows built in setDatas set no quantity.
			if (!CommonUtil.isNull(orderDish.getQuantity())) {
				if (orderDish.getQuantity() > 0) {
					tv_dish_unit.setText("x" + orderDish.getQuantity());
				}
			}
			tv_total_money.setText(getString(R.string.comment_money_num,
					orderDish.getAmount()));
		}
		// The unit price is shown for both kinds of row, but only when present and positive.
		if (!CommonUtil.isNull(orderDish.getPrice())) {
			if (orderDish.getPrice() > 0) {
				tv_dish_price.setText(getString(R.string.comment_money_num,
						orderDish.getPrice()));
			}
		}
		dish_layout.addView(view);
	}

	/**
	 * 重置或取消订单
	 */
	private void resetOrCancelOrder(final String orderID,
			final String content,
			final boolean isCancel) {
		// A reset (isCancel false) is a GET to orders/reset with no body. A cancel is a POST to
		// orders/cancel that carries the reason and the current time.
		dialog = showLoading();
		dialog.show();
		HttpBaseRequest request = new HttpBaseRequest();
		request.setAccessToken(getAccessToken());
		if (!isCancel) {
			request.setMethod("GET");
			request.setUrl("https://kitchen.example/cook/api/v1/" + "orders/reset/" + orderID);
		} else {
			request.setMethod("POST");
			// The body is built by hand, with each piece carrying its trailing comma, and only the
			// reason is escaped, through JSONObject.quote. For order 42 and reason ok it gives
			// {"orderID":42,"cancelReason":"ok","requestTS":"<now, formatted>"}, so orderID must
			// be numeric text because it goes in unquoted.
			String orderIDs = orderID + ",";
			String reason = JSONObject.quote(content) + ",";
			String date = "\"" + CommonUtil.getDateFormat(new Date(System.currentTimeMillis())) + "\"";
			request.setRequestParams("{\"orderID\":" + orderIDs
					+ "\"cancelReason\":" + reason
					+ "\"requestTS\":" + date + "}");
			request.setUrl("https://kitchen.example/cook/api/v1/" + "orders/cancel/" + orderID);
		}
		new Sender().send(request, new ResponseHandler() {
			@Override
			public void onSuccess(final String responseJson,
					HttpBaseRequest request) {
				MyPost.post(new Runnable() {
					public void run() {
						// Reset and cancel responses are both parsed with resetOrder.
						OrderEntity order = UserServiceHelper
								.resetOrder(responseJson);
						if (order != null) {
							// On cancel, the typed reason and the refund flag are set on
							// orderEntity locally, not read from the response.
							if (isCancel) {
								orderEntity.setDealInfo(content);
								orderEntity.setUserRefund(true);
							}
							// Only the status code and name are taken from the response; the field
							// is updated too, so the next tap follows the new state.
							orderStatus = order.getOrderStatusCD();
							orderEntity.setOrderStatusCD(orderStatus);
							orderEntity.setOrderStatusName(order
									.getOrderStatusName());
							updateButtonState(orderEntity);
							if (!isCancel) { // 重置后去支付
								// The updated order goes to OrderFinishActivity together with a
								// flag that marks the jump as coming from this screen.
								Intent intent = new Intent(OrderDetailActivity.this, OrderFinishActivity.class);
								intent.putExtra("orderEntity", orderEntity);
								intent.putExtra("isOderDetailPageJump", true);
								startActivity(intent);
							}
						} else {
							showAlert(getString(R.string.get_data_fail));
						}
						dismissDialog(dialog);
					}
				});
			}

			@Override
			public void onError(HttpBaseRequest request,
					final ResponseException e) {
				MyPost.post(new Runnable() {
					public void run() {
						showAlert(CommonUtil.isNull(e.getMessage()) ? getString(R.string.get_data_fail)
								: e.getMessage());
						dismissDialog(dialog);
					}
				});
			}
		});
	}
	/**
	 * 完成订单
	 */
	private void orderFinish(final String orderID) {
		// Marks the order complete with a GET to orders/complete; a success copies the returned
		// status and clears the comment flag on orderEntity.
		dialog = showLoading();
		dialog.show();
		HttpBaseRequest request = new HttpBaseRequest();
		request.setAccessToken(getAccessToken());
		request.setMethod("GET");
			request.setUrl("https://kitchen.example/cook/api/v1/" + "orders/complete/" + orderID);
		new Sender().send(request, new ResponseHandler() {
			@Override
			public void onSuccess(final String responseJson,
					HttpBaseRequest request) {
				MyPost.post(new Runnable() {
					public void run() {
						OrderEntity order = UserServiceHelper
								.resetOrder(responseJson);
						if (order != null) {
							orderStatus = order.getOrderStatusCD();
							orderEntity.setOrderStatusCD(orderStatus);
							orderEntity.setComment(false);
							orderEntity.setOrderStatusName(order
									.getOrderStatusName());
							updateButtonState(orderEntity);
						} else {
							showAlert(getString(R.string.get_data_fail));
						}
						dismissDialog(dialog);
					}
				});
			}

			@Override
			public void onError(HttpBaseRequest request,
					final ResponseException e) {
				MyPost.post(new Runnable() {
					public void run() {
						showAlert(CommonUtil.isNull(e.getMessage()) ? getString(R.string.get_data_fail)
								: e.getMessage());
						dismissDialog(dialog);
					}
				});
			}
		});
	}

	/** 弹出取消订单对话框 */
	private void showCancelDialog() {
		// Each call builds a new dialog, and cancelDialog refers to the latest one; both buttons
		// close only that one.
		View view = getLayoutInflater()
				.inflate(R.layout.cancel_order_dialog, null);
		final EditText et_content = (EditText) view
				.findViewById(R.id.et_content);
		Button btn_cancel_order = (Button) view
				.findViewById(R.id.btn_cancel_order);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_cancel_order.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// An empty reason does nothing: the dialog stays open and no request is sent.
				if (!CommonUtil.isNull(et_content.getText().toString())) {
					if (cancelDialog != null && cancelDialog.isShowing()) {
						cancelDialog.dismiss();
					}
					resetOrCancelOrder(orderEntity.getOrderID() + "", et_content.getText().toString(), true);
				}
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (cancelDialog != null && cancelDialog.isShowing()) {
					cancelDialog.dismiss();
				}
			}
		});
		cancelDialog = new Dialog(this, R.style.alert_dialog);
		Window window = cancelDialog.getWindow();
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The dialog is 90% of the screen width, cut to whole pixels: 1080 px gives 972 px. Its
		// height wraps the content.
		int w = (int) (dm.widthPixels * 0.90);
		LayoutParams layoutParams = new LayoutParams(w,
				LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
		cancelDialog.addContentView(view, layoutParams);
		cancelDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_order_tel:
				// A tap before the order has loaded is ignored, because the cook's phone number
				// comes from orderEntity.
				if (orderEntity == null) break;
				// ACTION_CALL places the call directly instead of opening the dialer with the
				// number filled in.
				Intent callIntent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + orderEntity.getCook().getCookTel()));
				startActivity(callIntent);
				break;
			case R.id.btn_order_refund:
				// Chooses the action from the stored status, in the same order as the label in
				// updateButtonState. The else branch covers waiting-pay and cancelled, the other
				// two statuses that make the button visible.
				if (OrderStatus.DELIVERYING.code.equals(orderStatus)) {
					orderFinish(orderEntity.getOrderID() + "");
				} else if (OrderStatus.RECEIVED.code.equals(orderStatus)) {
					showCancelDialog();
				} else {
					// Reset sends no body, so no reason is passed.
					resetOrCancelOrder(orderEntity.getOrderID() + "", null, false);
				}
				break;
			case R.id.order_comment_layout:
				if (User.isLogin()) {
					Intent intent = new Intent(this, CommentActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 2:
				if (resultCode == RESULT_OK) {
					data.getBooleanExtra("isComment", false);
				}
				break;
			default:
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
