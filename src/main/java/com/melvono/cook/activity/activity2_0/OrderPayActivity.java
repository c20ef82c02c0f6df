/*
 * Checkout screen: it takes the cart dishes passed in the "dishs" extra, prices them, fetches the
 * user's coupons and lets the user pick an address, a meal time and a coupon before paying. The
 * address and coupon come back through onActivityResult and the meal time from a list dialog;
 * coupon changes refresh the payable amount and which pay buttons show. Paying first checks the
 * choices, then posts the order once and keeps the server's order, so a later tap reuses it. The
 * order is then paid for free, through WeChat, or through Alipay on a worker thread whose result
 * returns to the main thread through mHandler. Success opens PaySuccessActivity, posts a
 * DishCarEvent and closes this screen, and a posted PayEvent closes it too.
 */
package com.melvono.cook.activity.activity2_0;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.melvono.cook.R;
import com.melvono.cook.activity.BaseActivity;
import com.melvono.cook.activity.MyAddressActivity;
import com.melvono.cook.activity.PaySuccessActivity;
import com.melvono.cook.domain.DishCar;
import com.melvono.cook.domain.MealTime;
import com.melvono.cook.domain.User;
import com.melvono.cook.network.HttpListener;
import com.melvono.cook.network.entity.AddressEntity2_0;
import com.melvono.cook.network.entity.CouponListEntity;
import com.melvono.cook.network.entity.CreatOrderResponse;
import com.melvono.cook.network.entity.DishListEntity2;
import com.melvono.cook.util.AlipayResult;
import com.melvono.cook.util.AlipayRsa;
import com.melvono.cook.util.CommonUtil;
import com.melvono.cook.util.Constants;
import com.melvono.cook.util.HttpManager;
import com.melvono.cook.util.WechatPayUtils;
import com.melvono.cook.weight.ProgressLayout;
import com.melvono.cook.weight.SelectListDialog;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 结算页面
 */
public class OrderPayActivity extends BaseActivity implements View.OnClickListener {

    private TextView mOrderPrice;
    private TextView mAddr;
    private TextView mTime;
    private ImageView mCouponImg;
    private TextView mCouponText;
    private TextView mPayPrice;
    private Button mPayNoMoney;
    private Button mPayWechat;
    private Button mPayali;

    /**
     * Cart lines from the "dishs" extra. Every price method loops over this list, so it must be
     * set before getCoupon or setDatas runs.
     */
    private List<DishListEntity2> dishList;
    //地址
    private AddressEntity2_0.Address1 address;
    //就餐时间
    private String mealTime;
    private SelectListDialog timeDialog;
    private String[] times;
    private String[] texts;
    //优惠券
    private CouponListEntity.CouponEntity.ValidCoupons couponEntity;
    /**
     * Coupons returned by getCoupon. It stays null when the request fails or finds none, and the
     * coupon row then opens nothing.
     */
    private List<CouponListEntity.CouponEntity.ValidCoupons> validCoupons;
    //creatOrder
    private CreatOrderResponse.CreatOrder orderCreated;

    /**
     * Request codes for startActivityForResult, matched again in onActivityResult.
     */
    private final int TAG_ADDR = 1;
    private final int TAG_COUPON = 2;

    /**
     * Payment choice passed from onClick through payCheck and creatOrder to pay. Any value other
     * than the WeChat and Alipay tags takes the no-payment branch.
     */
    private final int TAG_PAY_ALI = 11;
    private final int TAG_PAY_WECHAT = 12;
    private final int TAG_PAY_NO = 13;

