/*
 * Shows one order, fetched from the server by the id in the launching intent, and offers the
 * actions its status allows. onCreate binds the views and calls loadDatas, whose success callback
 * stores the parsed result in entity and passes it to setData; setData fills the header, the rice
 * and cook sections and the amounts, then calls showBtnByStatus. Clicks are ignored until entity
 * is set, after which the buttons cancel the order (directly or through a refund-reason dialog),
 * confirm receipt, open commenting, or start a WeChat or Alipay payment. Cancelling, confirming
 * receipt, a returned comment and a successful payment each post an OrderEvent REFRESH on
 * EventBus; cancelling and a successful payment also finish this screen.
 */
package com.melvono.cook.activity.activity2_0;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.melvono.cook.R;
import com.melvono.cook.activity.AddCommentActivity;
import com.melvono.cook.activity.BaseActivity;
import com.melvono.cook.activity.PaySuccessActivity;
import com.melvono.cook.domain.DishCar;
import com.melvono.cook.domain.OrderEntity;
import com.melvono.cook.domain.User;
import com.melvono.cook.network.HttpListener;
import com.melvono.cook.network.entity.BaseResponseEntity;
import com.melvono.cook.network.entity.CreatOrderResponse;
import com.melvono.cook.network.entity.DishDetail;
import com.melvono.cook.network.entity.GetOrderDetailEntity;
import com.melvono.cook.network.entity.OrderDetailEntity;
import com.melvono.cook.network.entity.RiceDetailEntity;
import com.melvono.cook.util.AlipayResult;
import com.melvono.cook.util.AlipayRsa;
import com.melvono.cook.util.CommonUtil;
import com.melvono.cook.util.Constants;
import com.melvono.cook.util.HttpManager;
import com.melvono.cook.util.ImageUtils;
import com.melvono.cook.util.OrderStatus;
import com.melvono.cook.util.WechatPayUtils;
import com.melvono.cook.weight.ProgressLayout;
import com.melvono.cook.weight.RoundAngleImageView;
import com.melvono.cook.weight.SelectListDialog;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.net.URLEncoder;

/**
 * Implements OnClickListener so that a single onClick dispatches every header and bottom button by
 * view id.
 */
