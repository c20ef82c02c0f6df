/*
 * Lets the user finish an order for one cook's dishes by choosing the meal time, delivery method,
 * address and coupon, seeing the amount due, and paying. onCreate fills the fields in one of two
 * ways. From the order detail page it uses the existing order and reloads the cook without
 * changing the delivery. Otherwise it uses the cart, cook and total passed in, taking the cook's
 * first delivery method or fetching the cook when none are attached. Changes to delivery or coupon
 * go through countPayMoney, which sets payMoney. A pay button calls createOrder, which sends the
 * order and then opens the success page or starts Alipay or WeChat pay; each external payment is
 * checked with queryOrderStatus.
 */
package com.melvono.cook.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.melvono.cook.R;
import com.melvono.cook.domain.CookDeliverEntity;
import com.melvono.cook.domain.CookEntity;
import com.melvono.cook.domain.CouponEntity;
import com.melvono.cook.domain.DishCar;
import com.melvono.cook.domain.DishEntity;
import com.melvono.cook.domain.DishIDEntity;
import com.melvono.cook.domain.OrderDishEntity;
import com.melvono.cook.domain.OrderEntity;
import com.melvono.cook.domain.OrderFoodEntity;
import com.melvono.cook.domain.OrderPayEntity;
import com.melvono.cook.network.HttpBaseRequest;
import com.melvono.cook.network.ResponseException;
import com.melvono.cook.network.ResponseHandler;
import com.melvono.cook.network.Sender;
import com.melvono.cook.network.UserServiceHelper;
import com.melvono.cook.network.entity.AddressEntity2_0;
import com.melvono.cook.util.AlipayResult;
import com.melvono.cook.util.AlipayRsa;
import com.melvono.cook.util.CommonUtil;
import com.melvono.cook.util.Constants;
import com.melvono.cook.util.JsonUtils;
import com.melvono.cook.util.OrderPayment;
import com.melvono.cook.util.OrderStatus;
import com.melvono.cook.util.SharePreferencesUtils;
import com.melvono.cook.util.WechatPayUtil;
import com.melvono.cook.weight.MealTimeLayout;
import com.melvono.cook.weight.MyPost;
import com.melvono.cook.weight.ProgressLayout;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class OrderFinishActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Cart dishes from the "carList" extra; createOrder reads them only when the page was not
	 * opened from the order detail page.
	 */
	private List<DishEntity> dishList;
	private TextView order_price,tv_paymoney, //最终支付金额
	                 et_order_time,  //就餐时间
	                 et_order_type,  //送餐方式
	                 tv_address,
	                 tv_order_type_str, //送餐方式说明
	                 coupon_amount,//优惠券金额
	                 coupon_arrow;
	private RelativeLayout order_time_layout,order_type_layout,coupon_layout;
	private MealTimeLayout mealTimeLayout;
	private Button btn_wechat,btn_alipay;
	
	private CookEntity cookEntity;
	/**
	 * Kept as doubles, but countPayMoney and createOrder cut them to whole numbers with an int
	 * cast, so fractions are dropped.
	 */
	private double totalMoney, //选择菜品的总价
	               deliverMoney, //送餐费用
	               payMoney; //最终支付金额
	private CouponEntity couponEntity; //选中的抵用券
	/**
	 * From the detail page this carries the existing order's ID and number, so createOrder sends
	 * them back. After a successful createOrder it is replaced by the server's reply.
	 * queryOrderStatus does nothing while it is null.
	 */
	private OrderPayEntity orderPayEntity;
	private int couponMoney = 0; //抵用券金额
	/**
	 * -1 means no address has been chosen, and both pay buttons refuse to go on for delivery type
	 * D02B01 in that state.
	 */
	private int userAddressID = -1;
	private CookDeliverEntity selectDeliver; //送餐方式
	private List<CookDeliverEntity> cookDelivers;//cook送餐方式列表
	
	private ProgressLayout dialog;
	private boolean isOrderDetailPageJump = false;
	/**
	 * Subtracted from every order amount, so a fee already inside the existing order's amount is
	 * not counted twice. Example: an order amount of 50 that includes a fee of 5, with the same
	 * fee still selected, gives 50 + 5 - 5 = 50.
	 */
	private int tempDeliverMoney = 0; //原订单已含的送餐费用
	private List<OrderDishEntity> orderDetails;  //餐单明细
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUtil.addActivity(this);
		setContentView(R.layout.order_finish);
		
		order_price = (TextView) findViewById(R.id.order_price);
		tv_paymoney = (TextView) findViewById(R.id.tv_paymoney);
		et_order_time = (TextView) findViewById(R.id.et_order_time);
		et_order_type = (TextView) findViewById(R.id.et_order_type);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_order_type_str = (TextView) findViewById(R.id.tv_order_type_str);
		coupon_amount = (TextView) findViewById(R.id.coupon_amount);
		coupon_arrow = (TextView) findViewById(R.id.coupon_arrow);
		coupon_layout = (RelativeLayout) findViewById(R.id.coupon_layout);
		order_time_layout = (RelativeLayout) findViewById(R.id.order_time_layout);
		order_type_layout = (RelativeLayout) findViewById(R.id.order_type_layout);
		btn_wechat = (Button) findViewById(R.id.btn_wechat);
		btn_alipay = (Button) findViewById(R.id.btn_alipay);
		
		btn_wechat.setOnClickListener(this);
		btn_alipay.setOnClickListener(this);
		order_time_layout.setOnClickListener(this);
		order_type_layout.setOnClickListener(this);
		tv_address.setOnClickListener(this);
		coupon_arrow.setOnClickListener(this);
		coupon_layout.setOnClickListener(this);
		
		dishList = (List<DishEntity>)getIntent().getSerializableExtra("carList");
		OrderEntity orderEntity = (OrderEntity) getIntent().getSerializableExtra("orderEntity");
		isOrderDetailPageJump = getIntent().getBooleanExtra("isOderDetailPageJump", false);
		if(isOrderDetailPageJump && orderEntity != null){ //订单详情页面跳转
			orderDetails = orderEntity.getOrderDetails();
			tv_address.setText(orderEntity.getMealAddress()); 
			// A missing user address maps to -1, so the user must pick an address again before
			// paying with type D02B01.
			userAddressID = orderEntity.getUserAddress()==null? -1 : orderEntity.getUserAddress().getAddressID();
			selectDeliver = orderEntity.getCookDeliver();
			totalMoney = orderEntity.getOrderAmount(); 
			cookEntity = orderEntity.getCook();
			couponEntity = orderEntity.getConpon();
			// Holds the existing order's payment settings, ID and number, so the next createOrder
			// sends that order rather than a new one.
			if(orderPayEntity == null){
				orderPayEntity = new OrderPayEntity();
				orderPayEntity.setPayment(orderEntity.getPayment());
				orderPayEntity.setOrderID(orderEntity.getOrderID());
				orderPayEntity.setOrderNum(orderEntity.getOrderNum());
			}
			
			// Only delivery type D02B01 charges a fee, so only that type has a fee already
			// included in the order amount.
			if(selectDeliver != null && selectDeliver.getDeliverTypeCD().equalsIgnoreCase("D02B01")){
				 tempDeliverMoney = selectDeliver.getDeliverAmount();
			}else{
				tempDeliverMoney = 0;
			}
			// Passing false refreshes the cook and its open status but keeps the delivery method
			// taken from the order.
			loadDatas(false);
		}else{
			cookEntity = (CookEntity) getIntent().getSerializableExtra("cookEntity");
			// On this path the "cookEntity" extra must be present, because its delivery list is
			// read at once.
			cookDelivers =  cookEntity.getCookDelivers();
			totalMoney = getIntent().getDoubleExtra("totalMoney", 0);
			tempDeliverMoney = 0;
			if(cookDelivers != null && cookDelivers.size() > 0){
				selectDeliver = cookDelivers.get(0); 
			}else{
				// With no delivery methods attached, the cook is fetched, and loadDatas(true)
				// picks the first method and calls initCookDatas when the reply arrives.
				loadDatas(true);
			}
		}
		if(selectDeliver != null) // else the cook's delivers are loaded first
			initCookDatas();
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// WECHAT_PAY_STATUS is a shared static. A value of 0 starts a server check, then it is
		// reset to 999, which this test ignores, so a later resume does not check again.
		if(Constants.WECHAT_PAY_STATUS == 0){ //success
			queryOrderStatus("");
			Constants.WECHAT_PAY_STATUS = 999;
		}
	}
	
	/**
	 * 初始化cook数据：送餐方式
	 */
	private void initCookDatas(){
		// Type D02B01 adds its fee and shows a prompt until the user picks an address. Any other
		// type uses the cook's own address with no fee.
		if(selectDeliver.getDeliverTypeCD().equalsIgnoreCase("D02B01")){ // user_address
			deliverMoney = selectDeliver.getDeliverAmount(); 
			tv_address.setText(getString(R.string.select_deliver_address));
		}else{
			tv_address.setText(cookEntity.getAddress());
			deliverMoney = 0;
		}
		et_order_type.setText(selectDeliver.getDeliverContent());
		tv_order_type_str.setText(selectDeliver.getDeliverTypeName());
		countPayMoney();
	}

	/**
	 * 计算最终支付金额：订单金额减去抵用券和账户余额，不足0时为0
	 */
	private void countPayMoney(){
		// Example: total 58.5 with fee 5 and no earlier fee gives (int) 63.5 = 63. With a coupon
		// of 10 and a balance of 20.7, which is cut to 20, payMoney is 63 - 10 - 20 = 33. With a
		// balance of 60, the result -7 is raised to 0.
		int orderMoney = (int) (totalMoney + deliverMoney - tempDeliverMoney);
		couponMoney = couponEntity == null ? 0 : couponEntity.getOffsetAmount();
		payMoney = Math.max(0, orderMoney - couponMoney - (int) getAccountBalance());
		order_price.setText(getString(R.string.comment_money_num, orderMoney));
		coupon_amount.setText(getString(R.string.comment_money_num, couponMoney));
		tv_paymoney.setText(getString(R.string.comment_money_num, (int) payMoney));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_address: //选择地址
			// Only delivery type D02B01 lets the user choose an address. Other types keep the
			// cook's address.
			if(selectDeliver != null && selectDeliver.getDeliverTypeCD().equalsIgnoreCase("D02B01")){
				Intent intent = new Intent(this, MyAddressActivity.class);
				intent.putExtra("selectAddress", true);
				startActivityForResult(intent, TAG_CHANGE_ADDR);
			}
			break;
		case R.id.coupon_layout:
			// This row only opens the coupon picker. Removing a chosen coupon is done through
			// coupon_arrow.
			if(couponEntity == null){
				Intent intent = new Intent(this, MyCouponActivity.class);
				intent.putExtra("selectCoupon", true);
				// Request code 3 is matched in onActivityResult to read the chosen coupon.
				startActivityForResult(intent, 3);
			}
			break;
		case R.id.order_time_layout:
			// A new popup is built on each tap. The cook's opening hours limit it when the cook is
			// known, and "isTodayDish" defaults to true.
			mealTimeLayout = new MealTimeLayout(OrderFinishActivity.this, getIntent().getBooleanExtra("isTodayDish", true));
			if(cookEntity != null){
				mealTimeLayout.setStartHour(cookEntity.getOpenStartHour());
				mealTimeLayout.setEndHour(cookEntity.getOpenEndHour());
			}
			mealTimeLayout.setTodayDish(getIntent().getBooleanExtra("isTodayDish", true));
			mealTimeLayout.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Closing the popup without a choice leaves the earlier meal time in place.
					if(!CommonUtil.isNull(mealTimeLayout.getSelectText())){
					  et_order_time.setText(mealTimeLayout.getSelectText());
					}
				}
			});
			mealTimeLayout.show();
			break;
		case R.id.order_type_layout://选择送餐方式
			showOrderType();
			break;
		case R.id.coupon_arrow:
			if(couponEntity == null){
				Intent intent = new Intent(this, MyCouponActivity.class);
				intent.putExtra("selectCoupon", true);
				startActivityForResult(intent, 3);
			}else{
				couponEntity = null;
				countPayMoney();
			}
			break;
		case R.id.btn_wechat:
			// Payment is blocked while the meal time is empty or still shows the hint text.
			if(CommonUtil.isNull(et_order_time.getText().toString())){
				showAlert(getString(R.string.order_time_hint));
			}else if(et_order_time.getText().toString().equals(getString(R.string.order_time_hint))){
				showAlert(getString(R.string.order_time_hint));
			}else{
				if(userAddressID == -1 &&  selectDeliver != null && selectDeliver.getDeliverTypeCD().equalsIgnoreCase("D02B01")){
					showAlert(getString(R.string.select_deliver_address));
				}else{
					// When coupon and balance cover the whole amount, payment type D05B03 is used,
					// and createOrder then opens the success page with no external payment.
					if(payMoney <= 0) {
						createOrder(orderPayEntity, OrderPayment.D05B03.getStringValue()); //抵用
						return;
					}
					createOrder(orderPayEntity, OrderPayment.D05B02.getStringValue()); //wechat
				}
			}
			break;
		case R.id.btn_alipay:
			// Same checks as the WeChat button. Only the payment type D05B01 differs.
			if(CommonUtil.isNull(et_order_time.getText().toString())){
				showAlert(getString(R.string.order_time_hint));
			}else if(et_order_time.getText().toString().equals(getString(R.string.order_time_hint))){
				showAlert(getString(R.string.order_time_hint));
			}else{
				if(userAddressID == -1 &&  selectDeliver != null && selectDeliver.getDeliverTypeCD().equalsIgnoreCase("D02B01")){
					showAlert(getString(R.string.select_deliver_address));
				}else{
					if(payMoney <= 0) {
						createOrder(orderPayEntity, OrderPayment.D05B03.getStringValue()); //抵用
						return;
					}
					createOrder(orderPayEntity, OrderPayment.D05B01.getStringValue()); //alipay
				}
			}
			break;			
		}
	}
	
	/**
	 * 获取cook明细
	 */
	private void loadDatas(final boolean isReloadCookDatas){
		// The loading dialog is dismissed in both the success and the error callbacks.
		dialog = showLoading();
		dialog.show();
		HttpBaseRequest request = new HttpBaseRequest();
		request.setMethod("GET");
		// The cook ID, the stored latitude and longitude, and isBasic=true are sent as the path
		// and query string.
		request.setUrl("http://service.example/cook/api/v1/cooks/getOne/"+cookEntity.getCookID()
				+"?latitude="+SharePreferencesUtils.getLatitude(this)
				+"&longitude="+SharePreferencesUtils.getLongitude(this)+"&isBasic=true");
		Sender sender = new Sender();
		sender.send(request, new ResponseHandler() {
			@Override
			public void onSuccess(final String responseJson, HttpBaseRequest request) {
				// Field and view updates are handed to MyPost.post rather than done directly in
				// the callback.
				MyPost.post(new Runnable() {
					@Override
					public void run() {
						cookEntity = UserServiceHelper.getOne(responseJson, true);
						cookDelivers =  cookEntity.getCookDelivers();
						tv_address.setText(cookEntity.getAddress());
						// A delivery method is picked only on the no-delivery path from onCreate.
						// The address line is still set to the cook's address on every successful
						// load.
						if(isReloadCookDatas && cookDelivers != null && cookDelivers.size() > 0){
							selectDeliver = cookDelivers.get(0);
							initCookDatas();
						}
						// Open status D03B02 shows the cook_close alert and hides both pay
						// buttons, so no order can be sent from this page.
						if(!CommonUtil.isNull(cookEntity.getOpenStatusCD()) && cookEntity.getOpenStatusCD().equalsIgnoreCase("D03B02")){
							OrderFinishActivity.this.showAlert(getString(R.string.cook_close));
							btn_alipay.setVisibility(View.GONE);
							btn_wechat.setVisibility(View.GONE);
						}
						dismissDialog(dialog);
					}
				});
			}

			@Override
			public void onError(HttpBaseRequest request,final ResponseException e) {
				MyPost.post(new Runnable() {
					@Override
					public void run() {
						dismissDialog(dialog);
						// A failed load also hides both pay buttons, so the page cannot pay until
						// it is opened again.
						btn_alipay.setVisibility(View.GONE);
						btn_wechat.setVisibility(View.GONE);
					}
				});
			}
		});
	}
	
	private void wechatPay(OrderPayEntity orderPay){
		// The API object is created and registered with the app ID, and then WechatPayUtil gets
		// the prepay ID with its own loading dialog.
		IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		new WechatPayUtil().getPrepayId(orderPay,msgApi,showLoading());
	}
	
	private void alipay(final OrderPayEntity orderPay){
		// PayTask.pay blocks until the payment ends, so it runs on a new thread and reports back
		// through mHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Builds key="value" pairs joined by &, from the server's payment settings,
					// the order number, the amount and the cook name. Both URLs are URL-encoded.
					String orderInfo = "partner=" + "\"" +orderPay.getPayment().getAlipayPartnerID()+ "\""
							+ "&out_trade_no=" + "\"" +orderPay.getOrderNum() + "\""
							+ "&subject=" + "\"" +cookEntity.getCookName() + "\""
							+ "&body="+ "\"" +cookEntity.getCookName() + "\""
							+ "&total_fee=" +"\""+ orderPay.getPaymentAmount()+ "\""
							+ "&notify_url=" + "\""+URLEncoder.encode(orderPay.getPayment().getAlipayNotifyUrl(), "UTF-8") + "\"" 
							+ "&service=\"mobile.securitypay.pay\""
							+ "&_input_charset=\"UTF-8\""
							+ "&return_url=\""+URLEncoder.encode("http://m.alipay.com", "UTF-8") + "\""
							+ "&payment_type=\"1\""
							+ "&seller_id=" + "\"" + orderPay.getPayment().getAlipaySeller() + "\""
							+ "&it_b_pay=\"30m\"";
					// The signature covers every field before it. It is URL-encoded and then added
					// with the sign_type pair from getSignType.
					String sign = AlipayRsa.sign(orderInfo, orderPay.getPayment().getAlipayPrivateKey());
					sign = URLEncoder.encode(sign, "UTF-8");
					orderInfo += "&sign=\"" +sign+ "\"&" + getSignType();
					PayTask alipay = new PayTask(OrderFinishActivity.this);
					String result = alipay.pay(orderInfo);

					Message msg = mHandler.obtainMessage();
					msg.obj = result;
					// A result key of "9000" sends what=2, which checks the order with the server.
					// Any other key sends what=1, which shows an error message.
					if (!new AlipayResult(result).getResultKey().equals("9000")) {
						msg.what = 1;
					} else {
						msg.what = 2;
					}
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					// Any exception is reported as what=1 with "4000" as the object, so the
					// handler shows the message for that key.
					e.printStackTrace();
					Message msg = mHandler.obtainMessage();
					msg.what = 1;
					msg.obj = "4000";
					mHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	 /**
	  * Created without a Looper, so messages are handled on the thread that built the activity,
	  * where showing alerts and starting activities is allowed.
	  */
	 private Handler mHandler = new Handler() {
		 public void handleMessage(android.os.Message msg) {
			 AlipayResult alipayResult = new AlipayResult((String) msg.obj);
			 switch (msg.what) {
				 case 1:
					 // A "4000" object is shown through getResult("4000"). Any other object,
					 // including null or empty, is shown through getResult().
					 if(CommonUtil.isNull((String)msg.obj) ||  !((String)msg.obj).equals("4000"))
					   showAlert(alipayResult.getResult());
					 else
					   showAlert(alipayResult.getResult("4000"));
					 break;
				 case 2:
					 // The result string is passed on, but queryOrderStatus does not read it.
					 queryOrderStatus((String)msg.obj);
					 break;
				 default:
					 break;
			 }
		 }
	 };
	 
	 private String getSignType() {
			return "sign_type=\"RSA\"";
		}
	 
    /**
     * Reads the order with isResult=true. Status DONE opens PaySuccessActivity with the order's
     * paymentAmount and closes this page. Any other status shows order_status_error.
     */
    private void queryOrderStatus(String result){
    	if(orderPayEntity != null){
    		dialog = showLoading();
        	dialog.show();
        	HttpBaseRequest request = new HttpBaseRequest();
        	request.setAccessToken(getAccessToken());
			request.setMethod("GET");
			request.setUrl("http://service.example/cook/api/v1/orders/getOne/"+orderPayEntity.getOrderID()+"?isResult=true");
			Sender sender = new Sender();
			sender.send(request, new ResponseHandler() {
				@Override
				public void onSuccess(final String responseJson, HttpBaseRequest request) {
					MyPost.post(new Runnable() {
						@Override
						public void run() {
							OrderEntity orderEntity = UserServiceHelper.getOneOrder(responseJson);
							if(!CommonUtil.isNull(orderEntity.getOrderStatusCD()) 
									&& orderEntity.getOrderStatusCD().equalsIgnoreCase(OrderStatus.DONE.code)){
							  Intent intent = new Intent(OrderFinishActivity.this, PaySuccessActivity.class);
							  intent.putExtra("payMoney", orderPayEntity.getPaymentAmount()+"");
							  OrderFinishActivity.this.startActivity(intent);
							  OrderFinishActivity.this.finish();
							}else{
								showAlert(getString(R.string.order_status_error));
							}
							dismissDialog(dialog);
						}
					});
				}

				@Override
				public void onError(HttpBaseRequest request,final ResponseException e) {
					MyPost.post(new Runnable() {
						@Override
						public void run() {
							showAlert(CommonUtil.isNull(e.getMessage()) ? getString(R.string.get_data_fail) : e.getMessage());
							dismissDialog(dialog);
						}
					});
				}
			});
    	}
	}
	
	/**
	 * Lists the cook's delivery methods by their content text. Picking one sets the fee and
	 * address line the same way initCookDatas does, then recomputes the amount due.
	 */
	private void showOrderType(){ //送餐方式
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		cookDelivers =  cookEntity.getCookDelivers();
	    String[] items = new String[cookDelivers.size()];
	    for(int i=0;i<cookDelivers.size();i++){
	        items[i] = cookDelivers.get(i).getDeliverContent();
	    }
	    builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				selectDeliver = cookDelivers.get(which);
				if(selectDeliver.getDeliverTypeCD().equalsIgnoreCase("D02B01")){
					deliverMoney = selectDeliver.getDeliverAmount(); 
					tv_address.setText(getString(R.string.select_deliver_address));
				}else{
					tv_address.setText(cookEntity.getAddress());
					deliverMoney = 0;
				}
				et_order_type.setText(selectDeliver.getDeliverContent());
				tv_order_type_str.setText(selectDeliver.getDeliverTypeName());
				countPayMoney();
				dialog.dismiss();
			}
		});
	    builder.create().show();
	}
	
	/**
	 * 按支付方式(paymentCD)创建订单
	 */
	private void createOrder(OrderPayEntity payEntity,String paymentCD){
		// A null payEntity is replaced with a new one. It holds the payment type that the success
		// callback uses to choose the next step.
		if(payEntity == null) payEntity = new OrderPayEntity();
		payEntity.setPaymentTypeCD(paymentCD);
		// The delivery ID is turned into a string because it is written straight into the JSON
		// text.
		createOrder(cookEntity.getCookID(),selectDeliver.getCookDeliverID()+"",payEntity);
	}

	
	/**
	 * 创建订单
	 * @param cookID 需提交cookID
	 * @param deliverID 需提交DeliverID
	 */
	private void createOrder(String cookID,String deliverID,OrderPayEntity payEntity){
		StringBuilder sb =  new StringBuilder();
		sb.append("{\"cook\":{");
		sb.append("\"cookID\":"+cookID +"},");
		// The existing order's ID and number are written only when an order number is present, as
		// on the detail-page path or after an earlier createOrder.
		if(!CommonUtil.isNull(payEntity.getOrderNum())){
			sb.append("\"orderID\":");
			sb.append(payEntity.getOrderID()+",");
			sb.append("\"orderNum\":");
			sb.append("\""+payEntity.getOrderNum()+"\",");
		}
		sb.append("\"mealTS\":");
		// Every space in the meal time becomes "T", so "<date> <time>" is sent as "<date>T<time>".
		sb.append("\""+et_order_time.getText().toString().replace(" ", "T")+"\",");
		sb.append("\"paymentTypeCD\":");
		sb.append("\""+payEntity.getPaymentTypeCD()+"\",");
		sb.append("\"cookDeliver\":{");
		sb.append("\"cookDeliverID\":"+deliverID +"},");
		sb.append("\"mealAddress\":");
		// The meal address is the visible address text: the chosen address name for D02B01,
		// otherwise the cook's address.
		sb.append("\""+tv_address.getText().toString()+"\",");
		
		// An addressID is written only for D02B01. Other types send an empty userAddress object.
		if(selectDeliver.getDeliverTypeCD().equalsIgnoreCase("D02B01")){ //check address id
		  sb.append("\"userAddress\":{");
		  sb.append("\"addressID\":"+userAddressID +"},");
		}else{
		  sb.append("\"userAddress\":{},");
		}
		sb.append("\"orderInfo\":\"\",");
		sb.append("\"orderAmount\":");
		
		// Same rule as countPayMoney's orderMoney. Example: total 40 with fee 6 and earlier fee 0
		// gives 46, or 40 for a type with no fee.
		if(selectDeliver.getDeliverTypeCD().equalsIgnoreCase("D02B01")){
			int money = (int) (totalMoney + selectDeliver.getDeliverAmount() - tempDeliverMoney);
			sb.append(money+",");
		}else{
			int money = (int) (totalMoney - tempDeliverMoney);
			sb.append(money+",");
		}
		
		sb.append("\"paymentAmount\":");
		// paymentAmount is the payMoney last computed by countPayMoney, cut to an int.
		sb.append((int)payMoney +",");
		sb.append("\"isAccountBalance\":"); //boolean
		// The balance flag is true whenever the stored balance is above zero, and the whole
		// balance, cut to an int, is sent with it.
		if(getAccountBalance() > 0 ){
		  sb.append("true,");
		}else{
		  sb.append("false,");
		}
		
		sb.append("\"accountBalance\":"); //账户余额
		sb.append((int)getAccountBalance() +",");
		sb.append("\"isCoupon\":");
		// Without a coupon, a coupon object with ID 0 and amount 0 is still sent, with isCoupon
		// false.
		if(couponEntity != null){
			sb.append("true,");
			sb.append("\"coupon\":{");
			sb.append("\"couponID\":"+couponEntity.getCouponID()+",");
			sb.append("\"offsetAmount\":"+couponEntity.getOffsetAmount()+"},");
			sb.append("\"couponAmount\":");
			sb.append(couponEntity.getOffsetAmount()+",");
		}else{
			sb.append("false,");
			sb.append("\"coupon\":{");
			sb.append("\"couponID\":0,");
			sb.append("\"offsetAmount\":0},");
			sb.append("\"couponAmount\":");
			sb.append("0,");
		}     //抵用券
		sb.append("\"deliverAmount\":");  //送餐费用
		if(selectDeliver.getDeliverTypeCD().equalsIgnoreCase("D02B01")){
			sb.append(selectDeliver.getDeliverAmount()+",");
		}else{
			sb.append("0,");
		}
		
		// From the detail page the existing order lines are sent unchanged. Otherwise each cart
		// dish becomes one line.
		List<OrderDishEntity> list = new ArrayList<OrderDishEntity>();
		if(isOrderDetailPageJump){
			list.addAll(orderDetails);
		}else{
		   for(DishEntity dishEntity: dishList){
			   OrderDishEntity entity = new OrderDishEntity();
			   entity.setPrice(dishEntity.getDishPrice());
			   entity.setQuantity(dishEntity.getSelectCounts());
			   // For food items the amount leaves out getCount() units. Example: price 12, 3
			   // selected and a count of 1 gives 12 × 2 = 24. Dish and food IDs are read with
			   // Integer.parseInt, which throws on non-numeric text.
			   if(dishEntity.isFood()){
				   OrderFoodEntity foodEntity = new OrderFoodEntity();
				   foodEntity.setFoodCount(dishEntity.getSelectCounts());
				   foodEntity.setFoodName(dishEntity.getDishName());
				   foodEntity.setFoodID(Integer.parseInt(dishEntity.getDishID()));
				   entity.setAmount(dishEntity.getDishPrice()*(dishEntity.getSelectCounts() - dishEntity.getCount()));
				   entity.setFood(foodEntity);
			   }else{
				   DishIDEntity dishIDEntity = new DishIDEntity();
				   dishIDEntity.setDishID(Integer.parseInt(dishEntity.getDishID()));
				   entity.setAmount(dishEntity.getDishPrice()*(dishEntity.getSelectCounts()));
				   entity.setDish(dishIDEntity);
			   }
			   list.add(entity);
		   }
		}
		
		String json = JsonUtils.toJson(list);
		sb.append("\"orderDetails\":"+ json);
		sb.append("}");
		HttpBaseRequest request = new HttpBaseRequest();
		request.setAccessToken(getAccessToken());
		request.setMethod("PUT");
		request.setRequestParams(sb.toString());
		request.setUrl("http://service.example/cook/api/v1/orders/addUpdate");
		dialog = showLoading();
		dialog.show();
		Sender sender = new Sender();
		sender.send(request, new ResponseHandler() {
			@Override
			public void onSuccess(final String responseJson, HttpBaseRequest request) {
				MyPost.post(new Runnable() {
					@Override
					public void run() {
						// The reply becomes the new orderPayEntity. Its balance is saved and its
						// order ID is stored in DishCar before the payment step.
						orderPayEntity = UserServiceHelper.getOrderPayInfo(responseJson);
						String paymentID = payEntity.getPaymentTypeCD();
						if(orderPayEntity != null ){
							saveUserBalance(orderPayEntity.getAccountBalance());
							DishCar.setOrderId(orderPayEntity.getOrderID()); // PaySuccessActivity opens this order
							// The branch is chosen by the payment type that was sent in the
							// request, not by a value in the reply.
							if(!CommonUtil.isNull(paymentID) && paymentID.equalsIgnoreCase(OrderPayment.D05B03.getStringValue())){//有余额时
							  Intent intent = new Intent(OrderFinishActivity.this, PaySuccessActivity.class);
							  intent.putExtra("payMoney", orderPayEntity.getActualAmount()+"");
							  OrderFinishActivity.this.startActivity(intent);
							  OrderFinishActivity.this.finish();
							}else if(!CommonUtil.isNull(paymentID) && paymentID.equalsIgnoreCase(OrderPayment.D05B01.getStringValue())){ //使用支付宝
								alipay(orderPayEntity);
							}else if(!CommonUtil.isNull(paymentID) && paymentID.equalsIgnoreCase(OrderPayment.D05B02.getStringValue())){ //使用微信
								wechatPay(orderPayEntity);
							}
						}
						// The dialog is dismissed here even when Alipay or WeChat pay has only
						// just started.
						dismissDialog(dialog);
					}
				});
			}

			@Override
			public void onError(HttpBaseRequest request,final ResponseException e) {
				MyPost.post(new Runnable() {
					@Override
					public void run() {
						showAlert(CommonUtil.isNull(e.getMessage()) ? getString(R.string.create_order_fail) : e.getMessage());
						dismissDialog(dialog);
					}
				});
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An address result sets both the ID checked by the pay buttons and the text sent as
        // mealAddress. A coupon result, code 3, recomputes the amount due.
        if(resultCode == RESULT_OK && requestCode == TAG_CHANGE_ADDR){//选择地址返回
        	AddressEntity2_0.Address1 address = (AddressEntity2_0.Address1) data.getSerializableExtra("address");
        	userAddressID = address.addressId;
        	tv_address.setText(address.addressName);
        }else if(resultCode == RESULT_OK && requestCode == 3){//选择抵用券返回
        	couponEntity = (CouponEntity) data.getSerializableExtra("couponEntity");
        	countPayMoney();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