    private int payTag;
    /**
     * Loading indicator shared by getCoupon and creatOrder, and each of them reassigns it. The
     * listeners read the field when they run, so each one dismisses whichever indicator is stored
     * at that moment.
     */
    private ProgressLayout dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtil.addActivity(this);
        setContentView(R.layout.order_pay);
        // initView reads the intent and sends the coupon request, so the layout must be set before
        // it runs.
        initView();
        // Registration lets onEventMainThread receive PayEvent posts while this screen is
        // registered.
        EventBus.getDefault().register(this);
    }

    private void initView()
    {
        mOrderPrice= (TextView) findViewById(R.id.mOrderPrice);
        mAddr=(TextView)findViewById(R.id.mAddr);
        mTime=(TextView)findViewById(R.id.mTime);
        mCouponImg=(ImageView)findViewById(R.id.mCouponImg);
        mCouponText=(TextView)findViewById(R.id.mCouponText);
        mPayPrice=(TextView)findViewById(R.id.mPayPrice);
        mPayNoMoney=(Button)findViewById(R.id.mPayNoMoney);
        mPayWechat=(Button)findViewById(R.id.mPayWechat);
        mPayali=(Button)findViewById(R.id.mPayali);

        findViewById(R.id.mAddrRoot).setOnClickListener(this);
        findViewById(R.id.mTimeRoot).setOnClickListener(this);
        findViewById(R.id.mCouponRoot).setOnClickListener(this);
        findViewById(R.id.mPayNoMoney).setOnClickListener(this);
        findViewById(R.id.mPayWechat).setOnClickListener(this);
        findViewById(R.id.mPayali).setOnClickListener(this);

        // Unchecked cast of the serialized cart. getCoupon and setDatas below both compute prices
        // from it, so this assignment must come first.
        dishList= (List<DishListEntity2>) getIntent().getSerializableExtra("dishs");

        // The coupon request is sent with the total before any coupon, and setDatas fills in the
        // amounts without waiting for its answer.
        getCoupon();
        setDatas();
    }

    private void setDatas()
    {
        mOrderPrice.setText("￥" + getTotalPrice());
        mPayPrice.setText("￥" + getCouponedPrice());

        // A payable amount of 0, for example when a coupon covers the whole total, shows only the
        // free button. Anything above 0 shows WeChat and Alipay instead.
        if(getCouponedPrice() > 0) {
            mPayNoMoney.setVisibility(View.GONE);
            mPayWechat.setVisibility(View.VISIBLE);
            mPayali.setVisibility(View.VISIBLE);
        }else{
            mPayNoMoney.setVisibility(View.VISIBLE);
            mPayWechat.setVisibility(View.GONE);
            mPayali.setVisibility(View.GONE);
        }
    }

    /**
     * Total after the chosen coupon, clamped at 0. With a total of 23 and a coupon worth 30, 23 -
     * 30 = -7 becomes 0; without a coupon the total is returned unchanged.
     */
    private int getCouponedPrice()
    {
        int price;
        if(couponEntity==null){
            price = getTotalPrice();
        }
        else{
            price = getTotalPrice() - couponEntity.offsetAmount;
            if(price<0){
                price=0;
            }
        }
        return price;
    }

    /**
     * Sums price times count over the cart and adds a fee of 3 when the sum is under 25. Two
     * dishes at 10 give 20, so the total is 23, while a sum of 25 stays 25.
     */
    private int getTotalPrice()
    {
        int price=0;
        for(DishListEntity2 bean:dishList)
        {
            price+=bean.dishPrice*bean.buyCount;
        }
        if(price < 25) {
            price += 3;
        }
        return price;
    }

    /**
     * Repeats the dish sum from getTotalPrice and returns only the fee part: 3 below 25 and 0 from
     * 25 up. Both methods must keep the same threshold, since creatOrder sends both values.
     */
    private int getDeliverAmount() {
        int price=0;
        for(DishListEntity2 bean:dishList)
        {
            price+=bean.dishPrice*bean.buyCount;
        }
        return price >= 25 ? 0 : 3;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            // The address screen is opened in selection mode and answers through onActivityResult
            // with TAG_ADDR.
            case R.id.mAddrRoot:
                Intent addr=new Intent(this,MyAddressActivity.class);
                addr.putExtra("selectAddress", true);
                startActivityForResult(addr,TAG_ADDR);
                break;
            case R.id.mTimeRoot:
                showTime();
                break;
            case R.id.mCouponRoot:
                // Opens only after getCoupon has loaded coupons; the total before any coupon is
                // sent along as orderAmount.
                if(validCoupons!=null){
                    Intent coupon = new Intent(mContext, ValidCouponActivity.class);
                    coupon.putExtra("validCoupons", (Serializable)validCoupons);
                    coupon.putExtra("orderAmount", getTotalPrice());
                    startActivityForResult(coupon, TAG_COUPON);
                }
                break;
            case R.id.mPayNoMoney:
                Log.e("","TAG_PAY_NO");
                payCheck(TAG_PAY_NO);
                break;
            case R.id.mPayWechat:
                payCheck(TAG_PAY_WECHAT);
                break;
            case R.id.mPayali:
                Log.e("","TAG_PAY_ALI");
                payCheck(TAG_PAY_ALI);
                break;
        }
    }

    private void showTime()
    {
        // The labels and the times both depend on the cart's order type; the dialog lists the
        // labels.
        texts = MealTime.getTxtByType(DishCar.getOrderType());
        times = MealTime.getTimeByType(DishCar.getOrderType());
        timeDialog = new SelectListDialog(mContext, "选择就餐时间", texts);
        timeDialog.setListItemOnClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen label, not the times array, supplies mealTime. A label ending in
                // 11:30 stores 11:30, so every label must be at least five characters long.
                if(timeDialog != null)
                    timeDialog.dismiss();
                // the last five characters of the entry hold the time
                mealTime = texts[position].substring(texts[position].length()-5, texts[position].length());
                mTime.setText(mealTime);
            }
        });
        timeDialog.show();
    }

    private void payCheck(int tag)
    {
        // An order already created by an earlier tap, for example one whose payment failed, is
        // paid again rather than posted a second time. Validation runs only before the first post.
        if(orderCreated != null) {
            pay(tag, orderCreated);
        } else if(canPay())
        {
            Log.e("222",tag+"");
            creatOrder(tag);
        }
    }

    /**
     * Checks the address first and then the meal time. It shows a toast for the first one missing
     * and returns false.
     */
    private boolean canPay()
    {
        if(address==null) {
            Toast.makeText(mContext, "请选择配送地址", Toast.LENGTH_SHORT).show();
        } else if(mealTime==null) {
            Toast.makeText(mContext,"请选择就餐时间",Toast.LENGTH_SHORT).show();
        } else{
            return true;
        }
        return false;
    }

    private void creatOrder(final int tag)
    {
        // This indicator replaces the one stored by getCoupon and is closed in both listener
        // callbacks.
        dialog = showLoading();
        if(dialog!=null && !dialog.isShowing())
            dialog.show();

        JSONObject postBody = new JSONObject();
        try {
            postBody.put("userId", User.cUser().userId);
            postBody.put("freightStationId",DishCar.getFreightStationId());
            // orderAmount includes the delivery fee from getTotalPrice; paymentAmount is that
            // total minus the coupon, clamped at 0.
            postBody.put("orderAmount", getTotalPrice());
            postBody.put("paymentAmount", getCouponedPrice());
            postBody.put("orderType", DishCar.getOrderType());
            postBody.put("inventoryType", DishCar.getInventoryType());
            // The city, district and address names are joined with no separator.
            postBody.put("mealAddress", address.cityName + address.districtName + address.addressName);
            postBody.put("mealTime", mealTime);
            if(couponEntity != null) {
                postBody.put("couponId", couponEntity.couponId);
                postBody.put("couponAmount", couponEntity.offsetAmount);
            }
            postBody.put("linkName", address.linkName);
            postBody.put("linkTel", address.linkTel);
            postBody.put("deliverAmount", getDeliverAmount());
            // Dishes are grouped per cook by getOrderDishs.
            postBody.put("dishDetailList", getOrderDishs());

            HttpManager.getInstance().post(postBody, Constants.CREATE_ORDER, new HttpListener() {
                @Override
                public void success(String jsonResponse) {
                    dismissDialog(dialog);
                    CreatOrderResponse res= JSON.parseObject(jsonResponse, CreatOrderResponse.class);
                    // Success needs code 200 and a result. Storing orderCreated before pay means a
                    // later tap goes straight to payment for this same order.
                    if (res != null && res.code == 200 && res.result != null) {
                        orderCreated = res.result;
                        // paymentAmount is overwritten with the local coupon-adjusted amount,
                        // which payAli later sends as total_fee.
                        orderCreated.paymentAmount = getCouponedPrice();
                        DishCar.setAmount(getTotalPrice());
                        DishCar.setOrderId(orderCreated.orderId);
                        // The cart is emptied as soon as the order exists, before payment is
                        // attempted.
                        DishCar.clearDishCar();

                        pay(tag,orderCreated);
                    } else if(res != null && res.getMessage() != null && res.getMessage().length() > 0) {
                        showAlert(res.getMessage());
                    } else {
                        showAlert(getString(R.string.creat_order_fail));
                    }
                }
                @Override
                public void error(Exception e, String msg) {
                    dismissDialog(dialog);
                    showAlert(getString(R.string.creat_order_fail));
                }
            });
        } catch (Exception e) {
            // Exceptions while building or sending the request are only printed.
            e.printStackTrace();
        }
    }

    private void pay(int tag,CreatOrderResponse.CreatOrder orderCreated)
    {
        Log.e("", tag + "");
        // Any tag other than WeChat or Alipay takes the free path, which goes straight to the
        // success page with the payable amount.
        if(tag==TAG_PAY_WECHAT)
        {
            payWechat(orderCreated);
        }
        else if(tag==TAG_PAY_ALI)
        {
            Log.e("","TAG_PAY_ALI");
            payAli(orderCreated);
        }
        else
        {
            Log.e("","TAG_PAY_NO");
            Intent intent=new Intent(mContext,PaySuccessActivity.class);
            intent.putExtra("payMoney",getCouponedPrice()+"");
            startActivity(intent);
            EventBus.getDefault().post(new DishCarActivity.DishCarEvent(2));
            finish();
        }
    }

    private void payWechat(CreatOrderResponse.CreatOrder result)
    {
        IWXAPI msgApi;
        // The WeChat API object is built and registered under the app id before WechatPayUtils
        // requests a prepay id with a fresh loading indicator.
        msgApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
        msgApi.registerApp("YOUR_WECHAT_APP_ID");

        WechatPayUtils wxPay = new WechatPayUtils();
        wxPay.getPrepayId(mContext,result,msgApi,showLoading());
    }

    private void payAli(final CreatOrderResponse.CreatOrder result)
    {
        // PayTask.pay waits until the Alipay flow ends, so it runs on its own thread and sends the
        // outcome to mHandler.
        new Thread(new Runnable() {
            public void run() {
                try {
                    String info = getNewOrderInfo(result);
                    // The order string is signed with the private key from the server's payment
                    // data; the signature is URL-encoded and then appended with the sign type.
                    String sign = AlipayRsa.sign(info, result.payment.alipayPrivateKey);
                    sign = URLEncoder.encode(sign, "UTF-8");
                    info += "&sign=\"" + sign + "\"&" + getSignType();
                    PayTask alipay = new PayTask(OrderPayActivity.this);
                    String resultAli = alipay.pay(info);
                    Message msg = mHandler.obtainMessage();
                    msg.obj = resultAli;
                    AlipayResult payResult = new AlipayResult(resultAli);
                    // Result key "9000" maps to what 2, the success case; any other key maps to
                    // what 1.
                    if (payResult.getResultKey().equals("9000"))
                        msg.what = 2;
                    else
                        msg.what = 1;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception is reported as what 1, with "4000" as the raw result text.
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = "4000";
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may update views and start activities.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            AlipayResult result = new AlipayResult((String) msg.obj);
            switch (msg.what) {
                case 1:
                    // Shows the parsed result text, or a fixed failure message when that text is
                    // empty.
                    if (!CommonUtil.isNull(result.getResult()))
                        showAlert(result.getResult());
                    else
                        showAlert("支付失败");
                    break;
                case 2:
                    Intent intent = new Intent(mContext, PaySuccessActivity.class);
                    intent.putExtra("payMoney", getCouponedPrice() + "");
                    startActivity(intent);
                    EventBus.getDefault().post(new DishCarActivity.DishCarEvent(2));
                    // Besides the cart event, an order refresh event is posted for the order list.
                    EventBus.getDefault().post(new OrderActivity2_0.OrderEvent(OrderActivity2_0.OrderEvent.REFRESH));
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds the Alipay order string as key="value" pairs joined by &. Each append closes the
     * previous quote and opens the next, so the quotes must stay balanced, ending with a lone
     * quote.
     */
    private String getNewOrderInfo(CreatOrderResponse.CreatOrder result) throws Exception {
        StringBuilder sb = new StringBuilder();
        sb.append("partner=\"");
        sb.append(result.payment.alipayPartnerID);
        sb.append("\"&out_trade_no=\"");
        sb.append(result.orderNum);
        sb.append("\"&subject=\"");
        sb.append(getResources().getString(R.string.app_name));
        sb.append("\"&body=\"");
        sb.append(getResources().getString(R.string.app_name));
        sb.append("\"&total_fee=\"");
        // total_fee is the paymentAmount that creatOrder set from getCouponedPrice.
        sb.append(result.paymentAmount);
        sb.append("\"&notify_url=\"");
        // Only the notify and return URLs are URL-encoded inside their values.
        sb.append(URLEncoder.encode(result.payment.alipayNotifyUrl, "UTF-8"));
        sb.append("\"&service=\"mobile.securitypay.pay");
        sb.append("\"&_input_charset=\"UTF-8");
        sb.append("\"&return_url=\"");
        sb.append(URLEncoder.encode("http://m.alipay.com", "UTF-8"));
        sb.append("\"&payment_type=\"1");
        sb.append("\"&seller_id=\"");
        sb.append(result.payment.alipaySeller);
        sb.append("\"&it_b_pay=\"30m");
        sb.append("\"");
        return sb.toString();
    }
    /**
     * Appended after the signature, outside the signed string.
     */
    private String getSignType() {
        return "sign_type=\"RSA\"";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK carries a selection. Result code 100 on the coupon request clears the
        // coupon, and other codes change nothing.
        if(resultCode==RESULT_OK)
        {
            switch (requestCode)
            {
                case TAG_ADDR:
                    // Only addressName is shown here, while creatOrder sends the city, district
                    // and address names.
                    address = (AddressEntity2_0.Address1) data.getSerializableExtra("address");
                    mAddr.setText(address.addressName);
                    break;
                case TAG_COUPON:
                    couponEntity = (CouponListEntity.CouponEntity.ValidCoupons) data.getSerializableExtra("couponEntity");
                    // A null coupon leaves the previous choice and its display as they were.
                    if(couponEntity != null) {
                        mCouponImg.setImageResource(R.drawable.icon_youhuiquan1);
                        mCouponText.setText("已优惠" + couponEntity.offsetAmount + "元");
                        // Updates the payable amount and the buttons the same way setDatas does,
                        // leaving the order total unchanged.
                        mPayPrice.setText("￥" + getCouponedPrice());

                        if(getCouponedPrice() > 0) {
                            mPayNoMoney.setVisibility(View.GONE);
                            mPayWechat.setVisibility(View.VISIBLE);
                            mPayali.setVisibility(View.VISIBLE);
                        } else {
                            mPayNoMoney.setVisibility(View.VISIBLE);
                            mPayWechat.setVisibility(View.GONE);
                            mPayali.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }
        else if(resultCode == 100)
        {
            switch (requestCode)
            {
                case TAG_COUPON:
                    // Clearing the coupon and calling setDatas restores the full payable amount
                    // and the matching buttons.
                    couponEntity = null;
                    mCouponImg.setImageResource(R.drawable.icon_youhuiquan2);
                    mCouponText.setText("请选择");
                    setDatas();
                    break;
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getCoupon()
    {
        // The coupon list is requested for the full total including the fee, as a single page of
        // up to 1000 entries.
        dialog = showLoading();
        dialog.show();
        JSONObject postBody = new JSONObject();
        try {
            postBody.put("mobilePhone", User.cUser().mobilePhone);
            postBody.put("isExpired", 0);
            postBody.put("orderAmount", getTotalPrice());
            postBody.put("pageIndex", 1);
            postBody.put("pageSize", 1000);
            HttpManager.getInstance().post(postBody, Constants.GET_COUPON_LIST, new HttpListener() {
                @Override
                public void success(String jsonResponse) {
                    dismissDialog(dialog);
                    Log.e("success", jsonResponse);
                    CouponListEntity  couponList= JSON.parseObject(jsonResponse,CouponListEntity .class);
                    // Coupons are kept only when the count is above 0. Otherwise validCoupons
                    // stays null and the row shows a no-coupon label.
                    if (couponList != null && couponList.result != null && couponList.result.couponCount > 0) {

                        validCoupons = couponList.result.validCoupons;
                        mCouponText.setText(validCoupons.size() + "张");
                        mCouponImg.setImageResource(R.drawable.icon_youhuiquan1);

                    } else {
                        mCouponText.setText("无优惠券");
                        mCouponImg.setImageResource(R.drawable.icon_youhuiquan2);
                    }
                }
                @Override
                public void error(Exception e, String msg) {

                    // On error the coupon label is left unchanged and validCoupons stays null.
                    dismissDialog(dialog);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * EventBus calls this on the main thread for each PayEvent posted while this screen is
     * registered. It posts the cart event and closes checkout.
     */
    public void onEventMainThread(PayEvent event)
    {
        EventBus.getDefault().post(new DishCarActivity.DishCarEvent(2));
        finish();
    }


    /**
     * Empty marker type; its class alone routes posts to onEventMainThread.
     */
    public static class PayEvent {

    }

    /**
     * Per-cook order entry. fastjson turns its public fields into JSON keys in getOrderDishs, so
     * renaming a field changes the request body.
     */
    public static class OrderCook implements Serializable
    {
        private static final long serialVersionUID = -4525945085131604854L;
        public int cookId;
        /**
         * Sum of buyCount over this cook's dishes.
         */
        public int inventorySumCount;
        public List<OrderDish> dishs;

        public OrderCook()
        {

        }
    }

    /**
     * One dish line inside an OrderCook, serialized the same way; totalPrice is price times count.
     */
    public static  class OrderDish implements Serializable
    {
        private static final long serialVersionUID = 3322930125180855780L;
        public int dishId;
        public int count;
        public String dishName;
        public int dishPrice;
        public int totalPrice;
        public String dishCategoryParentCode;
        public String dishCategoryCode;

        public OrderDish()
        {

        }
    }

    /**
     * Groups the cart by cook in first-seen order. For example, dish A (cook 5, 2 at 10), B (cook
     * 7, 1 at 8) and C (cook 5, 1 at 6) give cook 5 with count 3 and dishes A (20) and C (6), then
     * cook 7 with count 1 and B (8).
     */
    private List<JSONObject> getOrderDishs()
    {
        List<String> cookIds=new ArrayList<String>();
        for(DishListEntity2 bean:dishList)
        {
            // Ids are kept as strings only to drop duplicates; they are parsed back to int before
            // matching.
            if(!cookIds.contains(bean.cookId+""))
            {
                cookIds.add(bean.cookId+"");
            }
        }
        List<JSONObject> orderCooks=new ArrayList<JSONObject>();

        for (String id:cookIds)
        {
            OrderCook orderCook=new OrderCook();
            int cookId=Integer.parseInt(id);
            orderCook.cookId=cookId;
            List<OrderDish>  orderDishs=new ArrayList<OrderPayActivity.OrderDish>();
            // Each cook rescans the whole cart, so dishes keep their cart order within a cook.
            for(DishListEntity2 bean:dishList)
            {
                if(bean.cookId==cookId)
                {
                    orderCook.inventorySumCount+=bean.buyCount;
                    OrderDish orderDish=new OrderDish();
                    orderDish.dishId=bean.dishId;
                    orderDish.count=bean.buyCount;
                    orderDish.dishName=bean.dishName;
                    orderDish.dishPrice=bean.dishPrice;
                    orderDish.totalPrice=bean.dishPrice*bean.buyCount;
                    orderDish.dishCategoryParentCode = bean.dishCategoryParentCode;
                    orderDish.dishCategoryCode=bean.dishCategoryCode;
                    orderDishs.add(orderDish);
                }
            }
            orderCook.dishs=orderDishs;
            // Converted to a fastjson JSONObject so it nests directly in the request body.
            JSONObject body=(JSONObject) JSON.toJSON(orderCook);
            orderCooks.add(body);
        }
        return orderCooks;
    }

}
