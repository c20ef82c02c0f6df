/*
 * Shows the signed-in user's orders in two lists, current and history, each filled from the same
 * order-list endpoint and told apart by an isCurrentOrder flag. Each onResume, and each RESULT_OK
 * from a screen started for result, clears both adapters and requests both lists again through
 * loadDatas. OrderEvent objects posted on the default EventBus are handled on the main thread:
 * they open the detail screen, mark an order received through orderDone, or just reload. The two
 * tab headers switch which list is visible and recolour their text and indicator views.
 */
package com.melvono.cook.activity.activity2_0;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melvono.cook.R;
import com.melvono.cook.activity.BaseActivity;
import com.melvono.cook.adapter.adapter2_0.OrderAdapter2_0;
import com.melvono.cook.domain.User;
import com.melvono.cook.network.HttpListener;
import com.melvono.cook.network.entity.BaseResponseEntity;
import com.melvono.cook.network.entity.OrderListEntity;
import com.melvono.cook.util.CommonUtil;
import com.melvono.cook.util.Constants;
import com.melvono.cook.util.ExitUtil;
import com.melvono.cook.util.HttpManager;
import com.melvono.cook.weight.ProgressLayout;

import de.greenrobot.event.EventBus;

import java.util.List;

public class OrderActivity2_0 extends BaseActivity implements View.OnClickListener {

    private ListView mCurrentListView, mHistoryListView;
    private TextView currentTxt, currentImg, historyTxt, historyImg;
    private View marginLayout;

    /**
     * Loading overlay shared by loadCurrent, loadHistory and orderDone. The two loaders create and
     * show it only while it is still null, so when loadDatas runs both, the second request reuses
     * the overlay made by the first.
     */
    private ProgressLayout dialog;
    /**
     * Paging values sent with both list requests. Nothing in this class changes them, so every
     * request asks for page 1 with up to 20 orders.
     */
    private int pageIndex = 1;
    private int pageSize = 20;

    /**
     * Id of the tab root last selected. onClick compares a tap against it so that tapping the
     * already active tab is ignored; it starts on the current-orders tab.
     */
    int currentTag = R.id.currentRoot;

    /**
     * Request codes for startActivityForResult. onActivityResult reloads both lists for any of
     * these three when the result is RESULT_OK.
     */
    private final int ADD_COMMENT = 100;
    private final int DETAIL = 101;
    private final int LOGIN = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        marginLayout = findViewById(R.id.marginLayout);

        currentTxt = (TextView) findViewById(R.id.currentTxt);
        currentImg = (TextView) findViewById(R.id.currentImg);
        historyTxt = (TextView) findViewById(R.id.historyTxt);
        historyImg = (TextView) findViewById(R.id.historyImg);


        mHistoryListView = (ListView) findViewById(R.id.mHistoryListView);
        mCurrentListView = (ListView) findViewById(R.id.mCurrentListView);
        // A transparent cache colour hint keeps the list background from being painted in a solid
        // colour while the list scrolls.
        mHistoryListView.setCacheColorHint(Color.TRANSPARENT);
        mCurrentListView.setCacheColorHint(Color.TRANSPARENT);
        findViewById(R.id.currentRoot).setOnClickListener(this);
        findViewById(R.id.historyRoot).setOnClickListener(this);