public class OrderDetailActivity2_0 extends BaseActivity implements
        View.OnClickListener {

    /**
     * Containers for the rice rows and the per-cook cards; setData empties both before refilling
     * them, so a reload replaces the rows instead of appending to them.
     */
    private LinearLayout order_rice_layout, order_cook_layout;

    /**
     * Filled in setData with paymentAmount, couponAmount and deliverAmount, each through the
     * comment_money_num format string.
     */
    private TextView pay_type_price, couponAmount, deliverAmount;
    /**
     * btn_order_tel dials entity.customerPhone and is hidden only while the status is PAY_FAILED.
     */
    private ImageView btn_order_tel, img_aunt;

    private TextView order_status, tv_order_number, tv_order_date, cook_name,
            order_total_money, order_pay_money, order_time, order_address;

    private LinearLayout dish_layout;

    //获取订单相关 （状态，商品详情）
    private OrderDetailEntity entity;

    //订单ID
    private int orderId = 0;
    /**
     * Despite its name, this view opens the refund-reason dialog (case btn_order_back in onClick)
     * and is visible only while the status is PAY_FAILED.
     */
    private ImageView order_back;

    /**
     * Built again on every showCancelDialog call; kept as a field so that the dialog's own button
     * listeners can dismiss it.
     */
    private Dialog cancelDialog;

    /**
     * Loading indicator shared by loadDatas, resetOrCancelOrder and overOrder; each request
     * assigns a new one here before showing it.
     */
    private ProgressLayout dialog;

    private ImageView is_comment_img;

    private TextView is_comment_txt;

    /**
     * The four bottom action buttons start hidden on every showBtnByStatus pass and are then shown
     * according to the order status.
     */
    private Button mAddComment;
    private Button mOrderDone;
    private Button mOrderPay;
    private Button mOrderCancel;

    private Button btn_order_refund;

    private OrderEntity orderEntity;

    private String orderStatus;

    /**
     * Kept as a field so that the item listener created in picPayMethod can dismiss it before
     * starting payment.
     */
    private SelectListDialog payDialog;

    /**
     * TAG_PAY_ALI selects the Alipay branch in pay; any other tag goes to WeChat.
     */
    private final int TAG_PAY_ALI = 11;
	private final int TAG_PAY_WECHAT = 12;
    /**
     * Request code for AddCommentActivity, matched again in onActivityResult.
     */
    private final int TAG_ADD_COMMENT = 21;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtil.addActivity(this);
        setContentView(R.layout.order_detail2_0);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra leaves orderId at 0, which the check below treats as "no order".
            orderId = intent.getIntExtra("orderId", 0);
        }

        order_rice_layout = (LinearLayout) findViewById(R.id.order_rice_layout);
        order_cook_layout = (LinearLayout) findViewById(R.id.order_cook_layout);
        pay_type_price = (TextView) findViewById(R.id.pay_type_price);
        couponAmount = (TextView) findViewById(R.id.couponAmount);
        deliverAmount = (TextView) findViewById(R.id.deliverAmount);
        is_comment_img = (ImageView) findViewById(R.id.order_detail_appraise_img);
        is_comment_txt = (TextView) findViewById(R.id.order_detail_appraise_txt);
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
        order_back = (ImageView) findViewById(R.id.btn_order_back);
        mAddComment = (Button) findViewById(R.id.mAddComment);
        mOrderDone = (Button) findViewById(R.id.mOrderDone);
        mOrderPay = (Button) findViewById(R.id.mOrderPay);
        mOrderCancel = (Button) findViewById(R.id.mOrderCancel);

        btn_order_tel.setOnClickListener(this);
        order_back.setOnClickListener(this);
        mAddComment.setOnClickListener(this);
        mOrderDone.setOnClickListener(this);
        mOrderPay.setOnClickListener(this);
        mOrderCancel.setOnClickListener(this);
        // Registered for every order, but onClick opens the comment view only when
        // entity.isComment is 1.
        findViewById(R.id.order_comment_layout).setOnClickListener(this);

        // With no id, nothing is requested, so entity stays null and onClick ignores every tap on
        // this screen.
        if (orderId != 0) {
            loadDatas();
        } else {
            showAlert("加载失败");
        }

    }

    //加载订单相关 （状态，商品详情）
    private void loadDatas() {
        // Posts userId and orderId to GET_ORDER_DETAIL, and renders the result only when the code
        // is 200 and result is non-null.
        dialog = showLoading();
        dialog.show();

        JSONObject postBody = new JSONObject();

        try {
            postBody.put("userId", User.cUser().userId);
            postBody.put("orderId", orderId);

            HttpManager.getInstance().post(postBody, Constants.GET_ORDER_DETAIL, new HttpListener() {

                @Override
                public void success(String jsonResponse) {
                    // Dismissed first, so the indicator goes away whichever branch follows.
                    dismissDialog(dialog);
                    GetOrderDetailEntity orderDetail = com.alibaba.fastjson.JSON.parseObject(jsonResponse, GetOrderDetailEntity.class);
                    // A non-200 code or a missing result shows nothing and leaves entity as it
                    // was.
                    if (orderDetail != null && orderDetail.getCode() == 200 && orderDetail.result != null) {
                        // Stored in the field before setData runs, because showBtnByStatus and
                        // every click handler read entity rather than the parameter.
                        entity = orderDetail.result;
                        if (entity != null) {
                            setData(entity);
                        } else {
                            showAlert(getString(R.string.get_data_fail));
                        }
                    }
                }

                @Override
                public void error(Exception e, String msg) {
                    showAlert(getString(R.string.get_data_fail));
                    dismissDialog(dialog);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示订单状态，评论状态，菜品列表，金额和底部按钮
     */
    private void setData(OrderDetailEntity entity) {
        order_status.setText(entity.orderStatusName);
        tv_order_number.setText(entity.orderNum);
        tv_order_date.setText(entity.orderTime);
        // Only 0 counts as "not commented"; any other value shows the yellow rating icon and the
        // "commented" text.
        if (entity.isComment == 0) {
            is_comment_img.setImageResource(R.drawable.rating_gray);
            is_comment_txt.setText("未评价");
        } else {
            is_comment_img.setImageResource(R.drawable.rating_yellow);
            is_comment_txt.setText("已评价");
        }

        // The isEmpty check keeps equals from being called on a null code. PAY_FAILED shows the
        // refund entry and hides the call button, and every other status does the reverse.
        if (!TextUtils.isEmpty(entity.orderStatusCode) && entity.orderStatusCode.equals(OrderStatus.PAY_FAILED.code)) {
            order_back.setVisibility(View.VISIBLE);
            btn_order_tel.setVisibility(View.GONE);
        } else {
            order_back.setVisibility(View.GONE);
            btn_order_tel.setVisibility(View.VISIBLE);
        }

        // Reloads happen after confirming receipt and after commenting, so old rows must be
        // cleared first.
        order_rice_layout.removeAllViews();
        order_cook_layout.removeAllViews();

        // riceDetails and cookDetails must be non-null lists; an empty list just leaves its
        // section empty.
        for (int i = 0; i < entity.riceDetails.size(); i++) {
            setRice(entity.riceDetails.get(i));
        }
        for (int i = 0; i < entity.cookDetails.size(); i++) {
            setCook(entity.cookDetails.get(i));
        }

        pay_type_price.setText(getString(
                R.string.comment_money_num, entity.paymentAmount));

        couponAmount.setText(getString(
                R.string.comment_money_num, entity.couponAmount));

        deliverAmount.setText(getString(
                R.string.comment_money_num, entity.deliverAmount));

        order_total_money.setText(getString(
                R.string.comment_money_num, entity.orderAmount));

        order_time.setText(entity.mealTime);

        order_address.setText(entity.mealAddress);

        // Runs last, after the field entity has been set by loadDatas.
        showBtnByStatus();
    }

    // 按订单状态加载底部按钮（评论，取消，支付，收餐）
    private void showBtnByStatus() {
        // Everything is hidden first so that a status change on reload cannot leave an earlier
        // button visible.
        mAddComment.setVisibility(View.GONE);
        mOrderCancel.setVisibility(View.GONE);
        mOrderPay.setVisibility(View.GONE);
        mOrderDone.setVisibility(View.GONE);

        /*已完成且未评论时加载评论按钮*/
        if (OrderStatus.DONE.code.equals(entity.orderStatusCode)) {
            if (entity.isComment == 0) {
                mAddComment.setVisibility(View.VISIBLE);
            }
        }
        //待支付和已收餐时需要加载取消按钮
        if (OrderStatus.WAITING_PAY.code.equals(entity.orderStatusCode)
                || OrderStatus.RECEIVED.code.equals(entity.orderStatusCode)) {
            mOrderCancel.setVisibility(View.VISIBLE);
        }

        //待支付时加载支付按钮
        if (OrderStatus.WAITING_PAY.code.equals(entity.orderStatusCode)) {
            mOrderPay.setVisibility(View.VISIBLE);
        }

        //配送中时加载收餐按钮
        if (OrderStatus.DELIVERYING.code.equals(entity.orderStatusCode)) {
            mOrderDone.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one card per cook, holding the cook's avatar, name and a nested row from addDish for
     * each of their dishes, then appends the card to order_cook_layout.
     */
    private void setCook(DishDetail dishDetail) {
        View cookView = getLayoutInflater().inflate(
                R.layout.order_detail_cook_layout, null);
        ImageView aunt_img = (ImageView) cookView.findViewById(R.id.aunt_img);//姨娘头像
        // This local view shadows the activity field of the same name, so only the card's own
        // label is set here.
        TextView cook_name = (TextView) cookView.findViewById(R.id.cook_name);//姨娘名字
        LinearLayout order_dish_layout = (LinearLayout) cookView
                .findViewById(R.id.order_dish_layout);

        cook_name.setText(dishDetail.cookName);
        ImageUtils.getInstance().loadImg(dishDetail.cookAvatorUrl, aunt_img);

        for (int i = 0; i < dishDetail.dishDetail.size(); i++) {
            order_dish_layout.addView(addDish(dishDetail.dishDetail.get(i)));
        }
        order_cook_layout.addView(cookView);
    }

    //配菜item
    private View addDish(RiceDetailEntity riceDetailEntity) {
        View dishView = getLayoutInflater()
                .inflate(R.layout.order_dish_item, null);
        TextView tv_dish_name = (TextView) dishView
                .findViewById(R.id.tv_dish_name);

        TextView tv_dish_price = (TextView) dishView
                .findViewById(R.id.tv_dish_price);

        TextView tv_dish_unit = (TextView) dishView
                .findViewById(R.id.tv_dish_unit);

        TextView tv_total_money = (TextView) dishView
                .findViewById(R.id.tv_total_money);

        tv_dish_name.setText(riceDetailEntity.dishName);
        tv_dish_price
                .setText(getString(
                                R.string.comment_money_num, riceDetailEntity.dishPrice));
        // The count is shown with an "x" prefix, so a count of 2 displays as "x2".
        tv_dish_unit.setText("x" + riceDetailEntity.count);
        tv_total_money.setText(getString(
                R.string.comment_money_num, riceDetailEntity.totalPrice));
        return dishView;
    }

    //主食Item
    private void setRice(RiceDetailEntity riceDetailEntity) {
        View riceView = getLayoutInflater().inflate(R.layout.order_rice_item,
                null);
        TextView tv_rice_name = (TextView) riceView
                .findViewById(R.id.tv_rice_name);
        TextView tv_rice_unit = (TextView) riceView
                .findViewById(R.id.tv_rice_unit);
        TextView tv_total_money = (TextView) riceView
                .findViewById(R.id.tv_total_money);

        tv_rice_name.setText(riceDetailEntity.dishName);
        tv_rice_unit.setText("x" + riceDetailEntity.count);
        tv_total_money.setText(getString(
                R.string.comment_money_num, riceDetailEntity.totalPrice));

        order_rice_layout.addView(riceView);
    }

    // 取消订单，content 为退款说明（可为空）
    private void resetOrCancelOrder(String content) {
        dialog = showLoading();
        dialog.show();

        JSONObject postBody = new JSONObject();

        try {
            postBody.put("userId", User.cUser().userId);
            postBody.put("orderId", orderId);
            postBody.put("orderNum", entity.orderNum);
            if (content != null) {
                postBody.put("refundInfo", content);
            }

            HttpManager.getInstance().post(postBody, Constants.CANCEL_ORDER, new HttpListener() {

                @Override
                public void success(String jsonResponse) {
                    dismissDialog(dialog);
                    BaseResponseEntity response = com.alibaba.fastjson.JSON.parseObject(jsonResponse, BaseResponseEntity.class);
                    if (response != null && response.getCode() == 200) {
                        showAlert("取消订单成功");
                        // On success the list is told to refresh and this screen closes, because
                        // the order no longer accepts actions here.
                        EventBus.getDefault().post(
                                new OrderActivity2_0.OrderEvent(OrderActivity2_0.OrderEvent.REFRESH));

                        finish();
                    } else {
                        showAlert("取消订单失败");
                    }
                }

                @Override
                public void error(Exception e, String msg) {
                    showAlert("取消订单失败");
                    dismissDialog(dialog);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 弹出申请退款对话框
    private void showCancelDialog() {
        View view = getLayoutInflater().inflate(R.layout.cancel_order_dialog,
                null);

        final EditText et_content = (EditText) view
                .findViewById(R.id.et_content);
        Button btn_cancel_order = (Button) view
                .findViewById(R.id.btn_cancel_order);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

        btn_cancel_order.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only text that CommonUtil.isNull does not reject is submitted; otherwise the tap
                // does nothing and the dialog stays open.
                if (!CommonUtil.isNull(et_content.getText().toString())) {
                    if (cancelDialog != null && cancelDialog.isShowing()) {
                        // The dialog is dismissed before the request starts, so the loading
                        // indicator is not stacked under it.
                        cancelDialog.dismiss();
                    }
                    resetOrCancelOrder(et_content.getText().toString());
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelDialog != null && cancelDialog.isShowing()) {
                    cancelDialog.dismiss();
                }
            }
        });

        // A new Dialog is created on each call, replacing the previous reference in cancelDialog.
        cancelDialog = new Dialog(this, R.style.alert_dialog);

        Window window = cancelDialog.getWindow();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The content is 90% of the screen width and wraps its height; a 1080-pixel-wide display
        // gives 972 pixels.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                (int) (dm.widthPixels * 0.9), LinearLayout.LayoutParams.WRAP_CONTENT);

        window.setGravity(Gravity.CENTER);

        cancelDialog.addContentView(view, layoutParams);

        cancelDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Every button needs the loaded order, so taps before loadDatas succeeds are dropped.
        if (entity == null) { //订单未加载
            return;
        }
        switch (v.getId()) {
            case R.id.btn_order_tel:
                // ACTION_CALL dials immediately instead of opening the dialer, which Android
                // allows only with the CALL_PHONE permission.
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + entity.customerPhone));
                startActivity(callIntent);
                break;

            case R.id.mOrderDone:
                overOrder();//收餐
                break;

            case R.id.mOrderPay:
                picPayMethod();
                break;

            case R.id.order_comment_layout: //查看评论
                if (entity.isComment == 1) {
                    Intent intent = new Intent(mContext, OrderCommentActivity.class);
                    intent.putExtra("orderId", orderId);
                    startActivity(intent);
                }

                break;
            case R.id.btn_order_back:
                //申请退款
                showCancelDialog();
                break;
            case R.id.mAddComment:  //评论
                Intent intent = new Intent(mContext, AddCommentActivity.class);
                intent.putExtra("completeTime", entity.completeTime);
                intent.putExtra("orderAmount", entity.orderAmount);
                // The list is passed as Serializable, so its runtime class must be serializable
                // for the extra to be delivered.
                intent.putExtra("cookDetails", (Serializable) entity.cookDetails);
                intent.putExtra("orderId", entity.orderId);
                // Started for a result so that onActivityResult can reload the order after a
                // comment is added.
                startActivityForResult(intent, TAG_ADD_COMMENT);
                break;

            case R.id.mOrderCancel:
                // The cancel button is visible only for RECEIVED or WAITING_PAY. RECEIVED asks for
                // a refund reason, while WAITING_PAY cancels at once with no refundInfo.
                if (entity.orderStatusCode.equals(OrderStatus.RECEIVED.code)) {
                    showCancelDialog();
                } else if (entity.orderStatusCode.equals(OrderStatus.WAITING_PAY.code)) {
                    resetOrCancelOrder(null);
                }

                break;
        }
    }

    /**
     * 支付方式选择
     */
    private void picPayMethod() {
        // dialog参数设置
        String[] texts = {"微信", "支付宝"};

        // The order of the texts array sets the positions used below: position 0 is WeChat and
        // position 1 is Alipay.
        payDialog = new SelectListDialog(mContext, "选择就餐时间",
                texts);

        payDialog
                .setListItemOnClickListener(new android.widget.AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        if (payDialog != null) {
                            payDialog.dismiss();
                        }
                        switch (position) {
                            case 0:
                                pay(TAG_PAY_WECHAT);
                                break;
                            case 1:
                                pay(TAG_PAY_ALI);
                                break;
                        }
                    }
                });

        payDialog.show();
    }

    private void pay(int tag) {
        // Copies the loaded order into a CreatOrder so that both payment paths take the same
        // input, including the paymentDTO settings that Alipay reads.
        CreatOrderResponse.CreatOrder result = new CreatOrderResponse.CreatOrder();
        result.orderId = orderId;
        result.orderNum = entity.orderNum;
        result.paymentAmount = entity.paymentAmount;
        result.payment = entity.paymentDTO;
        if (tag == TAG_PAY_ALI) {
            payAli(result);
        } else {
            payWechat(result);
        }
    }

    private void payWechat(final CreatOrderResponse.CreatOrder result) {
        // The API object is created and the app id registered before WechatPayUtils requests a
        // prepay id; it receives a new loading indicator rather than the shared field.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        msgApi.registerApp("YOUR_WECHAT_APP_ID");

        WechatPayUtils wechatPayUtils = new WechatPayUtils();
        wechatPayUtils.getPrepayId(mContext, result, msgApi, showLoading());
    }

    private void payAli(final CreatOrderResponse.CreatOrder result) {
        // Runs on a worker thread because PayTask.pay blocks until the Alipay flow returns, and
        // the outcome comes back to the UI through mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 完整的符合支付宝参数规范的订单信息
                    String payInfo = "partner=" + "\"" + result.payment.alipayPartnerID + "\"";

                    payInfo += "&out_trade_no="
                            + "\""
                            + result.orderNum + "\"";

                    payInfo += "&subject=" + "\"" + getResources().getString(R.string.app_name) + "\"";
                    payInfo += "&body=" + "\"" + getResources().getString(R.string.app_name) + "\"";

                    payInfo += "&total_fee=" + "\""
                            + result.paymentAmount + "\"";
                    // URL values are URL-encoded as UTF-8 before quoting so that their own
                    // separators do not break the pair list.
                    payInfo += "&notify_url="
                            + "\""
                            + URLEncoder.encode(result.payment.alipayNotifyUrl, "UTF-8")
                            + "\"";

                    payInfo += "&service=\"mobile.securitypay.pay\"";
                    payInfo += "&_input_charset=\"UTF-8\"";
                    payInfo += "&return_url=" + "\""
                            + URLEncoder.encode("http://m.alipay.com", "UTF-8")
                            + "\"";

                    payInfo += "&payment_type=\"1\"";
                    payInfo += "&seller_id=" + "\""
                            + result.payment.alipaySeller + "\"";

                    payInfo += "&it_b_pay=\"30m\"";

                    // Signs everything built so far with the private key from paymentDTO,
                    // URL-encodes the signature, and only then appends sign and sign_type, so
                    // neither of those two pairs is part of the signed text.
                    String sign = URLEncoder.encode(
                            AlipayRsa.sign(payInfo, result.payment.alipayPrivateKey), "UTF-8");
                    payInfo += ("&sign=" + "\"" + sign
                            + "\"" + "&" + getSignType());

                    PayTask alipay = new PayTask(OrderDetailActivity2_0.this);
                    String payResult = alipay.pay(payInfo);

                    Message msg = mHandler.obtainMessage();
                    msg.obj = payResult;
                    AlipayResult result = new AlipayResult(payResult);
                    // Only the result key "9000" counts as success (what 2); every other key is
                    // sent as a failure (what 1) carrying the raw result string.
                    if (!result.getResultKey().equals("9000")) {
                        msg.what = 1;
                    } else {
                        msg.what = 2;
                    }
                    mHandler.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while building, signing or paying is reported as a failure
                    // whose obj is "4000", so the handler still runs.
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = "4000";
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Created during activity construction on the main thread, so handleMessage runs on the UI
     * thread and may touch views and start activities.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            AlipayResult result = new AlipayResult((String) msg.obj);
            switch (msg.what) {
                case 1:
                    // Shows the result text parsed from the raw string when there is one,
                    // otherwise a generic failure message.
                    if (!CommonUtil.isNull(result.getResult())) {
                        showAlert(result.getResult());
                    } else {
                        showAlert("支付失败");
                    }

                    break;

                case 2:
                    DishCar.setOrderId(orderId); // PaySuccessActivity opens this order
                    Intent intent = new Intent(mContext, PaySuccessActivity.class);
                    // The amount is sent as a String, made by concatenation with "".
                    intent.putExtra("payMoney", entity.paymentAmount + "");
                    startActivity(intent);
                    EventBus.getDefault().post(new OrderActivity2_0.OrderEvent(OrderActivity2_0.OrderEvent.REFRESH));
                    // The screen closes after a successful payment, and the REFRESH event lets the
                    // list show the new status.
                    finish();
                    break;
            }
        }
    };

    /**
     * Appended after the signature, so it is not part of the signed string.
     */
    private String getSignType() {
        return "sign_type=\"RSA\"";
    }

    // 收餐
    private void overOrder() {
        // Posts userId, orderId and orderNum to COMPLETE_ORDER. On success it reloads the details
        // so the status and buttons update, and unlike cancelling it keeps this screen open.
        dialog = showLoading();
        dialog.show();

        JSONObject postBody = new JSONObject();

        try {
            postBody.put("userId", User.cUser().userId);
            postBody.put("orderId", orderId);
            postBody.put("orderNum", entity.orderNum);

            HttpManager.getInstance().post(postBody, Constants.COMPLETE_ORDER, new HttpListener() {

                @Override
                public void success(String jsonResponse) {
                    dismissDialog(dialog);
                    BaseResponseEntity response = com.alibaba.fastjson.JSON.parseObject(jsonResponse, BaseResponseEntity.class);
                    if (response != null && response.getCode() == 200) {
                        loadDatas();
                        EventBus.getDefault().post(
                                new OrderActivity2_0.OrderEvent(OrderActivity2_0.OrderEvent.REFRESH)
                        );
                        showAlert("收餐成功");
                    } else {
                        showAlert("收餐失败");
                    }
                }

                @Override
                public void error(Exception e, String msg) {
                    showAlert("收餐失败");
                    dismissDialog(dialog);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return for TAG_ADD_COMMENT triggers a refresh; a reload then switches
        // the comment status and hides the comment button.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAG_ADD_COMMENT:
                    EventBus.getDefault().post(
                            new OrderActivity2_0.OrderEvent(OrderActivity2_0.OrderEvent.REFRESH));
                    loadDatas();
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
