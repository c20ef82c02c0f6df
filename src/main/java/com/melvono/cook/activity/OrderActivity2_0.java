/*
 * Shows the signed-in user's orders in two tabs, current and history, in a list that supports
 * pull-to-refresh and load-more from the server. onCreate wires the list's refresh and load-more
 * callbacks. onResume, tab clicks, activity results and EventBus events all lead into loadDatas,
 * which posts the tab flag and pageIndex and merges the reply into orderList. The fields
 * pageIndex, isCurrent and dialog are shared by every request and callback, so callers set
 * pageIndex before calling loadDatas. Row events either open the order detail screen for a result
 * or mark an order received through orderDone, which reloads the tab when it succeeds.
 */
package com.melvono.cook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melvono.cook.R;
import com.melvono.cook.activity.activity2_0.OrderDetailActivity2_0;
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
import com.melvono.cook.weight.listview.EasyListView;
import com.melvono.cook.weight.listview.SimpleFooter;
import com.melvono.cook.weight.listview.SimpleHeader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity2_0 extends BaseActivity implements View.OnClickListener {

    /**
     * no_datas is the empty-state text; onClick also treats it as a button that logs in or
     * retries.
     */
    private TextView currentOrder, currentOrderLine, historyOrder, historyOrderLine, no_datas;
    /**
     * True while the current-orders tab is selected and false for history; loads that are not
     * given a tab explicitly read this field.
     */
    private boolean isCurrent = true;
    private ProgressLayout dialog;
    /**
     * The rows handed to the adapter; page 1 replaces its contents and later pages append to it,
     * after which the adapter is told to redraw rather than rebuilt.
     */
    private List<OrderListEntity.OrderEntity2> orderList = new ArrayList<>();
    /**
     * Per-tab copies of the first page, refilled when page 1 of that tab arrives and emptied when
     * it fails; the adapter is given orderList, not these.
     */
    private List<OrderListEntity.OrderEntity2> currentOrderList = new ArrayList<>();
    private List<OrderListEntity.OrderEntity2> historyOrderList = new ArrayList<OrderListEntity.OrderEntity2>();
    private OrderAdapter2_0 orderAdapter;
    private EasyListView order_list;
    /**
     * One-based page number of the latest request; load-more raises it before asking, and a failed
     * later page lowers it again, so if page 3 fails it returns to 2 and the next load-more asks
     * for 3 once more.
     */
    private int pageIndex = 1;
    /**
     * Sent to the server as the page size and also used as the threshold for starting load-more
     * after page 1.
     */
    private int pageSize = 10;
    /**
     * View id of the selected tab, so a click on the tab that is already selected does nothing.
     */
    int currentTag = R.id.current_order_lay;

    /**
     * Request codes for startActivityForResult; onActivityResult reloads for any of them when the
     * result is RESULT_OK.
     */
    private final int ADD_COMMENT = 100;
    private final int DETAIL = 101;
    private final int LOGIN = 102;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order2_0);
        currentOrder = (TextView) findViewById(R.id.text_current_order);
        currentOrderLine = (TextView) findViewById(R.id.text_current_order_line);
        historyOrder = (TextView) findViewById(R.id.text_history_order);
        historyOrderLine = (TextView) findViewById(R.id.text_history_order_line);
        order_list = (EasyListView) findViewById(R.id.order_list);
        no_datas = (TextView) findViewById(R.id.no_datas);
        no_datas.setOnClickListener(this);

        // Registration is what delivers row actions to onEventMainThread below.
        EventBus.getDefault().register(this);
        // The header shows progress during pull-to-refresh and the footer during load-more; the
        // listeners below start the matching request.
        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff0066aa);
        header.setCircleColor(0xff33bbee);
        order_list.setHeadable(header);

        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff33bbee);
        order_list.setFootable(footer);

        order_list.setItemAnimForTopIn(R.anim.topitem_in);
        order_list.setItemAnimForBottomIn(R.anim.bottomitem_in);

        order_list.setOnRefreshStartListener(new EasyListView.OnStartListener() {
            @Override
            public void onStart() {
                // A pull-to-refresh restarts at page 1, and passing true keeps the loading dialog
                // hidden because the list header already shows progress.
                pageIndex = 1;
                loadDatas(isCurrent, true);
            }
        });

        order_list.setOnLoadMoreStartListener(new EasyListView.OnStartListener() {
            @Override
            public void onStart() {
                // Moves to the next page before asking for it; the callbacks step pageIndex back
                // down if that page fails.
                pageIndex++;
                loadDatas(isCurrent, true);
            }
        });
    }

    //初始化数据
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the first page on every resume, including the first start and each return
        // from another screen. This is not a refresh, so the loading dialog is shown.
        pageIndex = 1;
        loadDatas(isCurrent, false);
    }

    /**
     * 查询订单列表
     */
    private void loadDatas(final boolean isCurrent, boolean isRefresh) {
        // Shows a blocking loading dialog only for non-refresh loads and only while the dialog
        // field is still null. The callbacks use the final isCurrent parameter, not the field, so
        // a reply is filed under the tab it was asked for. They read the shared pageIndex as it
        // stands when the reply arrives.
        if (!isRefresh && dialog == null) {
            dialog = showLoading();
            dialog.show();
        }
        JSONObject postBody = new JSONObject();
        try {
            postBody.put("userId", User.cUser().userId);
            postBody.put("isCurrentOrder", isCurrent);
            postBody.put("pageIndex", pageIndex);
            postBody.put("pageSize", pageSize);
            HttpManager.getInstance().post(postBody, Constants.GET_ORDER_LIST, new HttpListener() {
                @Override
                public void success(String jsonResponse) {
                    dismissDialog(dialog);
                    OrderListEntity orders = JSON.parseObject(jsonResponse, OrderListEntity.class);
                    // The list changes only for code 200 with a non-null result. Any other reply
                    // leaves the list as it was and ends the indicators.
                    if (orders != null && orders.getCode() == 200 && orders.result != null) {
                        List<OrderListEntity.OrderEntity2> data = orders.result;
                        // Page 1 replaces the list: orderList is emptied and refilled, then copied
                        // into the cached list of the requested tab.
                        if (pageIndex == 1) {
                            if (orderList != null && orderList.size() > 0) {
                                orderList.clear();
                            }
                            orderList.addAll(data);
                            if (orderList != null && orderList.size() > 0) {
                                if (isCurrent) {
                                    if (currentOrderList != null && currentOrderList.size() > 0) {
                                        currentOrderList.clear();
                                    }
                                    currentOrderList.addAll(orderList);
                                } else {
                                    if (historyOrderList != null && historyOrderList.size() > 0) {
                                        historyOrderList.clear();
                                    }
                                    historyOrderList.addAll(orderList);
                                }
                                // The adapter is built once, on the first non-empty page, and
                                // bound to orderList; later replies change orderList and only ask
                                // the adapter to redraw.
                                if (orderAdapter == null) {
                                    orderAdapter = new OrderAdapter2_0(OrderActivity2_0.this, orderList);
                                    order_list.setAdapter(orderAdapter);
                                } else {
                                    orderAdapter.notifyDataSetChanged();
                                }
                                order_list.setVisibility(View.VISIBLE);
                                no_datas.setVisibility(View.GONE);
                            } else {
                                order_list.setVisibility(View.GONE);
                                no_datas.setVisibility(View.VISIBLE);
                                no_datas.setText(getString(R.string.no_order_datas));
                            }
                            // Ends the pull-to-refresh header whether the first page was filled or
                            // empty.
                            order_list.setRefreshSuccess();
                            // Load-more starts only when the first page returns more rows than
                            // pageSize: with pageSize 10, a reply of 11 rows starts it, while
                            // exactly 10 rows do not.
                            if (data.size() > pageSize) {
                                order_list.startLoadMore();
                            }
                        } else {
                            // A later page is appended after the rows already shown; an empty page
                            // adds nothing but still ends the footer.
                            if (data != null && data.size() > 0) {
                                orderList.addAll(data);
                                orderAdapter.notifyDataSetChanged();
                            }

                            order_list.setLoadMoreSuccess();
                        }
                    } else if (pageIndex == 1) {
                        order_list.setRefreshSuccess();
                    } else {
                        // The page is asked for again by the next load-more.
                        pageIndex--;
                        order_list.setLoadMoreSuccess();
                    }
                }

                @Override
                public void error(Exception e, String error) {
                    dismissDialog(dialog);
                    // Shows the exception's message when it has one, otherwise the generic failure
                    // text.
                    showAlert(!CommonUtil.isNull(e.getMessage()) ? e.getMessage() : getString(R.string.get_data_fail));
                    // A failed first page empties the cached list of the requested tab, but
                    // orderList and the adapter are left as they were, so the rows already on
                    // screen stay.
                    if (pageIndex == 1) {
                        if (isCurrent) {
                            if (currentOrderList != null && currentOrderList.size() > 0) {
                                currentOrderList.clear();
                            }
                        } else {
                            if (historyOrderList != null && historyOrderList.size() > 0) {
                                historyOrderList.clear();
                            }
                        }
                        order_list.setRefreshSuccess();
                    } else {
                        // The failed page is asked for again by the next load-more.
                        pageIndex--;
                        order_list.setLoadMoreSuccess();
                    }
                }

            });
        } catch (Exception e) {
            // Exceptions thrown while building or posting the request are only printed.
            e.printStackTrace();
        }
    }

    /**
     * Marks the order as received (收餐) on the server. On success it reloads the current tab from
     * its first page.
     */
    private void orderDone(OrderListEntity.OrderEntity2 order) {
        // Always shows a new loading dialog and stores it in the same field loadDatas checks; both
        // callbacks dismiss it. The server is given both orderId and orderNum to identify the
        // order.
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
                    BaseResponseEntity backInfo = JSON.parseObject(jsonResponse, BaseResponseEntity.class);
                    // Code 200 counts as received; the selected tab then reloads from page 1 so
                    // the list shows the server's new state.
                    if (backInfo != null && backInfo.getCode() == 200) {
                        showAlert("收餐成功");
                        pageIndex = 1;
                        loadDatas(isCurrent, false);
                    } else {
                        // For any other code, shows the server's message if it has one, else the
                        // fixed failure text.
                        showAlert(backInfo != null && !CommonUtil.isNull(backInfo.getMessage()) ? backInfo.getMessage() : "收餐失败");
                    }
                }

                @Override
                public void error(Exception e, String error) {
                    showAlert(!CommonUtil.isNull(e.getMessage()) ? e.getMessage() : "收餐失败");
                    dismissDialog(dialog);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the same order-list request as loadDatas for the selected tab and pageIndex and
     * applies the reply in the same way, but with a new loading dialog each time. Unlike
     * loadDatas, it shows a failure alert on a non-200 code and leaves pageIndex unchanged on
     * error.
     */
    private void pay(final OrderListEntity.OrderEntity2 entity) {
        dialog = showLoading();
        dialog.show();
        JSONObject postBody = new JSONObject();
        try {
            postBody.put("userId", User.cUser().userId);
            postBody.put("isCurrentOrder", isCurrent);
            postBody.put("pageIndex", pageIndex);
            postBody.put("pageSize", pageSize);
            HttpManager.getInstance().post(postBody, Constants.GET_ORDER_LIST, new HttpListener() {

                @Override
                public void success(String jsonResponse) {
                    dismissDialog(dialog);
                    OrderListEntity orders = JSON.parseObject(jsonResponse, OrderListEntity.class);
                    if (orders.getCode() == 200) {
                        List<OrderListEntity.OrderEntity2> data = orders.result;
                        if (pageIndex == 1) {
                            if (orderList != null && orderList.size() > 0) {
                                orderList.clear();
                            }
                            orderList.addAll(data);

                            if (orderList != null && orderList.size() > 0) {
                                if (isCurrent) {
                                    if (currentOrderList != null && currentOrderList.size() > 0) {
                                        currentOrderList.clear();
                                    }
                                    currentOrderList.addAll(orderList);
                                } else {
                                    if (historyOrderList != null && historyOrderList.size() > 0) {
                                        historyOrderList.clear();
                                    }
                                    historyOrderList.addAll(orderList);
                                }
                                if (orderAdapter == null) {
                                    orderAdapter = new OrderAdapter2_0(OrderActivity2_0.this, orderList);
                                    order_list.setAdapter(orderAdapter);
                                } else {
                                    orderAdapter.notifyDataSetChanged();
                                }
                                order_list.setVisibility(View.VISIBLE);
                                no_datas.setVisibility(View.GONE);
                            } else {
                                order_list.setVisibility(View.GONE);
                                no_datas.setVisibility(View.VISIBLE);
                                no_datas.setText(getString(R.string.no_order_datas));
                            }
                            order_list.setRefreshSuccess();
                            // Uses the same rule as loadDatas: load-more starts only when more
                            // than pageSize rows come back.
                            if (data.size() > pageSize) {
                                order_list.startLoadMore();
                            }
                        } else {
                            if (data != null && data.size() > 0) {
                                orderList.addAll(data);
                                orderAdapter.notifyDataSetChanged();
                            }

                            order_list.setLoadMoreSuccess();
                        }
                    } else {
                        // A non-200 code only raises an alert; the list and its refresh header are
                        // not touched.
                        showAlert(getString(R.string.get_data_fail));
                    }
                }

                @Override
                public void error(Exception e, String error) {
                    showAlert(!CommonUtil.isNull(e.getMessage()) ? e.getMessage() : getString(R.string.get_data_fail));
                    // As in loadDatas, a failed first page empties only the cached tab list, while
                    // a failed later page only ends the footer.
                    if (pageIndex == 1) {
                        if (isCurrent) {
                            if (currentOrderList != null && currentOrderList.size() > 0) {
                                currentOrderList.clear();
                            }
                        } else {
                            if (historyOrderList != null && historyOrderList.size() > 0) {
                                historyOrderList.clear();
                            }
                        }
                        order_list.setRefreshSuccess();
                    } else {
                        order_list.setLoadMoreSuccess();
                    }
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
            case R.id.no_datas:
                // When signed out, the empty-state text opens login with the isOrder flag, and a
                // RESULT_OK from there reloads through onActivityResult. When signed in, it
                // retries the load for the selected tab.
                if (!User.isLogin()) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("isOrder", true);
                    startActivityForResult(intent, LOGIN);
                } else {
                    loadDatas(isCurrent, false);
                }
                break;
            case R.id.current_order_lay:
                // Switching tabs records the tab and isCurrent even when signed out, but recolors
                // the labels and underlines and loads only for a signed-in user.
                if (currentTag != R.id.current_order_lay) {
                    currentTag = R.id.current_order_lay;
                    isCurrent = true;
                    if (User.isLogin()) {
                        currentOrder.setTextColor(getResources().getColor(R.color.green));
                        historyOrder.setTextColor(getResources().getColor(R.color.tab_text_color));
                        currentOrderLine.setBackgroundColor(getResources().getColor(R.color.green));
                        historyOrderLine.setBackgroundColor(getResources().getColor(R.color.tab_text_color));
                        // The tab is passed directly so that this load matches the tab just
                        // selected, from its first page.
                        pageIndex = 1;
                        loadDatas(true, false);
                    }

                }
                break;
            case R.id.history_order_lay:
                if (currentTag != R.id.history_order_lay) {
                    // Mirrors the current-tab branch, with the colors swapped and history
                    // requested.
                    currentTag = R.id.history_order_lay;
                    isCurrent = false;
                    if (User.isLogin()) {
                        currentOrder.setTextColor(getResources().getColor(R.color.tab_text_color));
                        historyOrder.setTextColor(getResources().getColor(R.color.green));
                        currentOrderLine.setBackgroundColor(getResources().getColor(R.color.tab_text_color));
                        historyOrderLine.setBackgroundColor(getResources().getColor(R.color.green));
                        pageIndex = 1;
                        loadDatas(false, false);
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK reloads; any other result leaves the list as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ADD_COMMENT:
                case DETAIL:
                // Login, detail and comment results all lead to the same reload of the selected
                // tab from page 1.
                case LOGIN:
                    pageIndex = 1;
                    loadDatas(isCurrent, false);
                    break;

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * EventBus delivers this method on the main thread, so it may start activities and make
     * requests directly. The rows (OrderAdapter2_0) post the order tab's event, whose codes are
     * the same.
     */
    public void onEventMainThread(com.melvono.cook.activity.activity2_0.OrderActivity2_0.OrderEvent event) {
        switch (event.method) {
            // Paying, commenting and viewing all open the detail screen for the order's id. It is
            // started for a result so that a RESULT_OK from it reloads the list.
            case OrderEvent.PAY:
            case OrderEvent.COMMENT:
            case OrderEvent.DETAIL:
                Intent intent = new Intent(mContext, OrderDetailActivity2_0.class);
                intent.putExtra("orderId", event.order.orderId);
                startActivityForResult(intent, DETAIL);
                break;
            case OrderEvent.DONE:
                //收餐
                orderDone(event.order);
                break;
            case OrderEvent.REFRESH:
                // Reloads from the first page, so no page is appended twice.
                pageIndex = 1;
                loadDatas(isCurrent, false);
                break;

        }

    }

    /**
     * Carries one row action: method holds one of the codes below, and order holds the row it came
     * from.
     */
    public static class OrderEvent {// 发出事件的Event，用于动态更新

        /**
         * 去支付
         */
        public static final int PAY = 1;

        /**
         * 收餐
         */
        public static final int DONE = 2;

        /**
         * 评论
         */
        public static final int COMMENT = 3;

        /**
         * 订单详情
         */
        public static final int DETAIL = 4;


        /**
         * 刷新
         */
        public static final int REFRESH = 10;


        public int method;
        public OrderListEntity.OrderEntity2 order;

        /**
         * Takes the order first, then the action code.
         */
        public OrderEvent(OrderListEntity.OrderEntity2 order, int method) {
            this.method = method;
            this.order = order;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not simply close this screen. It is passed to ExitUtil.exitApp and consumed by
        // returning true, so the default back handling does not run; other keys go to the base
        // class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ExitUtil.exitApp(mContext);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