        // Paired with unregister in onDestroy, so onEventMainThread receives OrderEvent posts for
        // the whole life of the activity, including while it is stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes both lists whenever this screen comes back, not only
        // after screens started for result.
        loadDatas();
    }

    private void loadDatas() {
        // Dropping the adapters first leaves both lists empty until each response arrives, so old
        // rows are not kept when a request fails.
        mHistoryListView.setAdapter(null);
        mCurrentListView.setAdapter(null);
        loadCurrent();
        loadHistory();
    }

    /**
     * 获取当前订单列表
     */
    private void loadCurrent() {
        if (dialog == null) {
            dialog = showLoading();
            dialog.show();
        }
        // Body sends the cached user's id, isCurrentOrder true for this tab, and the fixed paging
        // pair.
        JSONObject postBody = new JSONObject();
        try {
            postBody.put("userId", User.cUser().userId);
            postBody.put("isCurrentOrder", true);
            postBody.put("pageIndex", pageIndex);
            postBody.put("pageSize", pageSize);

            HttpManager.getInstance().post(postBody, Constants.GET_ORDER_LIST, new HttpListener() {

                @Override
                public void success(String jsonResponse) {
                    dismissDialog(dialog);
                    OrderListEntity entity = JSON.parseObject(jsonResponse, OrderListEntity.class);
                    // Only a parsed entity with code 200 and at least one order fills the list and
                    // shows marginLayout. A parse result of null, any other code, or a null or
                    // empty result hides marginLayout and leaves the list without an adapter.
                    if (entity != null && entity.getCode() == 200 && entity.result != null && entity.result.size() > 0) {
                        List<OrderListEntity.OrderEntity2> orders = entity.result;
                        mCurrentListView.setAdapter(new OrderAdapter2_0(OrderActivity2_0.this, orders));
                        Log.i("list.size()=", entity.result.size() + "");
                        marginLayout.setVisibility(View.VISIBLE);
                    } else {
                        marginLayout.setVisibility(View.GONE);
                    }

                }

                @Override
                public void error(Exception e, String msg) {
                    dismissDialog(dialog);
                }
            });
        } catch (Exception e) {
            // Failures while building the body or posting are only printed, and the overlay is not
            // dismissed on this path.
            e.printStackTrace();
        }
    }

    private void loadHistory() {
        if (dialog == null) {
            dialog = showLoading();
            dialog.show();
        }
        JSONObject postBody = new JSONObject();
        try {
            postBody.put("userId", User.cUser().userId);
            // Same request as loadCurrent except that isCurrentOrder is false.
            postBody.put("isCurrentOrder", false);
            postBody.put("pageIndex", pageIndex);
            postBody.put("pageSize", pageSize);

            HttpManager.getInstance().post(postBody, Constants.GET_ORDER_LIST, new HttpListener() {

                @Override
                public void success(String jsonResponse) {
                    dismissDialog(dialog);
                    OrderListEntity entity = JSON.parseObject(jsonResponse, OrderListEntity.class);
                    if (entity != null && entity.getCode() == 200 && entity.result != null && entity.result.size() > 0) {
                        List<OrderListEntity.OrderEntity2> orders = entity.result;
                        mHistoryListView.setAdapter(new OrderAdapter2_0(OrderActivity2_0.this, orders));
                        // Both loaders set the visibility of the one marginLayout, so it ends up
                        // as the response handled last leaves it.
                        marginLayout.setVisibility(View.VISIBLE);
                    } else {
                        // Unlike loadCurrent, an empty or failed history result still installs an
                        // adapter, built with a null list.
                        mHistoryListView.setAdapter(new OrderAdapter2_0(OrderActivity2_0.this, null));
                        marginLayout.setVisibility(View.GONE);
                    }

                }

                @Override
                public void error(Exception e, String msg) {
                    dismissDialog(dialog);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 收餐
     *
     * @param order
     */
    private void orderDone(final OrderListEntity.OrderEntity2 order) {
        // Unlike the list loaders, this always creates and shows a new overlay and stores it in
        // the shared field.
        dialog = showLoading();
        dialog.show();
        JSONObject postBody = new JSONObject();
        try {
            postBody.put("userId", User.cUser().userId);
            postBody.put("orderId", order.orderId);
            postBody.put("orderNum", order.orderNum);

            HttpManager.getInstance().post(postBody, Constants.COMPLETE_ORDER, new HttpListener() {

                @Override
                public void success(String jsonResponse) {
                    dismissDialog(dialog);

                    BaseResponseEntity entity = JSON.parseObject(jsonResponse, BaseResponseEntity.class);
                    // On code 200, reports success and reloads both lists so that they show the
                    // order's new state from the server.
                    if (entity != null && entity.getCode() == 200) {
                        showAlert("收餐成功");
                        loadDatas();
                    } else {
                        // Uses the server's message when the entity parsed and its message is not
                        // empty; otherwise it uses the fixed failure text.
                        showAlert(entity != null && !CommonUtil.isNull(entity.getMessage()) ? entity.getMessage() : "收餐失败");
                    }
                }

                @Override
                public void error(Exception e, String msg) {
                    showAlert(!CommonUtil.isNull(e.getMessage()) ? e.getMessage() : "收餐失败");
                    dismissDialog(dialog);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.currentRoot:// 当前订单
                // currentTag is updated before the login check, so when no user is logged in a tap
                // still changes the recorded tab but leaves the lists and colours as they were.
                if (currentTag == R.id.currentRoot)
                    return;
                currentTag = R.id.currentRoot;
                if (User.isLogin()) {
                    mCurrentListView.setVisibility(View.VISIBLE);
                    mHistoryListView.setVisibility(View.GONE);
                    // Only this tab's list is cleared and reloaded; the hidden list keeps its
                    // adapter.
                    mCurrentListView.setAdapter(null);
                    loadCurrent();
                    currentTxt.setTextColor(getResources().getColor(R.color.green));
                    historyTxt.setTextColor(getResources().getColor(R.color.tab_text_color));
                    currentImg.setBackgroundColor(getResources().getColor(R.color.green));
                    historyImg.setBackgroundColor(getResources().getColor(R.color.tab_text_color));
                }
                break;
            case R.id.historyRoot:// 历史订餐
                if (currentTag == R.id.historyRoot)
                    return;
                currentTag = R.id.historyRoot;
                if (User.isLogin()) {
                    // Mirrors the current-tab branch: the history list is cleared, shown and
                    // reloaded, and the green colour moves to the history header.
                    mHistoryListView.setAdapter(null);
                    mCurrentListView.setVisibility(View.GONE);
                    mHistoryListView.setVisibility(View.VISIBLE);
                    loadHistory();
                    currentTxt.setTextColor(getResources().getColor(R.color.tab_text_color));
                    historyTxt.setTextColor(getResources().getColor(R.color.green));
                    currentImg.setBackgroundColor(getResources().getColor(R.color.tab_text_color));
                    historyImg.setBackgroundColor(getResources().getColor(R.color.green));
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK triggers a reload; every result is still passed to super afterwards.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case DETAIL:
                case ADD_COMMENT:
                case LOGIN:
                    loadDatas();
                    break;

                default:
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called by EventBus on the main thread for each posted OrderEvent. PAY, COMMENT and DETAIL
     * all open OrderDetailActivity2_0 with the order's id, started with DETAIL, so returning with
     * RESULT_OK reloads the lists. These three cases and DONE read event.order, which must not be
     * null.
     */
    public void onEventMainThread(OrderEvent event) {
        switch (event.method) {
            case OrderEvent.PAY:
            case OrderEvent.COMMENT:
            case OrderEvent.DETAIL:
                Intent intent = new Intent(mContext, OrderDetailActivity2_0.class);
                intent.putExtra("orderId", event.order.orderId);
                startActivityForResult(intent, DETAIL);
                break;
            case OrderEvent.DONE:// 收餐
                orderDone(event.order);
                break;
            case OrderEvent.REFRESH:// Only 刷新
                loadDatas();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to ExitUtil.exitApp instead of finishing only this screen; returning
        // true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ExitUtil.exitApp(mContext);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 需要刷新订单
     */
    public static class OrderEvent {
        public OrderListEntity.OrderEntity2 order;
        public int method;
        public final static int PAY = 1;
        public final static int DONE = 2;
        public final static int COMMENT = 3;// 查看评论
        public final static int DETAIL = 4;// 查看详情
        public final static int REFRESH = 10;// 只刷新 不开启详情

        public OrderEvent(OrderListEntity.OrderEntity2 order, int method) {
            this.method = method;
            this.order = order;
        }

        /**
         * Leaves order null, so it fits only REFRESH; every other handled method reads
         * event.order.
         */
        public OrderEvent(int method) {
            this.method = method;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
